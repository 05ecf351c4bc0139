/*
 * Chooses icon tints, text colour and the activity theme from the theme mode kept in UserSession,
 * where 0 is dark, 1 light and 2 follows the system. isDarkTheme tests only for 0, so a stored 2
 * reads as light until applyTheme replaces it with the resolved 0 or 1. applyTheme therefore needs
 * to run before the other calls.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.elluminatiinc.veldedor.R;

public final class ThemeUtils {
    /**
     * Default primary tint, read by tintIconPrimary and AppUtils.createIconWithBadge; changing it
     * affects only later calls.
     */
    public static int primaryColor = Color.parseColor("#00AFC2");

    /**
     * Uses the dark icon colour whatever the mode; a missing drawable returns null.
     */
    public static Drawable tintIconDark(int id, Context context) {
        Drawable drawable =  AppCompatResources.getDrawable(context, id);
        if (drawable != null) {
            Resources resources = context.getResources();
            int color =  ResourcesCompat.getColor(resources, R.color.color_app_icon_dark, null);
            drawable.setTint(color);
        }

        return drawable;
    }

    /**
     * Follows references to the final value and returns its raw data, such as a colour for a
     * colour attribute. An attribute the theme lacks leaves data at 0.
     */
    public static int resolveThemeAttr(Context context, @AttrRes int attrRes) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, typedValue, true);
        return typedValue.data;
    }

    public static Drawable tintIconPrimary(int id, Context context) {
        Drawable drawable =  AppCompatResources.getDrawable(context, id);
        if (drawable != null) {
            drawable.setTint(primaryColor);
        }

        return drawable;
    }

    /**
     * Dark mode takes color_app_icon_dark and any other mode color_app_icon_light.
     */
    public static Drawable tintIconByTheme(int id, Context context) {
        Drawable drawable =  AppCompatResources.getDrawable(context, id);
        if (drawable != null) {
            Resources resources = context.getResources();
            int color = isDarkTheme(context)
                    ? R.color.color_app_icon_dark
                    : R.color.color_app_icon_light;
            drawable.setTint( ResourcesCompat.getColor(resources, color, null));
        }

        return drawable;
    }

    public static int getTextColor(@NonNull Context context) {
        Resources resources = context.getResources();
        return  ResourcesCompat.getColor(resources, isDarkTheme(context) ? R.color.color_app_text_dark : R.color.color_app_text_light, null);
    }


    public static boolean isDarkTheme(@NonNull Context context) {
        return UserSession.getInstance(context).getThemeMode() == 0;
    }

    /**
     * setTheme must run before the activity inflates its views to take effect. A mode outside 0 to
     * 2 leaves the theme unchanged.
     */
    public static void applyTheme(@NonNull Activity activity) {
        UserSession userSession = UserSession.getInstance(activity);
        int themeType = userSession.getThemeMode();

        switch (themeType) {
            case 0:
                activity.setTheme(R.style.Theme_App_Dark);
                break;
            case 1:
                activity.setTheme(R.style.Theme_App_Light);
                break;
            case 2:
                // Mode 2 follows the system night setting and stores 0 or 1 in its place, so
                // later isDarkTheme calls see the resolved mode; this launch takes its theme.
                boolean isDarkMode = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
                UserSession session = UserSession.getInstance(activity);
                if (isDarkMode) {
                    session.setThemeMode(0);
                    activity.setTheme(R.style.Theme_App_Dark);
                } else {
                    session.setThemeMode(1);
                    activity.setTheme(R.style.Theme_App_Light);
                }
                break;
        }
    }
}

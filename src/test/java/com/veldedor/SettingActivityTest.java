/*
 * Robolectric tests drive the settings screen and check that its image switches, dark mode switch
 * and language spinner write their values into UserSession, and that a newly opened screen shows
 * those stored values again. Dark mode and language changes must also finish the screen and start
 * SplashScreenActivity, which assertRestarted checks. Each test opens its own activities through
 * open, after setUp has cleared the session singleton.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.elluminatiinc.veldedor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.common.UserSession;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Sets the static instance field of UserSession to null by reflection, so a test never
        // starts with the session object an earlier test used.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
    }

    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        // Drains work posted to the main looper during creation, so views and stored values have
        // settled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertRestarted(SettingActivity activity) {
        assertTrue(activity.isFinishing());
        // Takes the next intent the application recorded as started; the restart must name
        // SplashScreenActivity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theImageSwitchesAreStored() {
        SettingActivity activity = open();
        activity.findViewById(R.id.switchStoreImage).performClick();
        activity.findViewById(R.id.switchProductImage).performClick();
        assertFalse(UserSession.getInstance(app).isStoreImageEnabled());
        assertFalse(UserSession.getInstance(app).isProductImageEnabled());
        // A second, freshly built screen must read the switch state back from the session, not
        // from the first screen's views.
        assertFalse(((CompoundButton) open().findViewById(R.id.switchStoreImage)).isChecked());
    }

    @Test
    public void darkModeRestartsTheAppAndStays() {
        SettingActivity activity = open();
        activity.findViewById(R.id.switchDarkMode).performClick();
        // Only the stored theme mode value is checked here; its meaning is not decoded by the
        // test.
        assertEquals(0, UserSession.getInstance(app).getThemeMode());
        assertRestarted(activity);
        assertTrue(((CompoundButton) open().findViewById(R.id.switchDarkMode)).isChecked());
    }

    @Test
    @Config(qualifiers = "night")
    public void theFirstLaunchTakesTheSystemTheme() {
        SettingActivity activity = open();
        // getThemeResId is invoked by reflection because the test cannot call it directly.
        assertEquals(R.style.Theme_App_Dark, (int) ReflectionHelpers.callInstanceMethod(activity, "getThemeResId"));
        assertTrue(((CompoundButton) activity.findViewById(R.id.switchDarkMode)).isChecked());
    }

    @Test
    public void aNewLanguageRestartsTheAppAndStays() {
        SettingActivity activity = open();
        Spinner languages = activity.findViewById(R.id.spinnerLanguage);
        languages.setSelection(1);
        View root = activity.getWindow().getDecorView();
        // A Spinner reports a new selection to its listener only during layout, so the decor view
        // is laid out at 1080 by 1920 and the looper drained before the session is checked.
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 in the spinner must store the language code "fr".
        assertEquals("fr", UserSession.getInstance(app).getLanguageCode());
        assertRestarted(activity);
        assertEquals(1, ((Spinner) open().findViewById(R.id.spinnerLanguage)).getSelectedItemPosition());
    }
}

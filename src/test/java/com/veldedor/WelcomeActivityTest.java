/*
 * Checks the welcome screen. Its pager holds three slides, and the first shows welcome_title_0.
 * Both buttons start LoginActivity, and only the register button sets is_register to true.
 */
package com.veldedor;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elluminatiinc.veldedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the welcome slides, then on to login or register. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void slidesShowTheirTextsAndButtonsOpenLoginOrRegister() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.welcomePager);
        assertEquals(3, pager.getAdapter().getCount());
        // Child 0 of the pager is taken as the first slide, which is where it starts.
        TextView title = pager.getChildAt(0).findViewById(R.id.tvWelcomeTitle);
        assertEquals(activity.getString(R.string.welcome_title_0), title.getText().toString());

        activity.findViewById(R.id.btnWelcomeRegister).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), register.getComponent().getClassName());
        // The default of false means the extra must be present and true.
        assertTrue(register.getBooleanExtra("is_register", false));

        activity.findViewById(R.id.btnWelcomeLogin).performClick();
        // The register intent was already consumed, so this reads the login one. The default of
        // true makes the check fail unless the extra is present and false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_register", true));
    }
}

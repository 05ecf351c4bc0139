/*
 * Checks the help screen's links and contact rows using values set on a fresh UserSession. The
 * terms link takes the session's terms URL, while the policy link falls back to
 * LegalUrls.privacyPolicyUrl. The call row and the mail row start a dial intent and a mailto
 * intent for the admin's phone and email.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elluminatiinc.veldedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.common.LegalUrls;
import app.common.UserSession;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HelpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the URL of the first URLSpan in the view's text. It throws if the text is not
     * Spanned or carries no link.
     */
    private static String link(HelpActivity activity, int id) {
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    @Test
    public void showsBothLinksAndCallsAndMailsTheAdmin() {
        // Clears the static instance so that getInstance on the next line does not return a
        // session holding an earlier test's values.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        UserSession session = UserSession.getInstance(app);
        session.setTermsUrl("https://web.example/legal/user-terms-conditions");
        session.setAdminContactPhone("+15550100");
        session.setAdminContactEmail("support@veldedor.example");
        session.setPhoneNumber("5550101234");
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        assertEquals("https://web.example/legal/user-terms-conditions", link(activity, R.id.tvTandC));
        // No policy address from the server yet: LegalUrls' one.
        assertEquals(LegalUrls.privacyPolicyUrl, link(activity, R.id.tvPolicy));

        activity.findViewById(R.id.llCall).performClick();
        // The started intent wraps the dial intent under EXTRA_INTENT, so the tel: URI is read
        // from there. It holds the admin phone, not the user's own 5550101234.
        Intent dial = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("tel:+15550100", dial.getDataString());

        activity.findViewById(R.id.llMail).performClick();
        // The mail row's intent carries the mailto URI directly, with no wrapper.
        assertEquals("mailto:support@veldedor.example", shadowOf(app).getNextStartedActivity().getDataString());
    }
}

/*
 * Runs forgot-password end to end against the in-test ApiServer. The forgot link in
 * LoginActivity's login sheet opens a dialog for the phone, the OTP dialog takes the code the
 * server stored for that user, and ResetPasswordDialog sets a new password. Afterwards the old
 * password is refused and the new one opens HomeActivity. setUp points the app at the server and
 * lets the session accept phone numbers of 8 to 10 digits, so the 10-digit PHONE is accepted.
 */
package app.dialogs;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.elluminatiinc.veldedor.R;
import com.veldedor.AppHost;
import com.veldedor.HomeActivity;
import com.veldedor.LoginActivity;
import com.veldedor.LoginActivityTest;
import com.veldedor.server.ApiServer;
import com.veldedor.server.DataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: forgot password, the OTP the server made, a new password; a wrong OTP is refused. */
@RunWith(RobolectricTestRunner.class)
public class OtpVerificationDialogTest {

    private static final String PHONE = "5550101234";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(app);
        UserSession session = UserSession.getInstance(app);
        session.setLoginByEmail(true);
        session.setLoginByPhone(true);
        session.setMinPhoneNumberLength(8);
        session.setMaxPhoneNumberLength(10);
    }

    private static void typeAndClick(android.app.Dialog dialog, int field, String text, int button) throws Exception {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        // Every click is followed by settle, so each later check reads the state after the click's
        // work has finished.
        LoginActivityTest.settle();
    }

    @Test
    public void forgotPasswordOtpThenTheNewPasswordLogsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.loginBottomSheet.getView().findViewById(R.id.tvForgotPassword).performClick();
        typeAndClick(ShadowDialog.getLatestDialog(), R.id.etDialogEditTextTwo, PHONE, R.id.btnDialogAlertRight);

        OtpVerificationDialog otpDialog = (OtpVerificationDialog) ShadowDialog.getLatestDialog();
        // The real OTP is read directly from the server's users record for PHONE.
        String otp = DataStore.text(ApiServer.current().store.find("users", "phone", PHONE), "otp");
        // The wrong code is six digits that cannot match the real one: 000000, or 111111 when the
        // real OTP is 000000.
        typeAndClick(otpDialog, R.id.etOtp, otp.equals("000000") ? "111111" : "000000", R.id.btnPositive);
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        // After a wrong code the dialog stays open, so the correct code can be typed into the same
        // dialog below.
        assertTrue(otpDialog.isShowing());

        typeAndClick(otpDialog, R.id.etOtp, otp, R.id.btnPositive);
        assertFalse(otpDialog.isShowing());
        ResetPasswordDialog reset = (ResetPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.etNewPassword)).setText("newpass9");
        typeAndClick(reset, R.id.etConfirmNewPassword, "newpass9", R.id.btnDialogAlertRight);
        assertFalse(reset.isShowing());

        // secret123 must now be refused with "Invalid password.", so the reset replaced it.
        LoginActivityTest.login(activity, PHONE, "secret123");
        assertEquals("Invalid password.", ShadowToast.getTextOfLatestToast());
        LoginActivityTest.login(activity, PHONE, "newpass9");
        // A successful login shows up as HomeActivity being the next activity started.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

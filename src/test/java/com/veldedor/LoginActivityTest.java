/*
 * Tests the login bottom sheet against the test server, with email and phone login both enabled
 * and a phone length of 8 to 10 set in setUp. login types into the sheet and taps the button,
 * settle waits for the server and the main looper, and nextScreen takes the next started screen or
 * null. The tests cover email login storing the user, the has-orders flag, messages for a wrong
 * password, an unknown user and empty input, phone-only and email-only settings, logout on the
 * invalid-session code, Google sign-in and social-id login, and the logo hold that resets the
 * server settings.
 */
package com.veldedor;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.textfield.TextInputLayout;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppConfig;
import app.common.UserSession;
import app.dialogs.ResetAppDialog;
import app.dialogs.ResetPasswordDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: log in by email or phone as the settings allow, its error messages, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;
    private UserSession session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(app);
        session = UserSession.getInstance(app);
        session.setLoginByEmail(true);
        session.setLoginByPhone(true);
        // The phone number used later, 5550101234, has 10 digits, which is the upper bound allowed
        // here.
        session.setMinPhoneNumberLength(8);
        session.setMaxPhoneNumberLength(10);
    }

    /** Lets the server calls finish and their callbacks run. */
    public static void settle() throws InterruptedException {
        // Runs at least 5 rounds even when the server is idle, and at most 200. Each round sleeps
        // 20 ms and then idles the main looper, so it waits about 100 ms to 4 s. The
        // non-short-circuit | evaluates serverBusy on every check.
        for (int i = 0; i < 200 && (AppHost.serverBusy() | i < 5); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types into the login sheet and taps Login; returns the sheet. */
    public static View login(LoginActivity activity, String emailOrPhone, String password) throws Exception {
        View sheet = activity.loginBottomSheet.getView();
        ((EditText) sheet.findViewById(R.id.etLoginEmail)).setText(emailOrPhone);
        ((EditText) sheet.findViewById(R.id.etLoginPassword)).setText(password);
        sheet.findViewById(R.id.btnLogin).performClick();
        // Settling before returning lets callers read toasts, field errors and the session after
        // the server has replied.
        settle();
        return sheet;
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String nextScreen() {
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when no screen was started, which the failure tests assert.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void logInByEmailStoresTheUserAndOpensHome() throws Exception {
        login(open(), "dana@example.com", "secret123");
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertTrue(session.isLoggedIn());
        assertEquals("5f1b00000000000000000001", session.getUserId());
        assertEquals("Dana", session.getFirstName());
    }

    @Test
    public void aUserWithAnOrderIsMarkedAsHavingOrders() throws Exception {
        // Giving the stored user an order before login makes login mark the booking as having
        // orders.
        ApiServer.current().store.find("users", "email", "dana@example.com").getAsJsonArray("orders").add("6e0100000000000000000001");
        login(open(), "dana@example.com", "secret123");
        assertTrue(CurrentBooking.getInstance().isHaveOrders());
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldShowTheirMessages() throws Exception {
        LoginActivity activity = open();
        login(activity, "dana@example.com", "wrong123");
        // The server's messages reach the toast word for word. The empty field is caught before
        // any request, with the error shown on tilEmail.
        assertEquals("Invalid password.", ShadowToast.getTextOfLatestToast());
        login(activity, "nobody@example.com", "secret123");
        assertEquals("You are not registered. Please register first.", ShadowToast.getTextOfLatestToast());
        View sheet = login(activity, "", "secret123");
        assertEquals(app.getString(R.string.msg_please_enter_valid_email_or_phone),
                ((TextInputLayout) sheet.findViewById(R.id.tilEmail)).getError().toString());
        assertNull(nextScreen());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void phoneOnlySettingsAskForThePhoneAndEmailOnlyRejectsIt() throws Exception {
        session.setLoginByEmail(false);
        LoginActivity activity = open();
        // With email login off, the field hint switches to the phone label.
        TextInputLayout hint = activity.loginBottomSheet.getView().findViewById(R.id.tilEmail);
        assertEquals(app.getString(R.string.text_phone), hint.getHint().toString());
        login(activity, "5550101234", "secret123");
        assertEquals(HomeActivity.class.getName(), nextScreen());

        // clearSession logs the phone user out before the email-only round, in which the same
        // number is rejected as not a valid email.
        session.clearSession();
        session.setLoginByEmail(true);
        session.setLoginByPhone(false);
        View sheet = login(open(), "5550101234", "secret123");
        assertEquals(app.getString(R.string.msg_enter_valid_email),
                ((TextInputLayout) sheet.findViewById(R.id.tilEmail)).getError().toString());
        assertNull(nextScreen());
    }

    @Test
    public void invalidSessionCodeLogsOutToLogin() throws Exception {
        LoginActivity activity = open();
        login(activity, "dana@example.com", "secret123");
        // Takes the HomeActivity start off the queue, so the final check sees only the screen
        // started after the reset fails.
        nextScreen();
        // a reset with a token the server never gave ends in the invalid-session code
        ResetPasswordDialog reset = new ResetPasswordDialog(activity, session.getUserId(), "stale") {
        };
        reset.show();
        ((EditText) reset.findViewById(R.id.etNewPassword)).setText("another1");
        ((EditText) reset.findViewById(R.id.etConfirmNewPassword)).setText("another1");
        reset.findViewById(R.id.btnDialogAlertRight).performClick();
        settle();
        assertFalse(session.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void googleSignInFindsNoAccountAndASocialIdLogsInItsUser() throws Exception {
        LoginActivity activity = open();
        activity.loginBottomSheet.getView().findViewById(R.id.btnGoogleLogin).performClick();
        android.content.Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in intent started for a result is answered with RESULT_CANCELED and no data,
        // which shows the no-Google-account toast.
        shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.msg_no_google_account), ShadowToast.getTextOfLatestToast());

        // Adding google-42 to the user's social_id lets loginBottomSheet.login with that id log
        // Dana in without a password.
        com.veldedor.server.ApiServer.current().store.find("users", "email", "dana@example.com")
                .getAsJsonArray("social_id").add("google-42");
        activity.loginBottomSheet.login("google-42");
        settle();
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertEquals("Dana", session.getFirstName());
    }

    @Test
    public void holdingTheLogoResetsTheServerSettingsAndLogsOut() throws Exception {
        LoginActivity activity = open();
        login(activity, "dana@example.com", "secret123");
        nextScreen();
        // Changes the API URL so the test can check that the reset restores it.
        session.setApiUrl("http://elsewhere.example/");
        View logo = activity.loginBottomSheet.getView().findViewById(R.id.ivAppLogo);
        long down = SystemClock.uptimeMillis();
        // A down event and an up event 3000 ms apart on the logo make the hold that opens
        // ResetAppDialog.
        logo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        ResetAppDialog dialog = (ResetAppDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        // Idling the main looper runs the work posted by the reset before the session and the next
        // screen are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.isLoggedIn());
        // The URL returns to AppConfig.apiUrl and the app restarts at SplashScreenActivity.
        assertEquals(AppConfig.apiUrl, session.getApiUrl());
        assertEquals(SplashScreenActivity.class.getName(), nextScreen());
    }
}

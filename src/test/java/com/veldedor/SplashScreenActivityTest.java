/*
 * Robolectric tests boot SplashScreenActivity against a local ApiServer and check where it routes:
 * the update dialog, a retry sheet, the permission request, the welcome screen, the location
 * screen or home. setUp points the app at the server and grants the notification permission before
 * each boot. boot creates the activity and settle then waits for server traffic to end and returns
 * the next started intent, or null when the splash screen stayed put. Tests change the server's
 * store or session state before booting to pick each route.
 */
package com.veldedor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elluminatiinc.veldedor.R;

import com.google.gson.JsonObject;
import com.veldedor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: boot fetches the server's settings, then routes to update dialog / welcome / location / home. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants POST_NOTIFICATIONS up front so the boot does not stop at a permission request;
        // the Play Services test denies it again on purpose.
        AppHost.pointAppAtServer(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Intent boot() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return settle();
    }

    private Intent settle() throws Exception {
        // The condition reads as i < 50 && (serverBusy | i < 3), so the loop always makes at least
        // 3 passes, keeps going while the server is busy, and stops after 50; with 20 ms sleeps
        // that is about 60 ms to 1 s.
        for (int i = 0; i < 50 && AppHost.serverBusy() | i < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when nothing was started, which the dialog tests rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToWelcomeWithTheServerSettingsStored() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), boot().getComponent().getClassName());
        assertTrue(UserSession.getInstance(app).isLoginByEmail());
        // Login by email and the phone length of 10 must come from the settings response stored
        // into the session.
        assertEquals(10, UserSession.getInstance(app).getMaxPhoneNumberLength());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogInstead() throws Exception {
        JsonObject android = ApiServer.current().store.object("app_versions").getAsJsonObject("android");
        // Raising the android version code in the server's store makes the settings response
        // announce a newer app, so boot stops at a dialog instead of starting an activity.
        android.addProperty("version_code", "42");
        assertNull(boot());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterOnAnOptionalUpdateTakesALoggedOutUserToWelcome() throws Exception {
        JsonObject android = ApiServer.current().store.object("app_versions").getAsJsonObject("android");
        android.addProperty("version_code", "42");
        assertNull(boot());
        // The left button acts as the optional later choice; boot then continues to the welcome
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertLeft).performClick();
        assertEquals(WelcomeActivity.class.getName(), settle().getComponent().getClassName());
    }

    @Test
    public void failedSettingsRequestOffersARetry() throws Exception {
        // With the server stopped the settings request fails, and the sheet titled with
        // text_no_internet must appear.
        ApiServer.stop();
        assertNull(boot());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.text_no_internet), ((TextView) sheet.findViewById(R.id.tvDialogAlertTitle)).getText().toString());

        // Pointed at the server again so the retry from the right button can succeed.
        AppHost.pointAppAtServer(app);
        sheet.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(WelcomeActivity.class.getName(), settle().getComponent().getClassName());
    }

    @Test
    public void resolvedPlayServicesGoOnBooting() throws Exception {
        // The boot waits on the notification permission as it would on the Play Services dialog.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Robolectric records a permission request as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", settle().getAction());
        // Delivers RESULT_OK with request code 12 straight to onActivityResult, which must resume
        // the boot.
        splash.onActivityResult(12, Activity.RESULT_OK, null);
        assertEquals(WelcomeActivity.class.getName(), settle().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToLocationScreenThenHome() throws Exception {
        UserSession session = UserSession.getInstance(app);
        // A stored user id and server token make the boot treat the user as logged in.
        session.setUserId("5f1b00000000000000000001");
        session.setServerToken("token");
        assertEquals(LocationPermissionActivity.class.getName(), boot().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After fine location is granted, the same session boots straight to home.
        assertEquals(HomeActivity.class.getName(), boot().getComponent().getClassName());
    }
}

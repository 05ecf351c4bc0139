/*
 * Checks the profile screen against the server the tests run: a user is logged in through the real
 * login call, the screen is opened and switched to edit mode, fields are changed, and saving goes
 * through dialogs that ask for an OTP and then the password. Each test then reads both the app's
 * UserSession and the server's stored user to see whether a change was kept or refused. The static
 * helpers logIn and settle are shared with other tests. settle must follow any action that calls
 * the server, since replies arrive on background threads and are handed on through the main
 * looper.
 */
package com.veldedor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.parser.ApiInterface;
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

import java.util.HashMap;

import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;
import app.common.UserSession;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the profile edits the stored user, confirmed by the password, a changed phone by OTP. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test talks to the server AppHost runs, so the app's API address is set before any
        // screen opens.
        AppHost.pointAppAtServer(app);
    }

    /** Logs the user in through the server as the login screen does. */
    static void logIn(Application app, String email, String password) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        map.put("login_by", "manual");
        map.put("device_type", "android");
        // Retrofit's execute() runs the call synchronously on this thread, so the reply is at hand
        // before it is saved.
        Response<UserDataResponse> response = ApiClient.getClient().create(ApiInterface.class).login(map).execute();
        // The handler is given the application before saveUserData, which writes the reply into
        // the session.
        ApiResponseHandler.getInstance().init(app);
        // Fails the test at once if the login was refused, rather than later on a screen.
        assertTrue(ApiResponseHandler.getInstance().saveUserData(response));
    }

    /** Lets the server calls, the main looper and background tasks finish. */
    static void settle() throws Exception {
        // The condition reads i < 10 || (busy && i < 200): at least 10 rounds, and up to 200 while
        // the server is busy; with 20 ms sleeps that is about 0.2 s at least and 4 s at most.
        for (int i = 0; i < 10 || AppHost.serverBusy() && i < 200; i++) {
            Thread.sleep(20);
            // Runs every task queued on the main looper, which is where replies reach the screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The code the server sent to the email or phone (by mail or SMS on a device; it prints it). */
    private static String sentOtp(String sentTo) {
        // Reads the code straight from the server's otps records, keyed by the address or number
        // it was sent to.
        return DataStore.text(ApiServer.current().store.find("otps", "sent_to", sentTo), "otp");
    }

    private ProfileActivity openEditable() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The first tap of this toolbar icon turns editing on; a later tap saves, which the tests
        // use to submit.
        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        return activity;
    }

    /**
     * Fills the latest dialog and confirms it; the tests leave the first field empty and put the
     * OTP or password in the second.
     */
    private void confirm(String firstField, String secondField) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDialogEditTextOne)).setText(firstField);
        ((EditText) dialog.findViewById(R.id.etDialogEditTextTwo)).setText(secondField);
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        settle();
    }

    private void pickCountryRow(ProfileActivity activity, int position) {
        activity.findViewById(R.id.etSelectCountry).performClick();
        // The country list lives in the picker dialog, so it is looked up in the latest dialog's
        // window.
        RecyclerView list = OrdersActivityTest.list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rcvCountryCode);
        // Tapped with touch events through the list rather than performClick, as a finger would.
        RunApp.tap(list, list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void eachCallingCodeOfACountryCanBePicked() throws Exception {
        logIn(app, "dana@example.com", "secret123");
        ProfileActivity activity = openEditable();
        // Rows 3 to 5: the Dominican Republic's +1809, +1829 and +1849.
        pickCountryRow(activity, 3);
        // Picking row 4 after row 3 checks that the second code of the same country replaces the
        // first, instead of the country's first code being kept.
        pickCountryRow(activity, 4);
        assertEquals("Dominican Republic", ((EditText) activity.findViewById(R.id.etSelectCountry)).getText().toString());
        assertEquals("+1829", ((EditText) activity.findViewById(R.id.etSelectCountryPhCode)).getText().toString());
    }

    @Test
    public void nameChangeNeedsTheRightPassword() throws Exception {
        logIn(app, "dana@example.com", "secret123");
        ProfileActivity activity = openEditable();
        ((EditText) activity.findViewById(R.id.etProfileFirstName)).setText("Daniela");
        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();

        // A wrong password must leave the session's first name as it was.
        confirm("", "wrongpass");
        assertEquals("Invalid password.", ShadowToast.getTextOfLatestToast());
        assertEquals("Dana", UserSession.getInstance(app).getFirstName());

        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        confirm("", "secret123");
        assertEquals("Daniela", UserSession.getInstance(app).getFirstName());
        // The server's user record changed too, not only the local session.
        assertEquals("Daniela", ApiServer.current().store.find("users", "email", "dana@example.com").get("first_name").getAsString());
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPhotoIsCroppedAndUploaded() throws Exception {
        logIn(app, "dana@example.com", "secret123");
        ProfileActivity activity = openEditable();
        // Request code 1 with a file Uri plays the gallery's reply; the screen answers by starting
        // the cropper for a result.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppHost.drawPicture(app))));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The cropper runs on that same intent, and its result code and data are handed back by
        // hand, since Robolectric does not deliver them.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        activity.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle();

        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        confirm("", "secret123");
        // The session holds the path of the uploaded picture.
        assertTrue(UserSession.getInstance(app).getProfilePicUrl().startsWith("uploads/user_profile_images/"));
    }

    @Test
    public void changedPhoneIsVerifiedByOtpFirst() throws Exception {
        logIn(app, "dana@example.com", "secret123");
        // Turns phone verification on, so a changed number has to be confirmed by OTP.
        UserSession.getInstance(app).setPhoneVerification(true);
        ProfileActivity activity = openEditable();
        ((EditText) activity.findViewById(R.id.etProfileMobileNumber)).setText("5550109999");
        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        // Saving asks the server to send a code; settle lets that call finish before the dialog is
        // filled.
        settle();

        // The OTP dialog comes first and then the password dialog; here the code is wrong.
        confirm("", "000000x");
        confirm("", "secret123");
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        // The refused code leaves the stored number unchanged.
        assertEquals("5550101234", UserSession.getInstance(app).getPhoneNumber());

        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        settle();
        // The code was sent to the number with its calling code in front, and that is the key the
        // otps record holds.
        confirm("", sentOtp("+15550109999"));
        confirm("", "secret123");
        assertEquals("5550109999", UserSession.getInstance(app).getPhoneNumber());
        // The server marks the new number as verified.
        assertTrue(ApiServer.current().store.find("users", "phone", "5550109999").get("is_phone_number_verified").getAsBoolean());
    }

    @Test
    public void changedEmailIsVerifiedByTheCodeSentToIt() throws Exception {
        logIn(app, "dana@example.com", "secret123");
        // Turns email verification on, so a changed address has to be confirmed by a code.
        UserSession.getInstance(app).setEmailVerification(true);
        ProfileActivity activity = openEditable();
        ((EditText) activity.findViewById(R.id.etProfileEmail)).setText("dana.reyes@example.com");
        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        settle();

        // The code is read from the record for the new address, not the old one.
        confirm("", sentOtp("dana.reyes@example.com"));
        confirm("", "secret123");
        assertEquals("dana.reyes@example.com", UserSession.getInstance(app).getEmail());
        assertTrue(ApiServer.current().store.find("users", "email", "dana.reyes@example.com").get("is_email_verified").getAsBoolean());
    }

    @Test
    public void phoneOfAnotherUserIsRefused() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("email", "sam@example.com");
        other.addProperty("phone", "5550107777");
        // A second user already holds the number the test will type.
        ApiServer.current().store.insert("users", other);
        logIn(app, "dana@example.com", "secret123");
        UserSession.getInstance(app).setPhoneVerification(true);
        ProfileActivity activity = openEditable();
        ((EditText) activity.findViewById(R.id.etProfileMobileNumber)).setText("5550107777");
        activity.findViewById(R.id.ivToolbarRightIcon3).performClick();
        settle();
        // The refusal comes as a toast after the save, before any code dialog.
        assertEquals("This phone number is already registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws Exception {
        // A deep copy of the seeded user with its own email, phone and password, so the deletion
        // does not touch the seeded user.
        JsonObject sam = ApiServer.current().store.find("users", "email", "dana@example.com").deepCopy();
        sam.addProperty("email", "sam@example.com");
        sam.addProperty("phone", "5550107777");
        sam.addProperty("password", "samsecret");
        ApiServer.current().store.insert("users", sam);
        logIn(app, "sam@example.com", "samsecret");
        // Opened without edit mode: deleting the account needs no editing.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        activity.findViewById(R.id.tvDeleteAccount).performClick();
        // The first dialog asks whether to delete; the password dialog follows it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        confirm("", "samsecret");

        // The app sent the user to the login screen, as read from the application's
        // started-activity record.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.getInstance(app).isLoggedIn());
        assertNull(ApiServer.current().store.find("users", "email", "sam@example.com"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", "sam@example.com");
        map.put("password", "samsecret");
        // Logging in again with the same credentials is refused by the server.
        assertFalse(ApiClient.getClient().create(ApiInterface.class).login(map).execute().body().isSuccess());
    }
}

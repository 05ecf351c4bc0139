/*
 * Drives the registration form of LoginActivity's register fragment under Robolectric against a
 * fresh in-process API server. It checks field errors, referral codes tied to a country, the phone
 * and email codes, a taken email, the country list and the profile photo crop. setUp resets the
 * app's singletons through AppHost, then writes the session settings the form obeys, then builds
 * the activity. The helpers type straight into the fragment's views, read the newest code from the
 * server's "otps" collection, and pick a country by tapping a row of the country dialog. Each
 * click that calls the server is followed by LoginActivityTest.settle before its outcome is read.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.veldedor.AppHost;
import com.veldedor.HomeActivity;
import com.veldedor.LoginActivity;
import com.veldedor.LoginActivityTest;
import com.veldedor.models.datamodels.Country;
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
import org.robolectric.util.ReflectionHelpers;

import app.common.UserSession;
import app.dialogs.CountryCodeDialog;
import app.dialogs.VerificationDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: register with a country code, a referral code and the phone OTP; its checks and messages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    private Application app;
    private LoginActivity activity;
    /**
     * Root view of the register fragment; every form field and button is looked up under it.
     */
    private View sheet;

    /**
     * Runs before each test. The order matters: pointAppAtServer nulls the UserSession instance,
     * so settings written before it would go to the discarded instance.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(app);
        UserSession session = UserSession.getInstance(app);
        // Phone numbers of 8 to 10 digits are accepted; the "5550107777" that fill types has 10,
        // the top of that range.
        session.setMinPhoneNumberLength(8);
        session.setMaxPhoneNumberLength(10);
        // Referral and phone verification are on and email verification is off, so registering
        // asks for the SMS code unless a test turns email verification on.
        session.setReferralEnabled(true);
        session.setPhoneVerification(true);
        session.setEmailVerification(false);
        Intent intent = new Intent(app, LoginActivity.class).putExtra("is_register", true);
        // setup() takes the activity through create, start and resume, so the fragment's view
        // exists when the next line reads it.
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        sheet = activity.registerFragment.getView();
    }

    /**
     * Sets the text directly, with no key events; the fragment's checks run only when a button is
     * clicked.
     */
    private void type(int id, String text) {
        ((EditText) sheet.findViewById(id)).setText(text);
    }

    /**
     * Fills every field with a passing value except possibly the email: matching passwords, a
     * 10-digit number and the terms box ticked. Callers then break one field at a time by typing
     * over it.
     */
    private void fill(String email) {
        type(R.id.etRegisterFirstName, "Ada");
        type(R.id.etRegisterLastName, "Lovelace");
        type(R.id.etRegisterEmail, email);
        type(R.id.etRegisterPassword, "engine42");
        type(R.id.etRegisterPasswordRetype, "engine42");
        type(R.id.etSelectCity, "Springfield");
        type(R.id.etRegisterMobileNumber, "5550107777");
        ((CheckBox) sheet.findViewById(R.id.cbTcPolicy)).setChecked(true);
    }

    /** The code the server sent last (by SMS or mail on a device; it prints it). */
    private static String sentOtp() {
        // The newest record is the last element. The list must hold at least one code, since
        // get(-1) throws on an empty list.
        JsonArray sent = ApiServer.current().store.list("otps");
        return DataStore.text(sent.get(sent.size() - 1).getAsJsonObject(), "otp");
    }

    /** Picks a country in the country dialog by searching its name and tapping the first row. */
    private void chooseCountry(String name) throws Exception {
        // Clicking the country field shows the CountryCodeDialog, which is then the latest dialog
        // Robolectric has seen.
        sheet.findViewById(R.id.etSelectCountry).performClick();
        CountryCodeDialog dialog = (CountryCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSearchCountry)).setText(name);
        LoginActivityTest.settle();
        // The list is measured and laid out at 1080 by 1200 so that it creates row views; without
        // layout, getChildAt(0) returns null.
        RecyclerView list = dialog.findViewById(R.id.rcvCountryCode);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        View row = list.getChildAt(0);
        // The touch lands 10 px inside the first row's top-left corner, and after the search that
        // row is the first matching country.
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap. They go to the list rather
        // than to performClick on the row, so the pick goes through the list's touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Walks the form through three field errors and a referral code refused, then accepted. A
     * wrong SMS code comes next, then the right one, and the flow ends on the home screen with the
     * user stored.
     */
    @Test
    public void badFieldsThenARegistrationWithReferralAndPhoneOtpReachesHome() throws Exception {
        // Only the email is bad, so the email field is the one carrying the error after the click.
        fill("not-an-email");
        sheet.findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.msg_enter_valid_email),
                ((EditText) sheet.findViewById(R.id.etRegisterEmail)).getError().toString());
        // fill also resets the password to "engine42", so typing "abc" afterwards leaves the
        // password as the only bad field.
        fill("ada@example.com");
        type(R.id.etRegisterPassword, "abc");
        sheet.findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.msg_enter_valid_password),
                ((EditText) sheet.findViewById(R.id.etRegisterPassword)).getError().toString());

        // "engine43" differs by one character from the retyped "engine42", which puts the error on
        // the retype field.
        type(R.id.etRegisterPassword, "engine43");
        sheet.findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.msg_incorrect_confirm_password),
                ((EditText) sheet.findViewById(R.id.etRegisterPasswordRetype)).getError().toString());

        // the referral code of a US user is refused for another country, accepted for the US
        type(R.id.etRegisterPassword, "engine42");
        type(R.id.etReferralCode, "DANA01");
        sheet.findViewById(R.id.tvReferralApply).performClick();
        LoginActivityTest.settle();
        assertEquals("Invalid referral code.", ShadowToast.getTextOfLatestToast());
        chooseCountry("United States");
        assertEquals("+1", ((EditText) sheet.findViewById(R.id.etSelectCountryPhCode)).getText().toString());
        type(R.id.etRegisterMobileNumber, "5550107777");
        type(R.id.etReferralCode, "DANA01");
        sheet.findViewById(R.id.tvReferralApply).performClick();
        LoginActivityTest.settle();
        // The visible success icon is the sign that the fragment accepted the code.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivSuccess).getVisibility());

        // With phone verification on, the register click opens a VerificationDialog instead of
        // registering at once; its second field takes the SMS code.
        sheet.findViewById(R.id.btnRegister).performClick();
        LoginActivityTest.settle();
        VerificationDialog otpDialog = (VerificationDialog) ShadowDialog.getLatestDialog();
        EditText otpField = otpDialog.findViewById(R.id.etDialogEditTextTwo);
        // Seven digits that do not match the code the server sent.
        otpField.setText("1234567");
        otpDialog.findViewById(R.id.btnDialogAlertRight).performClick();
        LoginActivityTest.settle();
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        // A wrong code creates no user and leaves the dialog open, so the same dialog takes the
        // right code next.
        assertNull(ApiServer.current().store.find("users", "email", "ada@example.com"));
        assertTrue(otpDialog.isShowing());
        otpField.setText(sentOtp());
        otpDialog.findViewById(R.id.btnDialogAlertRight).performClick();
        LoginActivityTest.settle();

        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = ApiServer.current().store.find("users", "email", "ada@example.com");
        assertEquals("+1", DataStore.text(user, "country_phone_code"));
        assertEquals("US", DataStore.text(user, "country_code"));
        assertTrue(user.get("is_phone_number_verified").getAsBoolean());
        // referred_by holds the id the server stores for the owner of the applied code DANA01.
        assertEquals("5f1b00000000000000000001", DataStore.text(user, "referred_by"));
        // The session now holds the stored user's _id, so the app runs as that user.
        assertEquals(DataStore.text(user, "_id"), UserSession.getInstance(app).getUserId());
    }

    @Test
    public void theServerChecksTheTypedEmailAndSmsCodes() throws Exception {
        // Email verification is switched on after the activity exists, and the next registration
        // still asks for the email code.
        UserSession.getInstance(app).setEmailVerification(true);
        fill("ada@example.com");
        sheet.findViewById(R.id.btnRegister).performClick();
        LoginActivityTest.settle();
        VerificationDialog otpDialog = (VerificationDialog) ShadowDialog.getLatestDialog();
        ((EditText) otpDialog.findViewById(R.id.etDialogEditTextOne)).setText(
                DataStore.text(ApiServer.current().store.find("otps", "sent_to", "ada@example.com"), "otp"));
        ((EditText) otpDialog.findViewById(R.id.etDialogEditTextTwo)).setText(sentOtp());
        otpDialog.findViewById(R.id.btnDialogAlertRight).performClick();
        LoginActivityTest.settle();
        JsonObject user = ApiServer.current().store.find("users", "email", "ada@example.com");
        // Both flags are set and the "otps" collection is empty afterwards, so each code is
        // removed once used.
        assertTrue(user.get("is_email_verified").getAsBoolean());
        assertTrue(user.get("is_phone_number_verified").getAsBoolean());
        assertEquals(0, ApiServer.current().store.list("otps").size());
    }

    @Test
    public void aTakenEmailIsRefused() throws Exception {
        fill("dana@example.com");
        sheet.findViewById(R.id.btnRegister).performClick();
        LoginActivityTest.settle();
        VerificationDialog otpDialog = (VerificationDialog) ShadowDialog.getLatestDialog();
        ((EditText) otpDialog.findViewById(R.id.etDialogEditTextTwo)).setText(sentOtp());
        otpDialog.findViewById(R.id.btnDialogAlertRight).performClick();
        LoginActivityTest.settle();
        assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachCallingCodeOfACountryIsItsOwnEntry() {
        String[] codes = {"+1809", "+1829", "+1849"};
        int dominican = 0;
        for (Country country : activity.registerFragment.countries) {
            if ("DO".equals(country.getCode())) {
                assertEquals(codes[dominican++], country.getCallingCode());
            }
        }
        assertEquals(3, dominican);
    }

    @Test
    public void aPickedPhotoIsCroppedAndSentWithTheRegistration() throws Exception {
        // A real 320 by 240 PNG in the cache, so the cropper has a file it can decode.
        File picture = AppHost.drawPicture(activity);
        // Request code 1 with the picture's file URI stands for the gallery pick; the fragment
        // answers by starting the crop activity for a result.
        activity.registerFragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The cropper is built from the fragment's own intent. It finishes with RESULT_OK and a
        // result intent holding the cropped file's URI.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Passing that result back under the crop request code hands the cropped path to the
        // fragment.
        activity.registerFragment.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE,
                shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String cropped = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath();
        // Waits at most 100 passes of 50 ms, 5 seconds, while profileImagePath still equals the
        // cropped file's path. It ends as soon as the field holds another path.
        for (int i = 0; i < 100 && cropped.equals(ReflectionHelpers.getField(activity.registerFragment, "profileImagePath")); i++) {
            Thread.sleep(50); // the compression runs in the background
            // Idling the main looper runs whatever the background work posted back to it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        fill("grace@example.com");
        sheet.findViewById(R.id.btnRegister).performClick();
        LoginActivityTest.settle();
        VerificationDialog otpDialog = (VerificationDialog) ShadowDialog.getLatestDialog();
        ((EditText) otpDialog.findViewById(R.id.etDialogEditTextTwo)).setText(sentOtp());
        otpDialog.findViewById(R.id.btnDialogAlertRight).performClick();
        LoginActivityTest.settle();
        JsonObject user = ApiServer.current().store.find("users", "email", "grace@example.com");
        // The registration carried the photo, so the server stored an image under its profile
        // images folder.
        assertTrue(DataStore.text(user, "image_url").startsWith("uploads/user_profile_images/"));
    }

    @Test
    public void aCropErrorIsShown() {
        Intent crop = CropImage.activity(Uri.parse("file:///no/such/photo.jpg")).getIntent(app);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());
        activity.registerFragment.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE,
                shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getError().getMessage(),
                ShadowToast.getTextOfLatestToast());
    }
}

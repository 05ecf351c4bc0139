/*
 * Runs a user registration form as a bottom sheet hosted by LoginActivity and submits it as a
 * multipart sign-up request. The flow starts in onCreate, which keeps the activity. onCreateView
 * binds the views, and onActivityCreated wires the listeners, builds the policy links and loads
 * the country list. It then preselects a country from the last known location through reverse
 * geocoding. The register button runs validateInput and then requestOtp, which either registers at
 * once or sends codes, shows VerificationDialog and calls registerUser on confirm. The profile
 * image comes either from camera or gallery through the cropper and a compression task, or from a
 * social profile in fillSocialData. The shared fields selectedCountry, imageUri, profileImagePath,
 * socialId, appliedReferralCode and the two OTP fields carry state between these steps.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.veldedor.LoginActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontCheckBox;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Country;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.validations.Validator;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.api.response.ApiClient;

import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ImageCompressTask;
import app.common.ImageFileHelper;
import app.common.InputValidator;

import app.dialogs.CountryCodeDialog;
import app.dialogs.CustomAlertDialog;
import app.dialogs.PicturePickerDialog;
import app.dialogs.VerificationDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration sheet that is also the click listener for its own buttons; onClick tells them apart
 * by view id.
 */
public class RegisterFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private ImageView profileImage, successIcon;
    private CustomFontEditTextView firstNameField, lastNameField, emailField, passwordField, addressField, mobileField, countryField, cityField,
            countryCodeField, referralCodeField, retypePasswordField;
    private CustomFontTextView referralApplyView, policyText;
    private ImageFileHelper imageFileHelper;
    private CustomFontButton registerButton;
    private FrameLayout profileImageButton;
    private TextInputLayout addressLayout, passwordLayout, retypePasswordLayout;
    private LoginActivity loginActivity;
    private LinearLayout referralLayout, socialButtonsLayout;
    private CountryCodeDialog countryPickerDialog;
    private Country selectedCountry;
    private Uri imageUri;
    /**
     * Holds one entry per country and calling code, built by loadCountries. Index 0 is the
     * fallback whenever no country can be matched or located.
     */
    public ArrayList<Country> countries;
    private CustomAlertDialog permissionDialog;
    /**
     * An empty socialId means a manual sign-up, and registerUser reads it to choose login_by and
     * the password. appliedReferralCode is set only after the server accepts a code and is reset
     * on a country change. profileImagePath is the local file sent as image_url; when it is empty
     * no image part is sent.
     */
    private String socialId = "", appliedReferralCode = "", profileImagePath;
    /**
     * Filled from the verification dialog just before registerUser. Each stays null for the code
     * the current verification type does not ask for.
     */
    private String emailOtp, smsOtp;
    private CustomFontCheckBox termsCheckBox;
    /**
     * Kept so that showOtpDialog can refuse to open a second dialog while one is already showing;
     * countryPickerDialog and permissionDialog are used the same way.
     */
    private VerificationDialog otpDialog;

    /**
     * Runs after onCreate and onCreateView, so loginActivity and every view field are already set
     * when the listeners and visibility rules are applied here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the address row is hidden, setAddressVisible also makes the mobile field's keyboard
        // action "done", as it becomes the last input.
        setAddressVisible(loginActivity.userSession.isShowOptionalField());
        setSocialButtonsVisible(loginActivity.userSession.isLoginBySocial());
        imageFileHelper = new ImageFileHelper(loginActivity);
        referralApplyView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        countryField.setOnClickListener(this);
        profileImageButton.setOnClickListener(this);
        // Builds HTML text with two anchors whose targets are the terms and privacy URLs from the
        // session. fromHtml turns them into link spans, and LinkMovementMethod below makes those
        // spans respond to taps.
        String link = loginActivity.getResources().getString(R.string.text_link_sign_up_privacy) + " <a href=\"" +
                loginActivity.userSession.getTermsUrl() +
                "\">" +
                getResources().getString(R.string.text_t_and_c) +
                "</a>" +
                " " +
                loginActivity.getResources().getString(R.string.text_and) +
                " <a" +
                " href=\"" +
                loginActivity.userSession.getPrivacyPolicyUrl() +
                "\">" +
                getResources().getString(R.string.text_policy) +
                "</a>";
        policyText.setText(AppUtils.fromHtml(link));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Set to an empty list first so that selectCountry's isEmpty guard always has a list;
        // loadCountries then replaces it with the flattened list.
        countries = new ArrayList<>();
        // Also starts the last-location lookup that preselects a country.
        loadCountries();
        referralLayout.setVisibility(loginActivity.userSession.isReferralEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gallery and camera results count only with RESULT_OK, so a cancelled pick or capture is
     * ignored. The codes here match the ones passed to startActivityForResult in openGalleryPicker
     * and launchCamera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cropper's result is read whatever its code, so its error (204) is shown too.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // 1: gallery pick, 2: camera capture, 203: image cropper result
            switch (requestCode) {
                case 1:
                    cropPickedImage(data);
                    break;
                case 2:
                    // The camera writes to the imageUri set in launchCamera through EXTRA_OUTPUT,
                    // so no data intent is read here.
                    cropCapturedImage();
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(resultCode, data);
                    break;

            }
        }
    }

    /**
     * Turns a latitude and longitude into an Address on a background thread and applies the
     * country on the UI thread. It is an inner class so that it can reach the fragment's countries
     * and selection methods.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReverseGeocodeTask extends AsyncTask<String, Void, Address> {
        double latitude, longitude;

        public ReverseGeocodeTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected Address doInBackground(String... strings) {
            Address address = null;
            // Asks for results in the US locale, so the country name is produced in that locale
            // before selectCountryByName compares it with the list.
            Geocoder geocoder = new Geocoder(loginActivity, Locale.US);
            try {
                // At most one result is requested. A null or empty list leaves address null, and
                // onPostExecute then changes nothing.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            } catch (IOException e) {
                ErrorLogger.logException(RegisterFragment.class.getName(), e);
                // Calling publishProgress with no values sends the failure to onProgressUpdate on
                // the UI thread, which falls back to the first country. The null return then makes
                // onPostExecute skip.
                publishProgress();
            }
            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            if (address != null && address.getCountryName() != null) {
                String countryName = address.getCountryName();
                selectCountryByName(countryName);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            selectCountry(countries.get(0));
        }
    }

    /**
     * Matches by a case-insensitive prefix and takes the first hit. For example, a geocoded
     * "India" matches a list entry named "India" or one starting with it, and a country with
     * several calling codes resolves to the entry for its first code. With no match it falls back
     * to index 0.
     */
    private void selectCountryByName(String countryName) {
        Country countryEntity = null;
        for (int i = 0, length = countries.size(); i < length; i++) {
            if (countries.get(i).getName().toUpperCase().startsWith(countryName.toUpperCase())) {
                countryEntity = countries.get(i);
                break;
            }
        }
        if (countryEntity == null) {
            countryEntity = countries.get(0);
        }
        selectCountry(countryEntity);
    }

    /**
     * The login-now listener is attached in onCreateView and the other four in onActivityCreated;
     * every other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnRegister) {
            requestOtp();
        } else if (viewId == R.id.ivRegisterProfileImageSelect) {
            checkPermissionsAndPickImage();
        } else if (viewId == R.id.etSelectCountry) {
            if (countries != null) {
                showCountryPicker();
            }
        } else if (viewId == R.id.tvReferralApply) {
            // A referral check needs both a non-blank code and a selected country, because
            // applyReferralCode sends the country code with it.
            if (TextUtils.isEmpty(referralCodeField.getText().toString().trim())) {
                AppUtils.showToast(loginActivity.getResources().getString(R.string.msg_plz_enter_valid_referral), loginActivity);
            } else if (selectedCountry != null) {
                applyReferralCode();
            } else {
                AppUtils.showToast(loginActivity.getResources().getString(R.string.msg_select_your_country_first), loginActivity);
            }
        } else if (viewId == R.id.btnLoginNow) {
            loginActivity.showLoginView(true);
        }
    }

    /**
     * Starts the crop screen with this fragment as the result target, so the crop result comes
     * back to this fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void startCropper(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(loginActivity, this);
    }

    /**
     * The cast requires the host to be LoginActivity. It is done here so that onCreateView, which
     * inflates through loginActivity, already has it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
    }

    /**
     * The image permission is READ_MEDIA_IMAGES from API 33 (TIRAMISU) and READ_EXTERNAL_STORAGE
     * below it.
     */
    public void checkPermissionsAndPickImage() {
        // Check if the camera and image read permissions are granted
        if (ContextCompat.checkSelfPermission(loginActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(loginActivity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Both permissions granted, proceed with image picking
            showImageSourceDialog();
        } else {
            // Camera comes first and the image permission second; handlePermissionResult reads
            // grantResults by exactly that order. Request code 3 is the one
            // onRequestPermissionsResult checks.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
    }

    /**
     * An empty grantResults array is skipped, which covers a request that was interrupted before
     * the user answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && requestCode == 3) {
            handlePermissionResult(grantResults);
        }
    }

    /**
     * Each choice starts its intent first and then dismisses the picker; the result comes back
     * through onActivityResult with code 1 or 2.
     */
    public void showImageSourceDialog() {
        new PicturePickerDialog(loginActivity, loginActivity.getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                launchCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                openGalleryPicker();
                dismiss();

            }
        }.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure. That field gets the error and the
     * focus, except for the terms checkbox, which only shows a toast. The method returns true only
     * when no message was set.
     */
    protected boolean validateInput() {
        Validator emailValidator = InputValidator.validateEmail(loginActivity, emailField.getText().toString().trim());
        Validator passwordValidator = InputValidator.validatePassword(loginActivity, passwordField.getText().toString().trim());
        String message = null;
        View viewToFocus = null;

        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            message = loginActivity.getString(R.string.msg_please_enter_valid_name);
            viewToFocus = firstNameField;
            firstNameField.setError(message);
        } else if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            message = loginActivity.getString(R.string.msg_please_enter_valid_name);
            viewToFocus = lastNameField;
            lastNameField.setError(message);
        } else if ((!emailValidator.isValid())) {
            message = emailValidator.getErrorMsg();
            viewToFocus = emailField;
            emailField.setError(message);
        } else if ((passwordField.getVisibility() == View.VISIBLE) && (!passwordValidator.isValid())) {
            message = passwordValidator.getErrorMsg();
            viewToFocus = passwordField;
            passwordField.setError(message, null);
        } else if ((passwordField.getVisibility() == View.VISIBLE)
                && !TextUtils.equals(passwordField.getText().toString().trim(), retypePasswordField.getText().toString().trim())) {
            message = loginActivity.getString(R.string.msg_incorrect_confirm_password);
            viewToFocus = retypePasswordField;
            retypePasswordField.setError(message);
        } else if (selectedCountry == null) {
            message = loginActivity.getString(R.string.msg_please_select_country);
            viewToFocus = countryField;
            countryField.setError(message);
        } else if (InputValidator.isPhoneLengthInvalid(loginActivity, mobileField.getText().toString())) {
            message = InputValidator.getPhoneLengthError(loginActivity);
            viewToFocus = mobileField;
            mobileField.setError(message);
        } else if (!termsCheckBox.isChecked()) {
            message = getResources().getString(R.string.msg_plz_accept_tc);
            AppUtils.showToast(message, loginActivity);
        }
        // viewToFocus is null only for the terms failure, so nothing is focused in that case.
        if (!TextUtils.isEmpty(message)) {
            if (viewToFocus != null) {
                viewToFocus.requestFocus();
            }
            return false;
        }

        return true;
    }

    /**
     * Prefills the form from a social profile. A non-empty email locks the field and marks the
     * email as verified in the session. Storing id in socialId makes registerUser send login_by
     * "social" with an empty password. Hiding the password fields makes validateInput skip their
     * checks.
     */
    public void fillSocialData(String emailId, String id, String firstName, String lastName, Uri image) {
        if (!TextUtils.isEmpty(emailId)) {
            emailField.setText(emailId);
            emailField.setEnabled(false);
            emailField.setFocusableInTouchMode(false);
            loginActivity.userSession.setEmailVerified(true);
        }
        socialId = id;
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        imageUri = image;
        passwordField.setVisibility(View.GONE);
        retypePasswordField.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        retypePasswordLayout.setVisibility(View.GONE);

        // Loads the remote picture as a Bitmap and writes it to a local file, because registerUser
        // uploads from a file path. The progress indicator stays up until one of the listener
        // callbacks runs.
        if (imageUri != null) {
            AppUtils.showProgress(loginActivity, false);
            Glide.with(loginActivity.getApplicationContext()).asBitmap().load(imageUri.toString()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.man_user).listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    ErrorLogger.logException(getClass().getSimpleName(), e);
                    AppUtils.showToast(e.getMessage(), loginActivity);
                    AppUtils.dismissProgress();
                    // Returning true tells Glide the event is handled, so it does not update the
                    // target itself; on success the bitmap is set by hand below.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // saveBitmapToFile always writes the same file name, so each social image
                    // overwrites the previous one.
                    profileImagePath = saveBitmapToFile(resource).getPath();
                    profileImage.setImageBitmap(resource);
                    AppUtils.dismissProgress();
                    return true;
                }
            }).into(profileImage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's LayoutInflater instead of the one passed in, and without
        // attaching to container.
        View view = LayoutInflater.from(loginActivity).inflate(R.layout.fragment_register, container, false);

        profileImage = view.findViewById(R.id.ivRegisterProfileImage);
        profileImageButton = view.findViewById(R.id.ivRegisterProfileImageSelect);

        retypePasswordField = view.findViewById(R.id.etRegisterPasswordRetype);
        lastNameField = view.findViewById(R.id.etRegisterLastName);
        emailField = view.findViewById(R.id.etRegisterEmail);
        passwordField = view.findViewById(R.id.etRegisterPassword);

        firstNameField = view.findViewById(R.id.etRegisterFirstName);
        addressField = view.findViewById(R.id.etRegisterAddress);
        mobileField = view.findViewById(R.id.etRegisterMobileNumber);
        // Applies the phone length limit to the input, matching the isPhoneLengthInvalid check in
        // validateInput.
        InputValidator.setPhoneMaxLength(loginActivity, mobileField);

        countryField = view.findViewById(R.id.etSelectCountry);
        cityField = view.findViewById(R.id.etSelectCity);
        countryCodeField = view.findViewById(R.id.etSelectCountryPhCode);
        registerButton = view.findViewById(R.id.btnRegister);
        addressLayout = view.findViewById(R.id.tilRegisterAddress);
        referralCodeField = view.findViewById(R.id.etReferralCode);
        referralApplyView = view.findViewById(R.id.tvReferralApply);
        successIcon = view.findViewById(R.id.ivSuccess);
        referralLayout = view.findViewById(R.id.llReferral);
        passwordLayout = view.findViewById(R.id.tilPassword);
        retypePasswordLayout = view.findViewById(R.id.tilRetypePassword);
        socialButtonsLayout = view.findViewById(R.id.llSocialButton);

        termsCheckBox = view.findViewById(R.id.cbTcPolicy);
        policyText = view.findViewById(R.id.tvPolicy);
        // The social sign-in buttons live in this layout, so the activity wires them through the
        // inflated view.
        loginActivity.initFBLogin(view);
        loginActivity.initGoogleLogin(view);
        loginActivity.initTwitterLogin(view);

        TextView loginNowView = view.findViewById(R.id.btnLoginNow);
        loginNowView.setOnClickListener(this);

        return view;
    }

    /**
     * Explains why the permissions are needed after a denial. Retry repeats the same
     * two-permission request under code 3, and the left button only closes the dialog.
     */
    private void showCameraPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new CustomAlertDialog(loginActivity, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_camera_permission), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    /**
     * Clearing the field after dismissing lets the next denial build a fresh dialog instead of
     * hitting the isShowing guard.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * The dialog exists by onStart. Expanding it and turning off dragging keeps the tall form
     * fully shown and stops it being swiped closed.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = ((BottomSheetDialog) dialog).getBehavior();
            bottomSheetBehavior.setDraggable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void setAddressVisible(boolean isShow) {
        if (isShow) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
            mobileField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    private void setSocialButtonsVisible(boolean visible) {
        socialButtonsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When the sheet closes, the activity has no login sheet set and it is not finishing, the
     * close is passed on as a back press on the activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (loginActivity != null && loginActivity.loginBottomSheet == null && !loginActivity.isFinishing()) {
            loginActivity.onBackPressed();
        }
    }

    /**
     * Flattens the list so that each calling code gets its own entry; a country with two calling
     * codes becomes two entries with the same name and country code. The location lookup starts
     * only after countries is filled, because its callbacks index into it.
     */
    private void loadCountries() {
        ArrayList<Country> countryData = loginActivity.responseHandler.loadCountries();
        ArrayList<Country> countryArrayList = new ArrayList<>();

        for (Country item : countryData) {
            for (String code : item.getCallingCodes()) {
                countryArrayList.add(item.withCallingCode(code));
            }
        }
        countries = countryArrayList;
        loginActivity.locationHelper.getLastLocation(this::onLocationReceived);
    }

    /**
     * Creates the target file before launching. From API 24 (N) the file is shared as a content
     * URI from FileProvider, with the package name as authority, and the camera app gets read and
     * write grants. Older versions pass a file URI. imageUri is kept in a field because the
     * capture result carries no data.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = imageFileHelper.createImageFile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(loginActivity, loginActivity.getPackageName(), photoFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 2);
    }

    /**
     * Uses ACTION_GET_CONTENT with an image MIME filter; the chosen URI comes back in the result
     * intent under code 1.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * Index 0 is camera and index 1 is the image permission, as in the request. The second result
     * is read only when camera was granted. A denial that may still show a rationale opens the
     * explanation dialog. A denial without one just closes any open dialog, and only a double
     * grant opens the image source picker.
     */
    private void handlePermissionResult(int[] grantResults) {
        boolean permissionsGranted = true;

        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            permissionsGranted = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(loginActivity, Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
                return;
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            permissionsGranted = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(loginActivity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionDialog();
                return;
            }
        }

        if (permissionsGranted) {
            showImageSourceDialog();
        } else {
            dismissPermissionDialog();
        }
    }

    /**
     * Writes a JPEG at quality 100 to a fixed name in the app's internal files directory. A write
     * failure is logged and the same File is still returned, so the caller gets that path either
     * way.
     */
    private File saveBitmapToFile(Bitmap image) {
        File f = new File(loginActivity.getFilesDir(), "name.jpg");
        try {
            OutputStream os = new FileOutputStream(f);
            image.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            ErrorLogger.logException(getClass().getSimpleName(), e);
        }
        return f;
    }

    /**
     * On success the cropped URI's path becomes profileImagePath right away. The compression
     * callback later swaps in the compressed file path and shows the cropped image. A registration
     * sent before the callback therefore uploads the uncompressed crop.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK) {
            imageUri = result.getUri();

            profileImagePath = imageUri.getPath();
            new ImageCompressTask(loginActivity).setCallback(new ImageCompressTask.UriToFileCallback() {
                @Override
                public void onComplete(String path) {

                    profileImagePath = path;

                    Glide.with(loginActivity).load(imageUri).into(profileImage);
                }
            }).execute(profileImagePath);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // Only the crop library's error code shows a message; any other result code, such as a
            // cancel, changes nothing.
            AppUtils.showToast(result.getError().getMessage(), loginActivity);
        }
    }

    /**
     * A null location goes straight to the first country; otherwise country selection waits for
     * the reverse geocode.
     */
    private void onLocationReceived(Location loc) {
        if (loc != null) {
            new ReverseGeocodeTask(loc.getLatitude(), loc.getLongitude()).execute();
        } else {
            selectCountry(countries.get(0));
        }
    }

    private void cropCapturedImage() {
        startCropper(imageUri);
    }

    /**
     * A gallery result without an intent is ignored, and imageUri keeps its previous value.
     */
    private void cropPickedImage(Intent data) {
        if (data != null) {
            imageUri = data.getData();
            startCropper(imageUri);
        }
    }

    /**
     * Picking an entry applies it through selectCountry and then closes the picker; a second tap
     * while the picker is open does nothing.
     */
    private void showCountryPicker() {
        if (countryPickerDialog != null && countryPickerDialog.isShowing()) {
            return;
        }

        countryPickerDialog = new CountryCodeDialog(loginActivity, countries) {
            @Override
            public void onCountrySelected(Country country) {
                selectCountry(country);
                dismiss();
            }

        };
        countryPickerDialog.show();
    }

    /**
     * With isShowBoth false only the second field is used, and phoneHint labels it. For type 2
     * that label is the email-code text, so the value goes to emailOtp; for type 1 it goes to
     * smsOtp. Type 3 needs both fields filled before registerUser runs. Resend posts the same
     * parameter map again.
     */
    private void showOtpDialog(HashMap<String, Object> requestOtpParamsMap, String emailHint, String phoneHint, boolean isShowBoth) {

        if (otpDialog != null && otpDialog.isShowing()) {
            return;
        }
        otpDialog = new VerificationDialog(loginActivity, getResources().getString(R.string.text_verify_detail), getResources().getString(R.string.msg_verify_detail), getResources().getString(R.string.text_ok), emailHint, phoneHint, isShowBoth, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, true) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onConfirm(CustomFontEditTextView emailOtpET, CustomFontEditTextView phoneOtpET) {
                switch (loginActivity.getVerificationType()) {
                    case 2:
                        if (!TextUtils.isEmpty(phoneOtpET.getText())) {
                            emailOtp = phoneOtpET.getText().toString();
                            registerUser();
                        } else {
                            phoneOtpET.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(emailOtpET.getText())) {
                            emailOtpET.setError(getResources().getString(R.string.msg_email_otp_wrong));
                        } else {
                            if (!TextUtils.isEmpty(phoneOtpET.getText())) {
                                emailOtp = emailOtpET.getText().toString();
                                smsOtp = phoneOtpET.getText().toString();
                                registerUser();
                            } else {
                                phoneOtpET.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                            }
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(phoneOtpET.getText())) {
                            smsOtp = phoneOtpET.getText().toString();
                            registerUser();
                        } else {
                            phoneOtpET.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onResend() {
                requestOtpVerify(requestOtpParamsMap);
            }
        };
        otpDialog.show();
    }

    /**
     * Every value is sent as a separate text part. selectedCountry must be non-null, which
     * validateInput guarantees on the register path. The image part is added only when
     * profileImagePath is non-empty.
     */
    private void registerUser() {
        HashMap<String, RequestBody> paramsMap = new HashMap<>();
        paramsMap.put("first_name", ApiClient.toRequestBody(firstNameField.getText().toString()));
        paramsMap.put("last_name", ApiClient.toRequestBody(lastNameField.getText().toString()));
        paramsMap.put("email", ApiClient.toRequestBody(emailField.getText().toString().trim()));
        paramsMap.put("address", ApiClient.toRequestBody(addressField.getText().toString()));
        paramsMap.put("phone", ApiClient.toRequestBody(mobileField.getText().toString()));
        paramsMap.put("city", ApiClient.toRequestBody(cityField.getText().toString().trim()));
        paramsMap.put("device_token", ApiClient.toRequestBody(loginActivity.userSession.getDeviceToken()));
        paramsMap.put("referral_code", ApiClient.toRequestBody(appliedReferralCode));
        paramsMap.put("app_version", ApiClient.toRequestBody(loginActivity.getAppVersion()));
        // The server checks the codes the user typed and sets the verified flags itself
        paramsMap.put("sms_otp", ApiClient.toRequestBody(smsOtp));
        paramsMap.put("email_otp", ApiClient.toRequestBody(emailOtp));
        paramsMap.put("device_type", ApiClient.toRequestBody("android"));
        paramsMap.put("social_id", ApiClient.toRequestBody(socialId));
        paramsMap.put("cart_unique_token", ApiClient.toRequestBody(loginActivity.userSession.getDeviceToken()));

        // Manual sign-ups send the entered password, social sign-ups send an empty one
        if (TextUtils.isEmpty(socialId)) {
            paramsMap.put("password", ApiClient.toRequestBody(passwordField.getText().toString()));
            paramsMap.put("login_by", ApiClient.toRequestBody("manual"));
        } else {
            paramsMap.put("password", ApiClient.toRequestBody(""));
            paramsMap.put("login_by", ApiClient.toRequestBody("social"));
        }

        paramsMap.put("country_phone_code", ApiClient.toRequestBody(selectedCountry.getCallingCode()));
        paramsMap.put("country_code", ApiClient.toRequestBody(selectedCountry.getCode()));
        // The first listed currency of the selected country is the one registered.
        paramsMap.put("currency", ApiClient.toRequestBody(selectedCountry.getCurrencies().get(0)));
        // The country name is taken from the field text that selectCountry sets, not from the
        // Country object.
        paramsMap.put("country_name", ApiClient.toRequestBody(countryField.getText().toString()));

        AppUtils.showProgress(loginActivity, false);
        ApiClient.getClient().create(ApiInterface.class).register(TextUtils.isEmpty(profileImagePath) ? null : ApiClient.toMultipart(loginActivity, profileImagePath, "image_url"), paramsMap).enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                // Success requires both a successful response and saved user data. A screen
                // started for a result returns RESULT_OK to its caller; otherwise the home screen
                // opens. Any other outcome clears the session.
                if (loginActivity.responseHandler.isSuccessful(response) && loginActivity.responseHandler.saveUserData(response)) {
                    AppUtils.showMessage(response.body().getStatusPhrase(), loginActivity);
                    if (loginActivity.getCallingActivity() == null) {
                        loginActivity.goToHomeActivity();
                    } else {
                        loginActivity.setResult(Activity.RESULT_OK);
                        loginActivity.onBackPressed();
                    }
                } else {
                    loginActivity.userSession.clearSession();
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                loginActivity.userSession.clearSession();
                ErrorLogger.logThrowable("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Validation always comes first. The verification type decides which contact details are sent
     * for codes, and with no verification the user is registered at once with both OTP fields
     * null.
     */
    private void requestOtp() {
        if (!validateInput()) {
            return;
        }
        HashMap<String, Object> requestOtpParamsMap = new HashMap<>();
        requestOtpParamsMap.put("type", String.valueOf(7));
        boolean callApiRequired = true;

        // Verification type: 1 phone, 2 email, 3 email and phone, otherwise none
        switch (loginActivity.getVerificationType()) {
            case 1:
                requestOtpParamsMap.put("phone", mobileField.getText().toString());
                requestOtpParamsMap.put("country_phone_code", selectedCountry.getCallingCode());
                break;
            case 2:
                requestOtpParamsMap.put("email", emailField.getText().toString().trim());
                break;
            case 3:
                requestOtpParamsMap.put("email", emailField.getText().toString().trim());
                requestOtpParamsMap.put("phone", mobileField.getText().toString());
                requestOtpParamsMap.put("country_phone_code", selectedCountry.getCallingCode());
                break;
            default:
                callApiRequired = false;
                registerUser();
                break;
        }
        if (callApiRequired) {
            requestOtpVerify(requestOtpParamsMap);
        }
    }

    /**
     * Sends the trimmed code with the selected country's code. When the server accepts it, the
     * field is locked, the tick is shown and the code is kept for registerUser. A rejection shows
     * the server's error and clears the field. A response that isSuccessful rejects gets no
     * handling here.
     */
    private void applyReferralCode() {
        AppUtils.showProgress(loginActivity, false);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("referral_code", referralCodeField.getText().toString().trim());
        paramsMap.put("country_id", "");
        paramsMap.put("country_code", selectedCountry.getCode());
        paramsMap.put("type", 7);
        ApiClient.getClient().create(ApiInterface.class).getCheckReferral(paramsMap).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (loginActivity.responseHandler.isSuccessful(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        referralApplyView.setVisibility(View.GONE);
                        successIcon.setVisibility(View.VISIBLE);
                        referralCodeField.setEnabled(false);
                        appliedReferralCode = referralCodeField.getText().toString();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), loginActivity);
                        referralCodeField.getText().clear();
                    }

                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Serves both the first request and every resend. On success it opens the dialog for the
     * current type; on a resend the isShowing guard in showOtpDialog keeps the open dialog.
     */
    private void requestOtpVerify(final HashMap<String, Object> requestOtpParamsMap) {
        AppUtils.showProgress(loginActivity, false);
        ApiClient.getClient().create(ApiInterface.class).getOtpVerify(requestOtpParamsMap).enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                if (loginActivity.responseHandler.isSuccessful(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        switch (loginActivity.getVerificationType()) {
                            case 2:
                                showOtpDialog(requestOtpParamsMap, "", getResources().getString(R.string.text_email_otp), false);
                                break;
                            case 3:
                                showOtpDialog(requestOtpParamsMap, getResources().getString(R.string.text_email_otp), getResources().getString(R.string.text_phone_otp), true);
                                break;
                            case 1:
                                showOtpDialog(requestOtpParamsMap, "", getResources().getString(R.string.text_phone_otp), false);
                                break;
                            default:
                                break;
                        }

                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), loginActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable t) {
                ErrorLogger.logThrowable("REGISTER_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Does nothing while the list is empty. It acts only when the country code changes, so entries
     * that share a country code but differ in calling code count as the same selection. A real
     * change clears the phone number and any applied referral code, because the referral check
     * depended on the previous country code.
     */
    private void selectCountry(Country country) {
        if (countries.isEmpty()) return;
        if (selectedCountry == null || !TextUtils.equals(selectedCountry.getCode(), country.getCode())) {
            selectedCountry = country;
            countryField.setText(country.getName());
            countryCodeField.setText(country.getCallingCode());
            mobileField.getText().clear();
            countryField.setError(null);
            referralCodeField.setEnabled(true);
            referralCodeField.getText().clear();
            successIcon.setVisibility(View.GONE);
            referralApplyView.setVisibility(View.VISIBLE);
            appliedReferralCode = "";
        }
    }
}

/*
 * Shows the signed-in user's profile from the session and lets the user edit it, change the
 * picture, share the referral code and delete the account. The screen opens read-only. The first
 * toolbar press unlocks the fields. A later press validates them, asks for OTP codes when a phone
 * or email that needs verification has changed, then asks for the password (accounts with a social
 * id skip this) and sends a multipart update. The fields emailOtp, smsOtp and password carry
 * values from the dialogs into the requests that follow. imageUri and imagePath carry the picture
 * through the permission, camera or gallery, crop and compress steps. Request codes link each
 * started activity or permission request to its result handler.
 */
package com.veldedor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Country;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.validations.Validator;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;
import app.common.AppConfig;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ImageCompressTask;
import app.common.ImageFileHelper;
import app.common.InputValidator;
import app.common.ThemeUtils;
import app.dialogs.CountryCodeDialog;
import app.dialogs.CustomAlertDialog;
import app.dialogs.PicturePickerDialog;
import app.dialogs.VerificationDialog;

import app.database.NotificationStore;

import app.data.AppDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for viewing and editing user profile.
 */
public class ProfileActivity extends BaseActivity {

    // Which contact details changed and need an OTP check
    private static final int VERIFY_NONE = 0;
    /**
     * getVerificationType returns one of these values. requestOtp, showOtpDialog and its onConfirm
     * switch on it to choose which details to send and which OTP fields to show and read.
     */
    private static final int VERIFY_PHONE = 1;
    private static final int VERIFY_EMAIL = 2;
    /**
     * Returned only when both channels changed. getVerificationType tests this case before the
     * single-channel ones.
     */
    private static final int VERIFY_EMAIL_PHONE = 3;

    // ─── Views ────────────────────────────────────────────────────────────────
    private ImageView profileImageView;
    private CustomFontEditTextView firstNameField;
    private CustomFontEditTextView lastNameField;
    private CustomFontEditTextView mobileNumberField;
    private CustomFontEditTextView emailField;
    private CustomFontEditTextView addressField;
    private TextInputLayout addressInputLayout;
    private ImageView imageSelectButton;
    private LinearLayout changePasswordLayout;
    private CustomFontTextView changePasswordText;
    private CustomFontEditTextView newPasswordField;
    private CustomFontEditTextView confirmPasswordField;
    private CustomFontEditTextView countryField;
    private CustomFontEditTextView countryPhoneCodeField;
    private TextView deleteAccountText;
    private ScrollView scrollView;

    // ─── Dialogs ──────────────────────────────────────────────────────────────
    private CountryCodeDialog countryPickerDialog;
    private VerificationDialog verifyPasswordDialog;
    private VerificationDialog verifyOtpDialog;
    private CustomAlertDialog permissionDialog;
    private CustomAlertDialog deleteAccountDialog;

    // ─── State ────────────────────────────────────────────────────────────────
    private Uri imageUri;
    /**
     * The file path that gets uploaded. It is first set from the crop result and then replaced by
     * the path the compress task hands back. While it is empty, updateProfileRequest sends no
     * image part.
     */
    private String imagePath;
    /**
     * Holds one entry per country and calling-code pair, built in setupCountrySelection. A country
     * with two calling codes appears twice. It stays null until that method runs.
     */
    private ArrayList<Country> countryList;
    /**
     * The entry whose country code and first currency go into the profile update. It is set in
     * setupCountrySelection and changed only through selectCountry.
     */
    private Country selectedCountry;
    private ImageFileHelper imageFileHelper;
    /**
     * Codes typed in the OTP dialog, held until updateProfileRequest sends them. This class never
     * clears them, and they stay null when no OTP step has run.
     */
    private String emailOtp;
    private String smsOtp;

    /**
     * The password confirmed in the verify dialog. Only deleteAccount reads this field; the
     * profile update receives the typed text as an argument instead. It stays null for accounts
     * with a social id, because they skip that dialog.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_profile));
        // Registers this activity as the icon's click listener; onClick routes it to
        // onSaveClicked, which also swaps the icon to save on the first press.
        setToolbarRightIcon(R.drawable.ic_edit, this);

        // Views must be bound before the steps below, since each of them reads or writes these
        // fields.
        bindViews();
        setClickListeners();
        populateFields();
        // The helper is used only when the camera is opened, to create the file the photo is
        // written into.
        imageFileHelper = new ImageFileHelper(this);
        setAddressVisibility(userSession.isShowOptionalField());
        // Starts in view mode; onSaveClicked tells edit mode from view mode by whether the
        // first-name field is enabled.
        setFieldsEditable(false);
        // Must come after bindViews, because selectCountry writes into the two country text
        // fields.
        setupCountrySelection();
        setChangePasswordVisibility();

        // Share the referral code..
        TextView tvReferralCode = findViewById(R.id.tvReferralCode);
        // Shows the share prompt followed by a space and the user's referral code.
        tvReferralCode.setText(String.format("%s %s", getString(R.string.msg_share_referral), userSession.getReferralCode()));
        tvReferralCode.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.tintIconPrimary(R.drawable.ic_share_stroke, this), null, null, null);
        // A tap on the card reaches onClick, which starts shareReferralCode.
        findViewById(R.id.cvReferral).setOnClickListener(this);
    }

    protected void bindViews() {
        firstNameField = findViewById(R.id.etProfileFirstName);
        lastNameField = findViewById(R.id.etProfileLastName);
        emailField = findViewById(R.id.etProfileEmail);
        addressField = findViewById(R.id.etProfileAddress);
        mobileNumberField = findViewById(R.id.etProfileMobileNumber);
        // The phone field's length cap comes from InputValidator and is applied once, when the
        // view is bound.
        InputValidator.setPhoneMaxLength(this, mobileNumberField);
        profileImageView = findViewById(R.id.ivProfileImage);
        imageSelectButton = findViewById(R.id.ivProfileImageSelect);
        imageSelectButton.setImageDrawable(AppUtils.createIconWithBadge(this, R.drawable.ic_photo_camera));
        newPasswordField = findViewById(R.id.etNewPassword);
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        addressInputLayout = findViewById(R.id.tilProfileAddress);
        changePasswordLayout = findViewById(R.id.llChangePassword);
        changePasswordText = findViewById(R.id.tvChangePassword);
        countryField = findViewById(R.id.etSelectCountry);
        countryPhoneCodeField = findViewById(R.id.etSelectCountryPhCode);
        scrollView = findViewById(R.id.scrollView);
        deleteAccountText = findViewById(R.id.tvDeleteAccount);
    }

    /**
     * Posted from onClick so it runs after the newly shown password section has been laid out;
     * otherwise the scroll could stop short of it.
     */
    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Only these three views get listeners here. The toolbar icon and referral card are wired in
     * onCreate, and the camera button is wired only while editing.
     */
    protected void setClickListeners() {
        changePasswordText.setOnClickListener(this);
        countryField.setOnClickListener(this);
        deleteAccountText.setOnClickListener(this);
    }

    private void setupCountrySelection() {
        // A loaded country can carry several calling codes. The nested loop flattens them so the
        // picker lists one row per code: a country with codes A and B becomes two entries that
        // share the same country code.
        ArrayList<Country> loadedCountries = responseHandler.loadCountries();
        ArrayList<Country> flatCountries = new ArrayList<>();
        for (Country country : loadedCountries) {
            for (String code : country.getCallingCodes()) {
                flatCountries.add(country.withCallingCode(code));
            }
        }
        this.countryList = flatCountries;
        // Picks the entry that matches both the stored calling code and the stored country code.
        // Matching only one could choose the wrong row when a country has several codes or several
        // countries share one.
        for (Country country : flatCountries) {
            if (TextUtils.equals(userSession.getCountryPhoneCode(), country.getCallingCode())
                    && TextUtils.equals(userSession.getCountryCode(), country.getCode())) {
                selectCountry(country);
                return;
            }
        }
        // When nothing in the session matches, the first entry becomes the selection.
        if (selectedCountry == null) {
            selectCountry(countryList.get(0));
        }
    }


    private void showCountryPicker() {
        // Stops a second picker from stacking on the first when the field is tapped twice.
        if (countryPickerDialog != null && countryPickerDialog.isShowing()) {
            return;
        }
        countryPickerDialog = new CountryCodeDialog(this, countryList) {
            @Override
            public void onCountrySelected(Country country) {
                selectCountry(country);
                AppUtils.hideKeyboard(ProfileActivity.this);
                dismiss();
            }
        };
        countryPickerDialog.show();
    }


    private void selectCountry(Country country) {
        // Returns without changes for an empty list, or for a pick equal to the current one in
        // both country code and calling code.
        if (countryList.isEmpty() || (selectedCountry != null && TextUtils.equals(selectedCountry.getCode(), country.getCode())
                && TextUtils.equals(selectedCountry.getCallingCode(), country.getCallingCode()))) {
            return;
        }
        // The stored selection and both text fields are updated together. updateProfileRequest
        // reads the calling code and country name from the fields, and the country code and
        // currency from selectedCountry.
        selectedCountry = country;
        countryField.setText(country.getName());
        countryPhoneCodeField.setText(country.getCallingCode());
    }

    private void setChangePasswordVisibility() {
        // Accounts with a social id get no change-password option. validateInputs also checks this
        // visibility before comparing the two password fields.
        changePasswordText.setVisibility(TextUtils.isEmpty(userSession.getSocialId()) ? View.VISIBLE : View.GONE);
    }

    private void setAddressVisibility(boolean visible) {
        addressInputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called with false on create and with true on the first toolbar press. Each field's enabled
     * and focusable-in-touch-mode flags are switched together.
     */
    private void setFieldsEditable(boolean editable) {
        firstNameField.setEnabled(editable);
        mobileNumberField.setEnabled(editable);
        lastNameField.setEnabled(editable);
        addressField.setEnabled(editable);
        newPasswordField.setEnabled(editable);
        confirmPasswordField.setEnabled(editable);
        changePasswordText.setEnabled(editable);
        countryField.setEnabled(false); // never editable directly
        firstNameField.setFocusableInTouchMode(editable);
        mobileNumberField.setFocusableInTouchMode(editable);
        lastNameField.setFocusableInTouchMode(editable);
        addressField.setFocusableInTouchMode(editable);
        newPasswordField.setFocusableInTouchMode(editable);
        confirmPasswordField.setFocusableInTouchMode(editable);
        changePasswordText.setFocusableInTouchMode(editable);
        countryField.setFocusableInTouchMode(false);

        // Accounts with a social id keep their email locked in both modes, so getVerificationType
        // can never report an email change for them.
        if (TextUtils.isEmpty(userSession.getSocialId())) {
            emailField.setEnabled(editable);
            emailField.setFocusableInTouchMode(editable);
        } else {
            emailField.setEnabled(false);
            emailField.setFocusableInTouchMode(false);
        }
        // The camera badge responds only while editing. Removing its listener in view mode blocks
        // picture changes.
        if (editable) {
            imageSelectButton.setOnClickListener(this);
        } else {
            imageSelectButton.setOnClickListener(null);
        }
    }

    private void populateFields() {
        firstNameField.setText(userSession.getFirstName());
        mobileNumberField.setText(userSession.getPhoneNumber());
        lastNameField.setText(userSession.getLastName());
        addressField.setText(userSession.getAddress());
        emailField.setText(userSession.getEmail());
        // The stored picture path is joined onto AppConfig.baseUrl. The default avatar is shown
        // while loading and again if loading fails.
        Glide.with(this)
                .load(AppConfig.baseUrl + userSession.getProfilePicUrl())
                .circleCrop()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.man_user, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.man_user, null))
                .into(profileImageView);
    }

    @Override
    public void onClick(View view) {
        // One handler serves every view registered with this activity, dispatched by view id.
        int id = view.getId();
        if (id == R.id.etSelectCountry) {
            // countryList is null until setupCountrySelection has run.
            if (countryList != null) {
                showCountryPicker();
            }
        } else if (id == R.id.ivToolbarRightIcon3) {
            onSaveClicked();
        } else if (id == R.id.ivProfileImageSelect) {
            requestImagePermissions();
        } else if (id == R.id.cvReferral) {
            shareReferralCode();
        } else if (id == R.id.tvChangePassword) {
            // Toggles the password section. Scrolling happens only when the section opens, and it
            // is posted so it runs after layout.
            if (changePasswordLayout.getVisibility() == View.VISIBLE) {
                changePasswordLayout.setVisibility(View.GONE);
            } else {
                changePasswordLayout.setVisibility(View.VISIBLE);
                scrollView.post(this::scrollToBottom);
            }
        } else if (id == R.id.tvDeleteAccount) {
            showDeleteAccountDialog();
        }
    }


    public void showImageSourceDialog() {
        // Lets the user choose camera or gallery. Each choice starts its intent and then closes
        // the dialog.
        new PicturePickerDialog(this, getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                openCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                openImagePicker();
                dismiss();
            }
        }.show();
    }


    public void requestImagePermissions() {
        // Both permissions must be granted before the picker opens. Android 13 (TIRAMISU) and
        // later check READ_MEDIA_IMAGES; older versions check READ_EXTERNAL_STORAGE.
        int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
            showImageSourceDialog();
        } else {
            // Request code 3 is the one onRequestPermissionsResult accepts. The order, camera
            // first and image read second, is what handlePermissionResult indexes.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.READ_MEDIA_IMAGES}, 3);
        }
    }

    /**
     * The camera writes into a file made by imageFileHelper. From Android 7 (N) on, that file is
     * handed over as a FileProvider content URI with read and write grants; the package name is
     * used as the provider authority. imageUri is kept because the capture result carries no URI
     * when EXTRA_OUTPUT is set.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = imageFileHelper.createImageFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getPackageName(), photoFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 2 routes the result to cropCapturedImage.
        startActivityForResult(cameraIntent, 2);
    }

    private void openImagePicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 routes the result to handleGalleryResult.
        startActivityForResult(galleryIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are routed, so a cancelled pick, capture or crop leaves the
        // current picture and imagePath unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleGalleryResult(data);
                    break;
                case 2:
                    cropCapturedImage();
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(resultCode, data);
                    break;
            }
        }
    }

    /**
     * A gallery result carries the picked URI in its data. That URI replaces imageUri before
     * cropping starts.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            imageUri = data.getData();
            startCrop(imageUri);
        }
    }

    /**
     * The camera result has no URI of its own, so the one stored by openCamera is cropped.
     */
    private void cropCapturedImage() {
        startCrop(imageUri);
    }

    private void handleCropResult(int resultCode, Intent data) {
        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            // On success the cropped file's URI and path replace the earlier ones. The file is
            // then compressed in the background, and setProfileImage receives the compressed path.
            imageUri = result.getUri();
            imagePath = imageUri.getPath();
            new ImageCompressTask(this).setCallback(this::setProfileImage).execute(imagePath);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppUtils.showToast(result.getError().getMessage(), this);
        }
    }

    /**
     * The upload uses the compressed path, while the preview keeps loading the cropped URI.
     */
    private void setProfileImage(String path) {
        imagePath = path;
        Glide.with(this).load(imageUri).into(profileImageView);
    }

    public void startCrop(Uri uri) {
        // The crop library reports back through onActivityResult under its own
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and an empty result array, which Android returns when the
        // request is interrupted.
        if (grantResults.length <= 0 || requestCode != 3) {
            return;
        }
        handlePermissionResult(grantResults);
    }

    /**
     * Index 0 is the camera and index 1 is image read, in the order the request listed them. A
     * denial for which a rationale can be shown opens the explanation dialog. A denial without one
     * closes any open explanation dialog, so a camera denial with "don't ask again" just closes
     * it. When both are granted, the picker opens.
     */
    private void handlePermissionResult(@NonNull int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
                return;
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionDialog();
                return;
            }
        } else {
            showImageSourceDialog();
            return;
        }
        dismissPermissionDialog();
    }

    /**
     * A guard keeps a second explanation dialog from stacking. Retry asks again for both
     * permissions with code 3 and closes the dialog, so the answer comes back through
     * handlePermissionResult.
     */
    private void showCameraPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_camera_permission), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{android.Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    /**
     * Clearing the reference makes the next show build a new dialog.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * The first press, with the fields disabled, switches to edit mode. Later presses validate the
     * form. When a verified phone or email changed, an OTP is requested for only the changed
     * details; otherwise the flow goes straight to the password check. For example, if only the
     * phone changed, params hold id, type, phone and country_phone_code, and then requestOtp runs.
     */
    private void onSaveClicked() {
        if (!firstNameField.isEnabled()) {
            setFieldsEditable(true);
            setToolbarRightIcon(R.drawable.ic_save, this);
        } else if (validateInputs()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", userSession.getUserId());
            params.put("type", String.valueOf(7));
            switch (getVerificationType()) {
                case VERIFY_PHONE -> {
                    params.put("phone", mobileNumberField.getText().toString());
                    params.put("country_phone_code", countryPhoneCodeField.getText().toString());
                }
                case VERIFY_EMAIL -> params.put("email", emailField.getText().toString());
                case VERIFY_EMAIL_PHONE -> {
                    params.put("email", emailField.getText().toString());
                    params.put("phone", mobileNumberField.getText().toString());
                    params.put("country_phone_code", countryPhoneCodeField.getText().toString());
                }
                // With nothing to verify, the OTP request is skipped and the early return stops
                // requestOtp from running.
                default -> {
                    verifyPassword(false);
                    return;
                }
            }
            requestOtp(params);
        }
    }

    private void requestOtp(HashMap<String, Object> params) {
        // The progress indicator opened here is dismissed on failure, or on a response that
        // responseHandler accepts.
        AppUtils.showProgress(this, false);
        Call<OtpResponse> call = ApiClient.getClient().create(ApiInterface.class).getOtpVerify(params);
        call.enqueue(new Callback<>() {

            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                if (responseHandler.isSuccessful(response)) {
                    AppUtils.dismissProgress();
                    // A well-formed body reporting failure is passed to handleErrorCode with the
                    // server's code and phrase.
                    if (response.body().isSuccess()) {
                        // Recomputes the verification type from the current fields. Single-channel
                        // cases pass an empty first hint and false, so only the second input is
                        // shown. The combined case fills both hints and passes true.
                        switch (getVerificationType()) {
                            case VERIFY_PHONE ->
                                    showOtpDialog(params, "", getResources().getString(R.string.text_phone_otp), false);
                            case VERIFY_EMAIL ->
                                    showOtpDialog(params, "", getResources().getString(R.string.text_email_otp), false);
                            case VERIFY_EMAIL_PHONE ->
                                    showOtpDialog(params, getResources().getString(R.string.text_email_otp), getResources().getString(R.string.text_phone_otp), true);
                        }

                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), ProfileActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable throwable) {
                ErrorLogger.logThrowable("REGISTER_FRAGMENT", throwable);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Returns early if an OTP dialog is already open. This happens, for example, when onResend
     * triggers requestOtp again and its success path tries to show another one.
     */
    private void showOtpDialog(HashMap<String, Object> params, String emailHint, String smsHint, boolean isEmailWithSMS) {
        if (verifyOtpDialog != null && verifyOtpDialog.isShowing()) {
            return;
        }
        verifyOtpDialog = new VerificationDialog(this, getResources().getString(R.string.text_verify_detail), getResources().getString(R.string.msg_verify_detail), getResources().getString(R.string.text_ok), emailHint, smsHint, isEmailWithSMS, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, true) {

            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onConfirm(CustomFontEditTextView firstEditTextView, CustomFontEditTextView secondEditTextView) {
                switch (getVerificationType()) {
                    case VERIFY_EMAIL_PHONE -> {
                        // The email code is checked first, so an empty email code is flagged
                        // before the SMS code is looked at.
                        if (TextUtils.isEmpty(firstEditTextView.getText())) {
                            firstEditTextView.setError(getResources().getString(R.string.msg_email_otp_wrong));
                            return;
                        } else if (!TextUtils.isEmpty(secondEditTextView.getText())) {
                            emailOtp = firstEditTextView.getText().toString();
                            smsOtp = secondEditTextView.getText().toString();
                            dismiss();
                            verifyPassword(false);
                        } else {
                            secondEditTextView.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                            return;
                        }
                    }
                    case VERIFY_PHONE -> {
                        if (!TextUtils.isEmpty(secondEditTextView.getText())) {
                            smsOtp = secondEditTextView.getText().toString();
                            dismiss();
                            verifyPassword(false);
                        } else {
                            secondEditTextView.setError(getResources().getString(R.string.msg_sms_otp_wrong));
                            return;
                        }
                    }
                    case VERIFY_EMAIL -> {
                        if (!TextUtils.isEmpty(secondEditTextView.getText())) {
                            emailOtp = secondEditTextView.getText().toString();
                            dismiss();
                            verifyPassword(false);
                        } else {
                            secondEditTextView.setError(getResources().getString(R.string.msg_email_otp_wrong));
                            return;
                        }
                    }
                }
            }

            @Override
            public void onResend() {
                // Resends using the same params that started the OTP step.
                requestOtp(params);
            }
        };
        verifyOtpDialog.show();
    }

    /**
     * Accounts without a social id must confirm with their password before an update or deletion.
     * Accounts with a social id skip the dialog and go straight on; an update then passes an empty
     * old password.
     */
    private void verifyPassword(boolean isToDelete) {
        if (TextUtils.isEmpty(userSession.getSocialId())) {
            if (verifyPasswordDialog != null && verifyPasswordDialog.isShowing()) {
                return;
            }
            verifyPasswordDialog = new VerificationDialog(this, getResources().getString(R.string.text_verify_account), getResources().getString(R.string.msg_enter_password_which_used_in_register), getResources().getString(R.string.text_ok), "", getResources().getString(R.string.text_password), false, InputType.TYPE_CLASS_TEXT, InputType.TYPE_TEXT_VARIATION_PASSWORD, false) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onConfirm(CustomFontEditTextView firstEditTextView, CustomFontEditTextView secondEditTextView) {
                    // Empty and too-short inputs show an error and keep the dialog open. The
                    // minimum of 6 characters is checked on trimmed text, but the untrimmed text
                    // is what gets stored and sent.
                    if (secondEditTextView.getText().toString().isEmpty()) {
                        secondEditTextView.setError(getString(R.string.msg_enter_password));
                    } else if (secondEditTextView.getText().toString().trim().length() < 6) {
                        secondEditTextView.setError(getString(R.string.msg_please_enter_valid_password));
                    } else {
                        password = secondEditTextView.getText().toString();
                        dismiss();
                        // isToDelete chooses the next step. Deletion reads the password field set
                        // above; the update receives the typed text as oldPassword.
                        if(isToDelete) {
                            deleteAccount();
                        } else {
                            updateProfileRequest(secondEditTextView.getText().toString());
                        }
                    }
                }

                @Override
                public void onResend() {
                }
            };
            verifyPasswordDialog.show();
        } else {
            if(isToDelete) {
                deleteAccount();
            } else {
                updateProfileRequest("");
            }
        }
    }

    /**
     * Sends the token, user id, social id and confirmed password. On success, local state is wiped
     * and the app moves to login.
     */
    private void deleteAccount() {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_token", userSession.getServerToken());
        params.put("user_id", userSession.getUserId());
        params.put("social_id", userSession.getSocialId());
        params.put("password", password);


        Call<IsSuccessResponse> call = ApiClient.getClient().create(ApiInterface.class).deleteAccount(params);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                // Progress is dismissed before any check, so every response closes it. A null body
                // is skipped without a message.
                AppUtils.dismissProgress();
                if (ApiResponseHandler.getInstance().isSuccessful(response) && response.body() != null) {
                    if (response.body().isSuccess()) {
                        // After the device token is replaced with a random string, the session,
                        // preferences, cached app data, stored notifications and current booking
                        // are all cleared before going to login.
                        userSession.setDeviceToken(AppUtils.randomString());
                        userSession.clearSession();
                        userSession.clearPreferences();
                        AppDataManager.getInstance().clear();
                        NotificationStore.getInstance(ProfileActivity.this).clearAll();
                        currentBooking.clearCurrentBookingModel();
                        navigateToLogin();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), ProfileActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, @NonNull Throwable throwable) {
                ErrorLogger.logThrowable(logTag, throwable);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure: first name, last
     * name, phone length, the new-password rule (only when one is typed), password match (only
     * while the change option is shown), then email. The failing field gets the error and focus.
     * The method returns true when no message was set.
     */
    protected boolean validateInputs() {
        String errorMsg = null;
        CustomFontEditTextView errorView = null;

        Validator emailValidator = InputValidator.validateEmail(this, emailField.getText().toString().trim());
        // Both validators run up front, but their results are used only when the chain reaches
        // them.
        Validator passwordValidator = InputValidator.validatePassword(this, newPasswordField.getText().toString().trim());

        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            errorMsg = getResources().getString(R.string.msg_please_enter_valid_name);
            errorView = firstNameField;
        } else if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            errorMsg = getResources().getString(R.string.msg_please_enter_valid_name);
            errorView = lastNameField;
        } else if (InputValidator.isPhoneLengthInvalid(this, mobileNumberField.getText().toString())) {
            errorMsg = InputValidator.getPhoneLengthError(this);
            errorView = mobileNumberField;
        } else if (!TextUtils.isEmpty(newPasswordField.getText().toString()) && !passwordValidator.isValid()) {
            errorMsg = passwordValidator.getErrorMsg();
            errorView = newPasswordField;
        } else if (changePasswordText.getVisibility() == View.VISIBLE && !newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            errorMsg = getString(R.string.msg_incorrect_confirm_password);
            errorView = confirmPasswordField;
        } else if (!emailValidator.isValid()) {
            errorMsg = emailValidator.getErrorMsg();
            errorView = emailField;
        }

        if (errorView != null) {
            errorView.setError(errorMsg);
            errorView.requestFocus();
        }

        return TextUtils.isEmpty(errorMsg);
    }

    /**
     * Builds a multipart request from the edited fields, the stored OTP codes and the selected
     * country. Which password and login keys are sent depends on whether the account has a social
     * id. An image part is added only when the crop and compress flow produced a path.
     */
    private void updateProfileRequest(String oldPassword) {
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("server_token", ApiClient.toRequestBody(userSession.getServerToken()));
        params.put("user_id", ApiClient.toRequestBody(userSession.getUserId()));
        params.put("first_name", ApiClient.toRequestBody(firstNameField.getText().toString()));
        params.put("last_name", ApiClient.toRequestBody(lastNameField.getText().toString()));
        params.put("phone", ApiClient.toRequestBody(mobileNumberField.getText().toString()));
        params.put("address", ApiClient.toRequestBody(addressField.getText().toString()));
        params.put("email", ApiClient.toRequestBody(emailField.getText().toString()));
        // The server checks the codes the user typed and sets the verified flags itself
        params.put("sms_otp", ApiClient.toRequestBody(smsOtp));
        params.put("email_otp", ApiClient.toRequestBody(emailOtp));
        // Manual accounts send the confirmed old password and the new-password field, which may be
        // empty. Accounts with a social id send empty passwords along with their social id.
        if (TextUtils.isEmpty(userSession.getSocialId())) {
            params.put("old_password", ApiClient.toRequestBody(oldPassword));
            params.put("new_password", ApiClient.toRequestBody(newPasswordField.getText().toString()));
            params.put("social_id", ApiClient.toRequestBody(""));
            params.put("login_by", ApiClient.toRequestBody("manual"));
        } else {
            params.put("old_password", ApiClient.toRequestBody(""));
            params.put("new_password", ApiClient.toRequestBody(""));
            params.put("social_id", ApiClient.toRequestBody(userSession.getSocialId()));
            params.put("login_by", ApiClient.toRequestBody("social"));
        }

        params.put("country_phone_code", ApiClient.toRequestBody(countryPhoneCodeField.getText().toString()));
        params.put("country_code", ApiClient.toRequestBody(selectedCountry.getCode()));
        // Only the first currency listed for the selected country is sent.
        params.put("currency", ApiClient.toRequestBody(selectedCountry.getCurrencies().get(0)));
        params.put("country_name", ApiClient.toRequestBody(countryField.getText().toString()));

        AppUtils.showProgress(this, false);

        MultipartBody.Part profileImage = TextUtils.isEmpty(imagePath) ? null : ApiClient.toMultipart(this, imagePath, "image_url");
        Call<UserDataResponse> call = ApiClient.getClient().create(ApiInterface.class).updateProfile(profileImage, params);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                // saveUserData decides whether the call succeeded and stores the returned user. On
                // success the server's message is shown and the screen closes.
                if (responseHandler.saveUserData(response)) {
                    AppUtils.showMessage(response.body().getStatusPhrase(), ProfileActivity.this);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, @NonNull Throwable throwable) {
                ErrorLogger.logThrowable("PROFILE_ACTIVITY", throwable);
                AppUtils.dismissProgress();
            }
        });
    }


    private void shareReferralCode() {
        // Shares the app name, then on a new line the referral message and code, through the
        // system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.msg_use_referral_code) + " " + userSession.getReferralCode());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_share_referral)));
    }

    /**
     * A channel counts as changed only if the session requires its verification and the field
     * differs from the stored value. For example, with phone verification on and the number
     * edited, but email verification off and the email edited, the result is VERIFY_PHONE. The
     * result is recomputed on every call, so it follows the fields as they are at that moment.
     */
    private int getVerificationType() {

        var isPhoneChanged = userSession.isPhoneVerification() && !TextUtils.equals(mobileNumberField.getText().toString(), userSession.getPhoneNumber());
        var isEmailChanged = userSession.isEmailVerification() && !TextUtils.equals(emailField.getText().toString(), userSession.getEmail());

        if (isEmailChanged && isPhoneChanged) {
            return VERIFY_EMAIL_PHONE;
        }
        if (isPhoneChanged) {
            return VERIFY_PHONE;
        }
        if (isEmailChanged) {
            return VERIFY_EMAIL;
        }
        return VERIFY_NONE;
    }

    private void showDeleteAccountDialog() {
        // No dialog is shown on a finishing activity or while one is already open.
        if (isFinishing()) {
            return;
        }
        if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {
            return;
        }

        deleteAccountDialog = new CustomAlertDialog(this, getString(R.string.text_delete_account), getString(R.string.msg_are_you_sure_delete_account), getString(R.string.text_yes)) {
            @Override
            public void onLeftClick() {
                dismissDeleteAccountDialog();
            }

            @Override
            public void onRightClick() {
                // Confirming closes this dialog and moves on to the password check with isToDelete
                // set.
                dismissDeleteAccountDialog();
                verifyPassword(true);


            }
        };
        deleteAccountDialog.show();
    }


    private void dismissDeleteAccountDialog() {
        if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {
            deleteAccountDialog.dismiss();
            deleteAccountDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onBackNavigation() {
        // Hides the keyboard before leaving, so it does not stay over the previous screen.
        AppUtils.hideKeyboard(this);
        onBackPressed();
    }

}

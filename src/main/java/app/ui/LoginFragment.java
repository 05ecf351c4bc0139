/*
 * Presents the sign-in form in a bottom sheet hosted by LoginActivity and also offers language
 * switching, phone-based password recovery and an app reset reached through a touch on the logo.
 * onCreate captures the host, onCreateView binds the views and lets the host set up its social
 * sign-in buttons, and onActivityCreated configures the identifier hint, social visibility,
 * language spinner and listeners. Tapping login or pressing done on the password field runs
 * validateInputs and then login, which posts the credentials and, once the user data is saved,
 * either returns a result or opens the home screen. Password recovery chains three dialogs: phone
 * entry, code verification, then a new password.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldedor.LoginActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.models.validations.Validator;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import app.api.response.ApiClient;

import app.common.AppConfig;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.InputValidator;
import app.common.UserSession;

import app.data.AppDataManager;
import app.database.NotificationStore;

import app.dialogs.OtpVerificationDialog;
import app.dialogs.ResetAppDialog;
import app.dialogs.ResetPasswordDialog;
import app.dialogs.VerificationDialog;

import app.listeners.ActionTouchListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class LoginFragment extends BottomSheetDialogFragment
        implements TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Holds an email, a phone number or either, depending on the hint chosen by updateEmailHint.
     */
    private EditText emailInput;

    private EditText passwordInput;
    private CustomFontTextView forgotPasswordView;
    private CustomFontButton loginButton;
    private Spinner languageSpinner;
    /**
     * Set by casting in onCreate; the fragment reads the session, booking and response handler
     * through it.
     */
    private LoginActivity activity;
    private LinearLayout socialButtons;
    private View logoView;
    /**
     * Kept so a second tap does not open another copy and so the dialog can be closed once the
     * reset request succeeds.
     */
    private VerificationDialog forgotPasswordDialog;
    /**
     * Its hint text is compared in validateInputs to choose the validation rule, so the hint also
     * records the login mode.
     */
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private SignInButton googleButton;

    private void setSocialVisible(boolean visible) {
        socialButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the hint from the session's login flags: both email and phone, phone only, otherwise
     * email (including when neither flag is set). Only phone-only mode switches the keyboard to
     * phone input and caps the length; the combined mode keeps the default input type so an email
     * can still be typed.
     */
    private void updateEmailHint() {

        if (activity.userSession.isLoginByEmail() && activity.userSession.isLoginByPhone()) {
            emailLayout.setHint(getResources().getString(R.string.text_email_or_phone));
        } else if (activity.userSession.isLoginByPhone()) {
            emailLayout.setHint(getResources().getString(R.string.text_phone));
            emailInput.setInputType(InputType.TYPE_CLASS_PHONE);
            InputValidator.setPhoneMaxLength(activity, emailInput);
        } else {
            emailLayout.setHint(getResources().getString(R.string.text_email));
        }
    }


    /**
     * Sends the phone number with a fixed type value to the forgot-password endpoint. On success
     * it closes the phone dialog if still open and opens the code dialog for the same number; when
     * that reports verification, its user id and server token open the new-password dialog. A
     * failure flag goes to the shared error handler and a network failure is only logged.
     */
    private void requestPasswordReset(String phone) {

        AppUtils.showProgress(activity, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 7);
        map.put("phone", phone);

        ApiClient.getClient()
                .create(ApiInterface.class)
                .forgotPassword(map)
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        AppUtils.dismissProgress();
                        // The body is read only after the activity's response handler accepts the
                        // response.
                        if (activity.responseHandler.isSuccessful(response)) {

                            if (response.body().isSuccess()) {
                                if(forgotPasswordDialog != null && forgotPasswordDialog.isShowing()){
                                    forgotPasswordDialog.dismiss();
                                }
                                new OtpVerificationDialog(activity, phone) {
                                    @Override
                                    public void onVerified(String userId, String serverToken) {
                                        new ResetPasswordDialog(activity, userId, serverToken) {
                                        }.show();
                                    }
                                }.show();
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(),
                                        response.body().getStatusPhrase(), activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        ErrorLogger.logThrowable("LOG_IN_FRAGMENT",t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * The name array feeds the spinner and the code array is read by the same position, so both
     * resource arrays must list languages in the same order. Choosing a different code stores it
     * and its resolved index, flags the change, finishes every activity in the task and restarts
     * the app.
     */
    private void setupLanguageSpinner() {
        final TypedArray languageCodes = activity.getResources().obtainTypedArray(R.array.language_code);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.language_name, R.layout.spiner_view_small);
        adapter.setDropDownViewResource(R.layout.item_spiner_view_small);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String code = languageCodes.getString(position);
                // Picking the stored language does nothing; this also covers the setSelection call
                // below, which may fire this listener with the current code without causing a
                // restart.
                if (!TextUtils.equals(activity.userSession.getLanguageCode(), code)) {
                    activity.userSession.setLanguageCode(code);
                    activity.userSession.setLanguageIndex(activity.resolveLanguage(code, activity.currentBooking.getLangs(), false));
                    CurrentBooking.getInstance().setLanguageChanged(true);
                    activity.finishAffinity();
                    activity.restartApp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects the entry whose code matches the stored one; if none matches, no selection is
        // made here.
        for (int languageIndex = 0, count = languageCodes.length(); languageIndex < count; languageIndex++) {
            String arrayCode = languageCodes.getString(languageIndex);
            if (TextUtils.equals(activity.userSession.getLanguageCode(), arrayCode)) {
                languageSpinner.setSelection(languageIndex);
                break;
            }
        }
    }

    /**
     * Returns early while the dialog is already showing. The dialog asks only for a phone number;
     * on confirm the second field is checked for length, showing the error on that field or
     * starting the reset request. Resend does nothing here and the left button closes the dialog.
     */
    private void showForgotPasswordDialog() {
        if(forgotPasswordDialog != null && forgotPasswordDialog.isShowing()){
            return;
        }
        forgotPasswordDialog = new VerificationDialog(activity,
                activity.getString(R.string.text_forgot_password),
                activity.getString(R.string.msg_forgot_password), activity.getString(R.string.text_reset_password),
                null, activity.getString(R.string.text_phone), false,
                InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_PHONE,false) {

            @Override
            public void onResend() {

            }

            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onConfirm(CustomFontEditTextView editTextOne, CustomFontEditTextView editTextTwo) {
                String phone = editTextTwo.getText().toString();
                if (InputValidator.isPhoneLengthInvalid(activity, phone)) {
                    editTextTwo.setError(InputValidator.getPhoneLengthError(activity));
                } else {
                    requestPasswordReset(phone);
                }
            }
        };
        forgotPasswordDialog.show();
    }

    // Restores the default server URLs and clears all stored session data
    private void showResetAppDialog() {
        new ResetAppDialog(activity) {
            @Override
            public void onConfirmReset() {

                UserSession.getInstance(activity).setApiUrl(AppConfig.apiUrl);
                UserSession.getInstance(activity).setWebUrl(AppConfig.webUrl);
                UserSession.getInstance(activity).setBaseUrl(AppConfig.baseUrl);
                // A new random device token replaces the old one; login sends this value as both
                // device_token and cart_unique_token.
                activity.userSession.setDeviceToken(AppUtils.randomString());
                activity.userSession.clearSession();
                activity.userSession.clearCountryDetail();
                AppDataManager.getInstance().clear();
                NotificationStore.getInstance(activity).clearAll();
                activity.currentBooking.clearCurrentBookingModel();
                // After every local store is cleared, the host activity takes over through
                // onServerReset.
                activity.onServerReset();
            }
        }.show();
    }

    /**
     * Returns null when the trimmed password passes; otherwise shows the message on the password
     * layout, focuses the field and returns it. Callers treat an empty result as success.
     */
    private String validatePassword() {
        Validator validator = InputValidator.validatePassword(activity, passwordInput.getText().toString().trim());
        String errorMessage = null;
        if (!validator.isValid()) {
            errorMessage = validator.getErrorMsg();
            passwordLayout.setError(errorMessage);
            passwordInput.requestFocus();
        }
        return errorMessage;
    }

    /**
     * The mode is read back from the hint text. Email-or-phone accepts a valid email or a phone of
     * valid length, for example "5551234567" fails the email check but passes the length check, so
     * only the password is checked next. Phone mode checks length only, email mode uses the email
     * validator. The password is validated only after the identifier passes, so at most one error
     * is shown. If the hint matches none of the three texts, no check runs and the result is true.
     */
    protected boolean validateInputs() {
        String errorMsg = null;
        Validator validator = InputValidator.validateEmail(activity, emailInput.getText().toString().trim());


        if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email_or_phone))) {
            if (!validator.isValid()) {
                // In combined mode an input that is neither a valid email nor a phone of valid
                // length gets one message covering both.
                if (InputValidator.isPhoneLengthInvalid(activity, emailInput.getText().toString())) {
                    errorMsg = getString(R.string.msg_please_enter_valid_email_or_phone);
                    emailLayout.setError(errorMsg);
                    emailInput.requestFocus();
                } else {
                    errorMsg = validatePassword();
                }
            } else {
                errorMsg = validatePassword();
            }

        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_phone))) {
            if (InputValidator.isPhoneLengthInvalid(activity, emailInput.getText().toString())) {
                errorMsg = InputValidator.getPhoneLengthError(activity);
                emailLayout.setError(errorMsg);
                emailInput.requestFocus();
            } else {
                errorMsg = validatePassword();
            }

        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email))) {
            if (validator.isValid()) {
                errorMsg = validatePassword();
            } else {
                errorMsg = validator.getErrorMsg();
                emailLayout.setError(errorMsg);
                emailInput.requestFocus();
            }
        }
        return TextUtils.isEmpty(errorMsg);
    }

    /**
     * An empty social id means a manual login with the typed email and password; any other value
     * means a social login with blank credentials. Both send the device token as cart and device
     * token, the device type and the app version.
     */
    public void login(String socialId) {
        HashMap<String, Object> map = new HashMap<>();
        String loginBy;
        if (TextUtils.isEmpty(socialId)) {
            loginBy = "manual";
            map.put("email", this.emailInput.getText().toString());
            map.put("password", this.passwordInput.getText().toString());
            map.put("social_id", socialId);
        } else {
            loginBy = "social";
            map.put("email", "");
            map.put("password", "");
            map.put("social_id", socialId);
        }

        map.put("login_by", loginBy);
        map.put("cart_unique_token", activity.userSession.getDeviceToken());
        map.put("device_type", "android");
        map.put("device_token", activity.userSession.getDeviceToken());
        map.put("app_version", activity.getAppVersion());
        AppUtils.showProgress(activity, false);


        ApiClient.getClient()
                .create(ApiInterface.class)
                .login(map)
                .enqueue(new Callback<UserDataResponse>() {
                    @Override
                    public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                        // saveUserData both decides success and stores the user data; only then is
                        // the status message shown.
                        if (activity.responseHandler.saveUserData(response)) {
                            AppUtils.showMessage(response.body().getStatusPhrase(), activity);
                            // When the login screen was opened for a result it returns RESULT_OK
                            // and closes; otherwise the booking city is cleared before going home.
                            if (activity.isOpenForResult) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finishAfterTransition();
                            } else {
                                CurrentBooking.getInstance().setBookCityId("");
                                activity.goToHomeActivity();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDataResponse> call, Throwable t) {
                        ErrorLogger.logThrowable("LOG_IN_FRAGMENT",t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint must be set before any validation runs, because validateInputs picks its rule
        // from it.
        updateEmailHint();
        setSocialVisible(activity.userSession.isLoginBySocial());
        setupLanguageSpinner();
        forgotPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(this);
        // Which touch sequence counts as an action is decided by ActionTouchListener; when it
        // fires, the reset confirmation opens.
        logoView.setOnTouchListener(new ActionTouchListener() {
            @Override
            protected void onAction() {
                showResetAppDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Login runs only when validation passes; register asks the host to open its register
        // form, passing false.
        if (i == R.id.btnLogin) {
            if (validateInputs()) {
                login("");
            }
        } else if (i == R.id.tvForgotPassword) {
            showForgotPasswordDialog();

        } else if (i == R.id.btnRegisterNow) {
            activity.openRegisterFragment(false);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LoginActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_login, container, false);
        emailInput = root.findViewById(R.id.etLoginEmail);
        passwordInput = root.findViewById(R.id.etLoginPassword);
        forgotPasswordView = root.findViewById(R.id.tvForgotPassword);
        loginButton = root.findViewById(R.id.btnLogin);
        emailLayout = root.findViewById(R.id.tilEmail);
        passwordLayout = root.findViewById(R.id.tilPassword);
        languageSpinner = root.findViewById(R.id.spinnerLanguage);
        logoView = root.findViewById(R.id.ivAppLogo);
        root.findViewById(R.id.btnRegisterNow).setOnClickListener(this);
        socialButtons = root.findViewById(R.id.llSocialButton);
        googleButton = root.findViewById(R.id.btnGoogleLogin);
        // The host wires its social sign-in buttons inside this layout.
        activity.initFBLogin(root);
        activity.initGoogleLogin(root);
        activity.initTwitterLogin(root);
        ((TextView) googleButton.getChildAt(0)).setText(getResources().getString(R.string.google_sign_up));
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the sheet backs out of the host, but not when a register fragment is present or
        // the host is already finishing.
        if (activity != null && activity.registerFragment == null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    /**
     * Only the done action on the password field is handled, following the same path as the login
     * button and consuming the event; anything else returns false so default handling continues.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (view.getId() == R.id.etLoginPassword) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateInputs()) {
                    login("");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Locks the sheet open at each start: dragging is off and the state is expanded.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog d = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = d.getBehavior();
            bottomSheetBehavior.setDraggable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}

/*
 * Shows a bottom sheet where the user types a code sent to a phone number, and asks the server to
 * check it. The constructor builds the views and starts a 60-second countdown. Tapping the resend
 * text calls the server again only after that countdown has ended, and a successful resend starts
 * it over. Submitting six characters posts them with the phone number. On a success body the
 * dialog closes and hands the returned id and server token to the subclass through onVerified. The
 * timerRunning flag is shared by the timer, the resend click and the detach hook.
 */
package app.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.responsemodels.ForgotPasswordOTPVerificationResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;

import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ThemeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OtpVerificationDialog extends BottomSheetDialog
        implements View.OnClickListener {
    /**
     * Countdown length in seconds; startResendTimer multiplies it by 1000 for the timer.
     */
    private final int resendDelay = 60;
    private final Context context;
    private final CustomFontEditTextView otpField;
    private final TextInputLayout otpLayout;
    private final TextView resendTimerText, resendText;
    private CountDownTimer resendTimer;
    /**
     * True while a countdown is live. It stops a second timer from starting and blocks resend
     * clicks, and only stopResendTimer clears it.
     */
    private boolean timerRunning = false;
    private final String phone;

    /**
     * Instantiates a new OTP verification dialog and starts the resend countdown.
     *
     * @param context the context
     * @param phone   the phone number the OTP was sent to
     */
    public OtpVerificationDialog(Context context, String phone) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password_otp_verification);
        this.phone = phone;
        this.context = context;
        this.otpField = findViewById(R.id.etOtp);
        otpLayout = findViewById(R.id.textInputLayoutOtp);
        otpLayout.setHint(context.getString(R.string.text_phone_otp));
        resendTimerText = findViewById(R.id.tvResendIn);
        resendText = findViewById(R.id.tvResend);
        resendText.setOnClickListener(this);
        // The dialog is not cancelable, so this button is the way to close it without a verified
        // code; closing here never calls onVerified.
        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onCancel);
        findViewById(R.id.btnPositive).setOnClickListener(v -> onSubmit(context, v));
        getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        setCancelable(false);
        // Starts the first countdown at once, so resending is locked for resendDelay seconds after
        // the dialog is built.
        startResendTimer(resendDelay);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private void verifyOtp(String otp) {
        // The request body is a map posted with the phone number from the constructor and the
        // trimmed code; the progress shown here is dismissed in both callbacks.
        final HashMap<String, Object> map = new HashMap<>();
        AppUtils.showProgress(context, false);
        map.put("type", 7);
        map.put("phone", phone);
        map.put("otp", otp);
        ApiClient.getClient().create(ApiInterface.class).verifyForgotPasswordOTP(map).enqueue(new Callback<ForgotPasswordOTPVerificationResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordOTPVerificationResponse> call, Response<ForgotPasswordOTPVerificationResponse> response) {
                AppUtils.dismissProgress();
                if (ApiResponseHandler.getInstance().isSuccessful(response)) {
                    // Dismisses before calling onVerified, so the subclass acts after the dialog
                    // is gone.
                    if (response.body().isSuccess()) {
                        dismiss();
                        ForgotPasswordOTPVerificationResponse data = response.body();
                        onVerified(data.getId(), data.getServerToken());
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), context);
                    }
                }
            }

            // On a transport failure the throwable is logged under the given tag, the progress is
            // hidden and the dialog stays open for another try.
            @Override
            public void onFailure(Call<ForgotPasswordOTPVerificationResponse> call, Throwable throwable) {
                ErrorLogger.logThrowable("LOG_IN_FRAGMENT", throwable);
                AppUtils.dismissProgress();
            }
        });
    }


    private void onCancel(View v) {

        dismiss();
    }

    /**
     * Called only after a success body, with the id and server token from that response;
     * subclasses decide what follows.
     */
    public abstract void onVerified(String id, String token);

    private void onSubmit(Context context, View v) {
        // Accepts exactly six characters after trimming: " 123456 " passes, while "12345" or
        // "1234567" shows the toast instead.
        if (otpField.getText().toString().trim().length() == 6) {
            verifyOtp(otpField.getText().toString().trim());

        } else {
            AppUtils.showToast(context.getResources().getString(R.string.please_enter_otp), context);
        }


    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels any live countdown so its ticks no longer write into the views of a detached
        // dialog.
        stopResendTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvResend:
                // Taps during a countdown are ignored.
                if (!timerRunning) {
                    resendOtp(phone);
                }
                break;
        }
    }

    private void startResendTimer(long secs) {
        // The label switches to its waiting text even when a timer is already running, and in that
        // case no new timer starts below.
        resendText.setText(getContext().getString(R.string.text_resend_code_in));
        resendText.setTextColor(ThemeUtils.getTextColor(context));

        if (!timerRunning && (secs > 0)) {
            timerRunning = true;
            resendTimer = new CountDownTimer(secs * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Renders the remaining time as minutes within the hour and seconds within the
                    // minute: 75,000 ms gives 1 minute and 75 - 60 = 15 seconds, shown as "01:15".
                    String hms = String.format(Locale.US, "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    resendTimerText.setText(hms);
                }

                @Override
                public void onFinish() {
                    // Clears timerRunning so the next resend tap is accepted, then switches the
                    // label to its ready text in the primary color.
                    stopResendTimer();
                    resendTimerText.setText("");
                    resendText.setText(getContext().getString(R.string.text_resend_code));
                    resendText.setTextColor(ThemeUtils.primaryColor);
                }
            }.start();
        }
    }

    private void stopResendTimer() {
        // Does nothing when no countdown is live, so calling it twice, or after onFinish, has no
        // effect.
        if (timerRunning) {
            timerRunning = false;
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    private void resendOtp(String phone) {
        final HashMap<String, Object> map = new HashMap<>();
        AppUtils.showProgress(context, false);
        map.put("type", 7);
        map.put("phone", phone);
        ApiClient.getClient().create(ApiInterface.class).forgotPassword(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (ApiResponseHandler.getInstance().isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // Restarts the full countdown, which locks resending again.
                        startResendTimer(resendDelay);
                        AppUtils.showToast(context.getResources().getString(R.string.text_resent_code), context);


                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), context);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                ErrorLogger.logThrowable("LOG_IN_FRAGMENT", throwable);
                AppUtils.dismissProgress();
            }
        });
    }
}

/*
 * Non-cancelable bottom sheet for entering a code or credentials in up to two text fields, with an
 * optional resend link guarded by a 60-second countdown. The constructor sets input types, hints,
 * phone length limits and visibility, and it starts the countdown when resend is shown. Confirm
 * clicks and the Done action on the second field both pass the two fields to onConfirm; the left
 * icon goes to onLeftClick. A timerRunning flag, shared by the timer methods, blocks resend clicks
 * and new timers while a countdown runs. The timer is cancelled when the window detaches.
 */
package app.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.component.CustomFontEditTextView;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import app.common.InputValidator;
import app.common.ThemeUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class VerificationDialog extends BottomSheetDialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private final Button rightButton;
    private final TextView messageView;
    private final TextView titleView;
    private final ImageView leftIcon;
    /**
     * Countdown length in seconds, used both at construction and after each resend.
     */
    private final int resendSeconds = 60;
    private final CustomFontEditTextView inputTwo;
    private final CustomFontEditTextView inputOne;
    private final TextInputLayout inputLayoutOne;
    private final TextInputLayout inputLayoutTwo;
    private final TextView resendInLabel;
    private final TextView resendView;
    private final LinearLayout resendLayout;
    /**
     * Holds the live countdown; it is non-null only while timerRunning is true.
     */
    private CountDownTimer resendTimer;
    /**
     * Gates both resend clicks and the start of another countdown.
     */
    private boolean timerRunning = false;

    public VerificationDialog(Context context, String title, String message, String rightText, String hint1, String hint2, boolean showFirstInputBox, int firstInputType, int secInputType,boolean showResend) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_verification);
        this.messageView = findViewById(R.id.tvDialogAlertMessage);
        this.titleView = findViewById(R.id.tvDialogAlertTitle);
        this.leftIcon = findViewById(R.id.btnDialogAlertLeft);
        this.rightButton = findViewById(R.id.btnDialogAlertRight);
        this.inputOne = findViewById(R.id.etDialogEditTextOne);
        this.inputTwo = findViewById(R.id.etDialogEditTextTwo);
        this.inputLayoutOne = findViewById(R.id.dialogItlOne);
        this.inputLayoutTwo = findViewById(R.id.dialogItlTwo);
        leftIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        rightButton.setText(rightText);
        inputTwo.setInputType(secInputType);
        inputOne.setInputType(firstInputType);
        inputTwo.setOnEditorActionListener(this);
        inputLayoutOne.setHint(hint1);
        inputLayoutTwo.setHint(hint2);

        // The password toggle is added only when secInputType equals TYPE_TEXT_VARIATION_PASSWORD
        // exactly, so a combined value such as TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD does
        // not match.
        if(secInputType==InputType.TYPE_TEXT_VARIATION_PASSWORD){
            inputLayoutTwo.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        }
        // The first field is only made visible here, never hidden, so it keeps the visibility the
        // layout gives it when showFirstInputBox is false.
        if(showFirstInputBox){
            inputOne.setVisibility(View.VISIBLE);
            inputLayoutOne.setVisibility(View.VISIBLE);
        }
        // The phone length limit applies only when the type equals TYPE_CLASS_PHONE exactly,
        // checked separately for each field.
        if(firstInputType==InputType.TYPE_CLASS_PHONE){
            InputValidator.setPhoneMaxLength(context,inputOne);
        }
        if(secInputType==InputType.TYPE_CLASS_PHONE){
            InputValidator.setPhoneMaxLength(context,inputTwo);
        }
        resendInLabel = findViewById(R.id.tvResendIn);
        resendView = findViewById(R.id.tvResend);
        resendView.setOnClickListener(this);
        resendLayout = findViewById(R.id.llResentOtp);
        if(showResend){
            resendLayout.setVisibility(View.VISIBLE);
            startResendTimer(resendSeconds);
        }else {
            resendLayout.setVisibility(View.GONE);
        }

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Resize mode lets the window shrink above the keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setCancelable(false);
    }

    /**
     * The label switches to the "resend in" text even when no timer starts, either because one is
     * already running or because seconds is not positive.
     */
    private void startResendTimer(int seconds) {
        resendView.setText(getContext().getString(R.string.text_resend_code_in));
        resendView.setTextColor(ThemeUtils.getTextColor(getContext()));
        if(!timerRunning){
            if(seconds>0){
                timerRunning = true;
                resendTimer = new CountDownTimer(seconds* 1000L, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Shows minutes within the hour and seconds within the minute. For
                        // example, 60,000 ms gives 1 - 0 = 1 minute and 60 - 60 = 0 seconds, shown
                        // as "01:00"; 59,000 ms shows "00:59".
                        String minuteSeconds = String.format(Locale.US, "%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        resendInLabel.setText(minuteSeconds);
                    }

                    public void onFinish() {
                        // Clears the flag and drops the timer, so a later resend click passes the
                        // timerRunning check.
                        cancelResendTimer();
                        resendInLabel.setText("");
                        resendView.setText(getContext().getString(R.string.text_resend_code));
                        resendView.setTextColor(ThemeUtils.primaryColor);
                    }
                }.start();
            }
        }

    }

    /**
     * Does nothing when no countdown is active, so both onFinish and detachment can call it.
     */
    private void cancelResendTimer() {
        if(timerRunning){
            timerRunning = false;
            resendTimer.cancel();
            resendTimer = null;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogAlertLeft) {
            onLeftClick();
        } else if (v.getId() == R.id.btnDialogAlertRight) {
            onConfirm(inputOne,inputTwo);
        }else if (v.getId() == R.id.tvResend) {
            // Clicks during a countdown are ignored. After the countdown ends, onResend runs and
            // then a new countdown starts.
            if(!timerRunning){
                onResend();
                startResendTimer(resendSeconds);
            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so its callbacks no longer update views after the dialog leaves the
        // window.
        cancelResendTimer();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done on the second field confirms. Returning true consumes that action, and any
        // other action falls through to default handling.
        if (v.getId() == R.id.etDialogEditTextTwo && actionId == EditorInfo.IME_ACTION_DONE) {
            onConfirm(inputOne,inputTwo);
            return true;
        }
        return false;
    }

    public abstract void onLeftClick();

    public abstract void onConfirm(CustomFontEditTextView inputOne, CustomFontEditTextView inputTwo);

    public abstract void onResend();
}

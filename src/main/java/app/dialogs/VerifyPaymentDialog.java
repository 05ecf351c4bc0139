/*
 * Asks the user for one extra payment verification value and passes it to the subclass as a
 * request map. The requiredParam string chosen in the constructor sets the title, hint, example
 * message and keyboard type, and later decides which key the entered value is sent under.
 * Submitting by button or the keyboard's Done action goes through submitInput, which rejects blank
 * input with a toast and otherwise calls submitVerification. The close button hides the keyboard
 * and calls onVerified instead.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.common.AppUtils;

import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.component.CustomImageView;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public abstract class VerifyPaymentDialog extends BottomSheetDialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private final String requiredParam;
    private final String reference;
    private final CustomFontButton submitButton;
    private EditText inputField;
    private final CustomImageView closeButton;
    private final CustomFontTextView messageText;
    private final TextInputLayout inputLayout;
    private final CustomFontTextViewTitle titleText;

    public VerifyPaymentDialog(Context context, String requiredParam, String reference) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_payments);
        String title, inputHint, message;
        int inputType;
        this.requiredParam = requiredParam;
        this.reference = reference;

        // An unrecognised requiredParam leaves the title, hint and message empty with plain text
        // input, and submitInput then sends only the reference and required_param keys.
        switch (requiredParam) {
            case "send_pin":
                title = context.getString(R.string.please_enter_pin);
                inputHint = context.getString(R.string.enter_pin);
                message = context.getString(R.string.eg_1234);
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "send_phone":
                title = context.getString(R.string.please_enter_phone_no);
                inputHint = context.getString(R.string.enter_phone_number);
                message = context.getString(R.string.minimum_10_digits);
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "send_otp":
                title = context.getString(R.string.please_enter_otp);
                inputHint = context.getString(R.string.enter_otp);
                message = context.getString(R.string.eg_123456);
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "send_birthdate":
                title = context.getString(R.string.please_enter_birthdate);
                inputHint = context.getString(R.string.enter_birthdate);
                message = context.getString(R.string.eg_dd_mm_yyyy);
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case "send_address":
                title = context.getString(R.string.please_enter_address);
                inputHint = context.getString(R.string.enter_address);
                message = context.getString(R.string.enter_address);
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            default:
                title = "";
                inputHint = "";
                message = "";
                inputType = InputType.TYPE_CLASS_TEXT; // Default input type
        }
        inputField = findViewById(R.id.etPin);
        submitButton = findViewById(R.id.btnDialogAlertRight);
        inputLayout = findViewById(R.id.tilPin);
        closeButton = findViewById(R.id.btnDialogAlertLeft);
        // Closing does not submit anything; it hides the keyboard and calls onVerified.
        closeButton.setOnClickListener(v -> hideKeyboardAndClose(context, v));
        this.titleText = findViewById(R.id.tvDialogAlertTitle);
        this.titleText.setText(title);
         submitButton.setOnClickListener(this);
        inputField.setInputType(inputType);
        inputField.setOnEditorActionListener(this);
        inputLayout.setHint(inputHint);
        this.messageText = findViewById(R.id.tvDialogAlertMessage);
        this.messageText.setText(message);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The sheet cannot be dismissed by back press or outside touch, so it ends only through
        // the subclass's handling of onVerified or submitVerification.
        setCancelable(false);
    }

    private void submitInput(EditText v) {
        // Both callers pass inputField, so the blank check and the value read use the same field;
        // the check trims, but the value is sent untrimmed.
        if (!TextUtils.isEmpty(inputField.getText().toString().trim())) {
            String inputValue = v.getText().toString();
            HashMap<String, Object> map = new HashMap<>();
            // Each map carries the reference and required_param plus one value key chosen by the
            // mode, for example "send_otp" adds "otp".
            map.put("reference", reference);
            map.put("required_param", requiredParam);
            switch (requiredParam) {
                case "send_pin":
                    map.put("pin", inputValue);
                    break;
                case "send_phone":
                    map.put("phone", inputValue);
                    break;
                case "send_otp":
                    map.put("otp", inputValue);
                    break;
                case "send_birthdate":
                    map.put("birthday", inputValue);
                    break;
                case "send_address":
                    map.put("address", inputValue);
                    break;
            }
            submitVerification(map);
        } else {
            AppUtils.showToast(getContext().getString(R.string.msg_plz_enter_valid_field), getContext());
        }
    }

    private void hideKeyboardAndClose(Context context, View v) {
        // With no focused view there is no window token to hide the keyboard from, so the hide
        // step is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        onVerified();
    }
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btnDialogAlertRight) {
            submitInput(inputField);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int vId = v.getId();
        // Only Done on the input field submits, and returning true consumes the action so the
        // keyboard does not handle it again; any other action returns false and gets the default
        // handling.
        if (vId == R.id.etPin && actionId == EditorInfo.IME_ACTION_DONE) {
            submitInput(inputField);
            return true;
        }
        return false;
    }

    public abstract void onVerified();
    public abstract void submitVerification(HashMap<String, Object> map);
}

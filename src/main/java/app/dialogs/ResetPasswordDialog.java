/*
 * Collects a new password twice in a bottom sheet. When it is long enough and both entries match,
 * it posts the password to the server with the user id and server token given to the constructor.
 * The confirm button and the Done key on the confirm field both reach submitNewPassword, which
 * validates before any request is made. On a success body the dialog closes and shows the server's
 * status phrase; on other outcomes it stays open.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;

import app.common.AppUtils;
import app.common.ErrorLogger;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResetPasswordDialog extends BottomSheetDialog
        implements View.OnClickListener, TextView.OnEditorActionListener {
    private final EditText newPasswordField, confirmPasswordField;
    private final Button confirmButton;
    private final ImageView cancelButton;
    private final Context context;
    private final String serverToken;
    private final String userId;

    /**
     * Instantiates a new reset password dialog.
     *
     * @param context the context
     */
    public ResetPasswordDialog(Context context, String userId, String serverToken) {
        super(context);
        this.context = context;
        this.serverToken = serverToken;
        this.userId = userId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset_password);
        newPasswordField = findViewById(R.id.etNewPassword);
        confirmPasswordField = findViewById(R.id.etConfirmNewPassword);
        cancelButton = findViewById(R.id.btnDialogAlertLeft);
        confirmButton = findViewById(R.id.btnDialogAlertRight);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmPasswordField.setOnEditorActionListener(this);
        getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Back presses and outside touches do not close the dialog; the cancel button is the way
        // out.
        setCancelable(false);

    }

    @Override
    public void onClick(View view) {
        // Routes the two buttons: left closes without sending, right runs the same validation and
        // request as the Done key.
        switch (view.getId()) {
            case R.id.btnDialogAlertLeft:
                dismiss();
                break;
            case R.id.btnDialogAlertRight:
                submitNewPassword();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        // Only IME Done on etConfirmNewPassword submits. Any other action on that field falls
        // through to return false and is left to default handling.
        switch (view.getId()) {
            case R.id.etConfirmNewPassword:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNewPassword();
                    return true;
                }
            default:
                return false;
        }

    }

    public void submitNewPassword() {
        // Checks run in order and stop at the first failure, putting the error and focus on the
        // field at fault: "abc12" fails the length check, while "abc123" and "abc123 " pass both
        // checks because each is trimmed first.
        if (newPasswordField.getText().toString().trim().length() < 6) {
            newPasswordField.setError(context.getString(R.string.msg_please_enter_valid_password));
            newPasswordField.requestFocus();
        } else if (!TextUtils.equals(newPasswordField.getText().toString().trim(), confirmPasswordField.getText().toString().trim())) {
            confirmPasswordField.setError(context.getResources().getString(R.string.msg_incorrect_confirm_password));
            confirmPasswordField.requestFocus();
        } else {
            // The password sent is the trimmed text, so leading and trailing spaces typed by the
            // user are not part of it.
            final HashMap<String, Object> map = new HashMap<>();
            AppUtils.showProgress(context, false);
            map.put("type", 7);
            map.put("id", userId);
            map.put("server_token", serverToken);
            map.put("password", newPasswordField.getText().toString().trim());
            ApiClient.getClient().create(ApiInterface.class).resetPassword(map).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.dismissProgress();
                    if (ApiResponseHandler.getInstance().isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            // Dismisses first, then shows the server's status phrase as a message
                            // through the stored context.
                            dismiss();
                            AppUtils.showMessage(response.body().getStatusPhrase(), context);

                        } else {
                            // A body that reports failure is passed by its error code and status
                            // phrase to the shared handler, and the dialog stays open for another
                            // try.
                            AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    // A transport failure is only logged and the progress hidden; no message is
                    // shown here and the fields keep their text.
                    ErrorLogger.logThrowable("LOG_IN_FRAGMENT", throwable);
                    AppUtils.dismissProgress();
                }
            });
        }

    }
}

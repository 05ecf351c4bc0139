package app.dialogs;

import android.content.Context;

import com.elluminatiinc.veldedor.R;

/**
 * Asks before the app is reset (the server settings put back to their defaults and the user
 * logged out); subclasses do the reset in onConfirmReset.
 */
public abstract class ResetAppDialog extends CustomAlertDialog {

    public ResetAppDialog(Context context) {
        super(context, context.getString(R.string.text_reset_app), context.getString(R.string.msg_reset_app),
                context.getString(R.string.text_reset));
    }

    @Override
    public void onLeftClick() {
        dismiss();
    }

    @Override
    public void onRightClick() {
        dismiss();
        onConfirmReset();
    }

    public abstract void onConfirmReset();
}

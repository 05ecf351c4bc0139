/*
 * Non-cancelable bottom sheet alert with a title, a message, a left icon and a labelled right
 * button. Both clicks are forwarded to abstract hooks, so a subclass decides what each does,
 * including whether to dismiss. The right button is public so callers can change it after
 * construction.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.common.ThemeUtils;

public abstract class CustomAlertDialog extends BottomSheetDialog implements View.OnClickListener {
    private final TextView messageView;
    private final TextView titleView;
    private final ImageView leftIcon;

    public Button rightButton;
    public CustomAlertDialog(Context context, String title, String message, String rightText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        this.messageView = findViewById(R.id.tvDialogAlertMessage);
        this.titleView = findViewById(R.id.tvDialogAlertTitle);
        this.leftIcon = findViewById(R.id.btnDialogAlertLeft);
        this.rightButton = findViewById(R.id.btnDialogAlertRight);
        leftIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        rightButton.setText(rightText);


        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The left icon acts as a button. Neither branch dismisses, and back and outside taps are
        // disabled, so a hook that does not call dismiss leaves the sheet open.
        if (v.getId() == R.id.btnDialogAlertLeft) {
            onLeftClick();
        } else if (v.getId() == R.id.btnDialogAlertRight) {
            onRightClick();
        }
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();

    /**
     * Replaces the left icon, then tints the newly set drawable with the theme's primary color.
     */
    public void setIcon(int iconResId) {
        leftIcon.setImageResource(iconResId);
        leftIcon.getDrawable().setTint(ThemeUtils.primaryColor);
    }
}

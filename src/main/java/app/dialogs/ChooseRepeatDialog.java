/*
 * Bottom sheet that shows a message with close, choose and repeat buttons. The dialog listens for
 * all three clicks itself: close only dismisses, while choose and repeat go to abstract hooks that
 * a subclass supplies. Back press and outside taps are disabled, so the close button or a subclass
 * hook must end it.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class ChooseRepeatDialog extends BottomSheetDialog implements View.OnClickListener {
    private final TextView messageView;
    private final Button chooseButton;
    private final Button repeatButton;
    private final View closeView;

    public ChooseRepeatDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_and_repeat);
        this.messageView = findViewById(R.id.tvMessage);
        this.closeView =  findViewById(R.id.btnClose);
        this.chooseButton = findViewById(R.id.btnIWllChoose);
        this.repeatButton = findViewById(R.id.btnRepeatLast);

        closeView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        // The message follows the localized customization label and a colon, so a message "Size"
        // is shown as "<label> : Size".
        messageView.setText(String.format(context.getString(R.string.text_customization)+" : %s",message));

        // Stretches the sheet's window to the screen width.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClose) {
            dismiss();
        } else if (v.getId() == R.id.btnIWllChoose) {
            onChooseClick();
        }else if (v.getId() == R.id.btnRepeatLast) {
            onRepeatClick();
        }
    }

    public abstract void onChooseClick() ;
    public abstract void onRepeatClick();
}

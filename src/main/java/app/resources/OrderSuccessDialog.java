/*
 * Confirms a placed order in a dialog that back presses and outside taps cannot close, so its one
 * button is the only way on. The button opens OrdersActivity flagged as coming from a completed
 * order, sets RESULT_OK as the host's result, and finishes the host.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elluminatiinc.veldedor.R;
import com.veldedor.OrdersActivity;

/**
 * Tells the user the order is placed; its button opens the current orders, the payment screen
 * and the checkout behind it close.
 */
public class OrderSuccessDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_success, container, false);
        view.findViewById(R.id.btnViewOrders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = requireActivity();
                dismiss();
                Intent intent = new Intent(activity, OrdersActivity.class);
                intent.putExtra("is_from_complete_order", true);
                activity.startActivity(intent);
                // The result must be set before finish(); set afterwards, it would not reach the
                // screen that started the host.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        return view;
    }
}

package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elluminatiinc.veldedor.R;

/**
 * Payment page of a gateway the app cannot pay through: it names the gateway and points to the
 * ways the app can pay.
 */
public class OtherPaymentFragment extends AppBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_payment, container, false);
        TextView message = view.findViewById(R.id.tvOtherPaymentMessage);
        message.setText(getString(R.string.msg_other_payment_not_in_app));
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}

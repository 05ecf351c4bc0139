/*
 * Fills the cash-payment page. It decides whether the bring-change row is shown, keeps the host's
 * isBringChange in step with the switch, and writes the amount message when the host calls
 * updatePayCashText. paymentActivity comes from the base fragment and is read from
 * onActivityCreated onward.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomSwitch;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;

import app.api.response.ApiResponseHandler;

/**
 * Cash-payment page. It records the customer's bring-change choice in the host activity's
 * isBringChange field.
 */
public class PayCashFragment extends AppBaseFragment {
    private CustomFontTextView payCashMessage;
    private View bringChangeLayout;
    private CustomSwitch bringChangeSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_cash, container, false);

        // initialize views
        payCashMessage = view.findViewById(R.id.tvPayCashMessage);
        bringChangeLayout = view.findViewById(R.id.llBringChange);
        bringChangeSwitch = view.findViewById(R.id.swBringChange);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The row is shown only when the session allows bring-change and cash QR payment is off;
        // if either setting fails, the row is hidden.
        if(paymentActivity.userSession.isBringChangeAllowed() && !paymentActivity.userSession.isCashQrPaymentEnabled()) {
            bringChangeLayout.setVisibility(View.VISIBLE);
        } else {
            bringChangeLayout.setVisibility(View.GONE);
        }

        // The "is_bring_change" extra (isBringChangeFromIntent) overrides the settings above and
        // always hides the row.
        if(paymentActivity.isBringChangeFromIntent) {
            bringChangeLayout.setVisibility(View.GONE);
        }

        // The listener is attached and the switch's current state is then copied, so isBringChange
        // holds a value even if the user never toggles.
        bringChangeSwitch.setOnCheckedChangeListener(this::onBringChangeToggled);
        paymentActivity.isBringChange = bringChangeSwitch.isChecked();
    }

    private void onBringChangeToggled(CompoundButton buttonView, boolean isChecked) {
        paymentActivity.isBringChange = isChecked;
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressLint("StringFormatInvalid")
    public void updatePayCashText(double amount){
        // Does nothing if called before onCreateView has found the message view.
        if (payCashMessage != null) {
            String message;
            // Any positive amount gets the amount text, in its QR or plain form depending on the
            // session; zero or a negative amount gets the no-amount text.
            if(amount > 0){
                if (paymentActivity.userSession.isCashQrPaymentEnabled()) {
                    // The currency string is directly followed by the priceFormat output, with no
                    // space between them.
                    message = paymentActivity.getResources().getString(R.string.text_pay_cash_qr_amount, CurrentBooking.getInstance().getCurrency() + ApiResponseHandler.getInstance().priceFormat.format(amount));
                } else {
                    message = paymentActivity.getResources().getString(R.string.text_pay_cash_amount, CurrentBooking.getInstance().getCurrency() + ApiResponseHandler.getInstance().priceFormat.format(amount));
                }
            } else{
                message = paymentActivity.getResources().getString(R.string.text_no_pay_cash_amount);
            }

            payCashMessage.setText(message);
        }
    }
}

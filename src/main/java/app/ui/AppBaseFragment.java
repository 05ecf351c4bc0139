package app.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.veldedor.PaymentActivity;

/**
 * Base of the payment pages (cash, cards) that PaymentActivity shows in its pager. The host is
 * known from onAttach on, before any view is made.
 */
public abstract class AppBaseFragment extends Fragment implements View.OnClickListener {

    protected PaymentActivity paymentActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        paymentActivity = (PaymentActivity) context;
    }
}

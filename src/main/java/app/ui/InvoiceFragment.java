/*
 * Shows an order's payment breakdown in a bottom sheet hosted by OrderDetailActivity, and lets the
 * user confirm the invoice. onCreate captures the host activity and onCreateView binds the views.
 * onActivityCreated then either renders the payment the activity already holds for a history order
 * or fetches the invoice from the server; both routes end in showPayment, which fills the list,
 * the total and the message. The submit button posts a flag to the server and, on success, closes
 * the sheet and marks the active order's invoice as submitted. The cast in onCreate means the
 * fragment can only be attached to that activity type.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.OrderDetailActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.adapter.InvoiceItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class InvoiceFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set by casting in onCreate; every other method reads the session, order, history detail and
     * response handler through it.
     */
    private OrderDetailActivity activity;
    private CustomFontTextViewTitle totalView;
    private RecyclerView invoiceList;
    private CustomFontTextView messageView;
    private CustomFontButton submitButton;
    /**
     * Rows built from the current payment; replaced on every showPayment call.
     */
    private ArrayList<Invoice> invoices;
    /**
     * The payment last rendered; buildPaymentMessage reads it, so it must be assigned before that
     * method runs.
     */
    private OrderPayment payment;

    /**
     * Posts the session token, user id and order id to the invoice endpoint while a progress
     * dialog shows. Every callback path dismisses the progress. A null body is ignored without any
     * message, a failure flag goes to the shared error handler, and a network failure is only
     * logged.
     */
    private void fetchInvoice(String orderId) {
        AppUtils.showProgress(activity, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", activity.userSession.getServerToken());
        map.put("user_id", activity.userSession.getUserId());
        map.put("order_id", orderId);

        ApiClient.getClient()
                .create(ApiInterface.class)
                .getInvoice(map)
                .enqueue(new Callback<InvoiceResponse>() {
                    @Override
                    public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                        AppUtils.dismissProgress();
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                // Copies the response-level tax flag onto the payment before
                                // rendering, so the object passed to showPayment carries it the
                                // same way the history path sets it.
                                response.body().getOrderPayment().setTaxIncluded(response.body().isTaxIncluded());
                                // The order's own delivery type picks the invoice rows, as on the
                                // history path.
                                showPayment(response.body().getOrderPayment(), response.body().getCurrency(), activity.order.getDeliveryType());
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(),
                                        response.body().getStatusPhrase(), activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                        ErrorLogger.logThrowable("INVOICE_FRAGMENT",t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void onLeftButtonClick(View view) {
        dismiss();
    }

    /**
     * Stores the delivery type in the shared CurrentBooking singleton before the rows are built,
     * then builds the rows through the activity's response handler and fills the list, the total
     * and the message. The payment field is assigned first because buildPaymentMessage reads it.
     */
    private void showPayment(OrderPayment payment,String currency, int serviceType) {
        CurrentBooking.getInstance().setDeliveryType(serviceType);
        this.payment = payment;
        invoices = activity.responseHandler.buildInvoiceList(payment, currency, true);
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        invoiceList.setAdapter(new InvoiceItemAdapter(invoices));
        // When a promo applies (promo payment above zero) the total shows what the user pays,
        // otherwise the full total. Example: currency "$", promo 5, user pay 20, total 25 gives
        // "$" followed by the formatted 20.
        totalView.setText(String.format("%s%s",
                currency,
                activity.responseHandler.priceFormat.format(payment.getPromoPayment() > 0 ? payment.getUserPayPayment() : payment.getTotal())
        ));
        messageView.setText(buildPaymentMessage());
    }

    /**
     * The first line depends on two flags, checked in order: store pays delivery with cash, store
     * pays delivery with any other mode, cash only, otherwise card. A second line is added when a
     * promo applied, choosing delivery or order promo text. Example: store pays delivery, card
     * payment, promo 3 on delivery gives the other-pay line, a newline, then the delivery promo
     * line.
     */
    private String buildPaymentMessage() {
        String message;
        if (payment.isStorePayDeliveryFees() && payment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_delivery_fee_free_and_cash_pay);
        } else if (payment.isStorePayDeliveryFees() && !payment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_delivery_fee_free_and_other_pay);
        } else if (payment.isPaymentModeCash()) {
            message = getResources().getString(R.string.msg_pay_cash);
        } else {
            message = getResources().getString(R.string.msg_paid_by_card_payment);
        }

        if(payment.getPromoPayment() > 0) {
            message += "\n" + getResources().getString(payment.isPromoForDeliveryService() ? R.string.msg_delivery_promo
                    : R.string.msg_order_promo);
        }
        return message;
    }

    /**
     * Asks the server to record that the user has seen the invoice by sending is_user_show_invoice
     * as true for this order.
     */
    private void submitInvoice(String orderId) {
        AppUtils.showProgress(activity, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", activity.userSession.getServerToken());
        map.put("user_id", activity.userSession.getUserId());
        map.put("order_id", orderId);
        map.put("is_user_show_invoice", true);

        ApiClient.getClient()
                .create(ApiInterface.class)
                .setShowInvoice(map)
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call,
                                  Response<IsSuccessResponse> response) {
                        AppUtils.dismissProgress();
                        // A null body only dismisses the progress; the sheet stays open so the
                        // user can tap submit again.
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().isSuccess()) {
                            dismiss();
                            // Marking the active order lets onActivityCreated hide the submit
                            // button the next time this sheet opens for the same order.
                            activity.activeOrder.setSubmitInvoice(true);
                        } else {
                            AppUtils.handleErrorCode(response.body().getErrorCode(),
                                    response.body().getStatusPhrase(), activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        ErrorLogger.logThrowable("INVOICE_FRAGMENT",t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dragging is disabled and the sheet starts fully expanded, so a swipe cannot collapse it.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog d = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> behavior = d.getBehavior();
            behavior.setDraggable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        submitButton.setOnClickListener(this);
        // History orders are read-only: the button is hidden and the payment already loaded on the
        // activity is shown without a network call, after the cart's tax flag is copied onto it.
        if(activity.isFromHistory){
            submitButton.setVisibility(View.GONE);
            activity.orderHistoryDetail.getOrderPaymentDetail().setTaxIncluded(activity.orderHistoryDetail.getCartDetail().getTaxIncluded());
            showPayment(activity.orderHistoryDetail.getOrderPaymentDetail(),
                    activity.orderHistoryDetail.getCurrency(), activity.orderHistoryDetail.getOrderDetail().getDeliveryType());
        }else {
            // A live order is fetched by id; the button is shown only while its invoice has not
            // yet been submitted.
            fetchInvoice(activity.order.getId());
            // If activeOrder is null, the submit button keeps its visibility from the
            // layout.
            if(activity.activeOrder != null) {
                if (activity.activeOrder.isSubmitInvoice()) {
                    submitButton.setVisibility(View.GONE);
                } else {
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is registered as click listener only on the submit button, so that id is
        // the one case handled.
        int i = v.getId();
        if (i == R.id.btnInvoiceSubmit) {
            submitInvoice(activity.order.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (OrderDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_invoice, container,
                false);
        // Fields are bound here, so they are null until onCreateView runs; onActivityCreated
        // relies on this order.
        submitButton = v.findViewById(R.id.btnInvoiceSubmit);
        totalView = v.findViewById(R.id.tvOderTotal);
        invoiceList = v.findViewById(R.id.rcvInvoice);
        messageView = v.findViewById(R.id.tvInvoiceMsg);

        // The left dialog button closes the sheet without submitting.
        v.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onLeftButtonClick);
        return v;
    }

}

/*
 * Shows promo codes in a bottom sheet, either one promo fetched by id or every offer for a store,
 * and hands a chosen code back to the checkout screen. onCreateView binds the list and the empty
 * view, then onActivityCreated locks the sheet fully expanded and picks which request to send from
 * the fragment arguments. Each request's callback switches between the list and the empty view and
 * installs a PromoAdapter. Only the store-offers list acts on apply: it dismisses the sheet and
 * passes the code name to CheckoutActivity.applyPromoCode.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.CheckoutActivity;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.responsemodels.DeliveryOffersResponse;
import com.veldedor.models.responsemodels.StoreOffersResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.PromoAdapter;
import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class PromoBottomSheet extends BottomSheetDialogFragment {
    /**
     * Both views are bound in onCreateView, which runs before onActivityCreated starts either
     * request, so the callbacks can use them.
     */
    private RecyclerView offersRecycler;
    private LinearLayout emptyView;

    /**
     * Fetches a single promo by id; the request carries only promo_id, with no session token or
     * user id. On success the one PromoCodes object is wrapped in a one-item list, so the same
     * adapter type used for store offers can show it.
     */
    private void loadPromoDetail(String promoId) {
        AppUtils.showProgress(getContext(), false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("promo_id", promoId);

        ApiClient.getClient().create(ApiInterface.class).getPromoDetail(map).enqueue(new Callback<DeliveryOffersResponse>() {
            @Override
            public void onResponse(Call<DeliveryOffersResponse> apiCall, Response<DeliveryOffersResponse> response) {
                // The progress indicator is dismissed first, so it closes whatever the outcome; if
                // the handler rejects the response, neither view's visibility is changed.
                AppUtils.dismissProgress();
                if (ApiResponseHandler.getInstance().isSuccessful(response)) {

                    // A body that reports failure or lacks the promo detail falls through to the
                    // empty view.
                    if (response.body().isSuccess() && response.body().getPromoCodeDetail() != null) {
                        emptyView.setVisibility(View.GONE);
                        offersRecycler.setVisibility(View.VISIBLE);
                        ArrayList<PromoCodes> promoList = new ArrayList<>();
                        promoList.add(response.body().getPromoCodeDetail());
                        offersRecycler.setAdapter(new PromoAdapter(getContext(), promoList, false) {
                            @Override
                            public void onApplyPromo(PromoCodes promoCodes) {

                            }
                        });
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        offersRecycler.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeliveryOffersResponse> apiCall, Throwable throwable) {
                ErrorLogger.logThrowable(CheckoutActivity.class.getName(), throwable);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Fetches every offer for a store, sending the store id together with the session's server
     * token and user id.
     */
    private void loadStoreOffers(String storeId) {
        AppUtils.showProgress(getContext(), false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("store_id", storeId);
        map.put("server_token", UserSession.getInstance(requireContext()).getServerToken());
        map.put("user_id", UserSession.getInstance(requireContext()).getUserId());

        ApiClient.getClient().create(ApiInterface.class).getStoreOffers(map).enqueue(new Callback<StoreOffersResponse>() {
            @Override
            public void onResponse(Call<StoreOffersResponse> apiCall, Response<StoreOffersResponse> response) {
                AppUtils.dismissProgress();
                if (ApiResponseHandler.getInstance().isSuccessful(response)) {

                    // A null or empty list is handled like a failed body and shows the empty view,
                    // so the adapter here is only built with at least one promo.
                    if (response.body().isSuccess() && response.body().getPromoCodes() != null && !response.body().getPromoCodes().isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        offersRecycler.setVisibility(View.VISIBLE);

                        offersRecycler.setAdapter(new PromoAdapter(getContext(), response.body().getPromoCodes(), true) {
                            @Override
                            public void onApplyPromo(PromoCodes promoCodes) {
                                // close this sheet on apply promo
                                if (getActivity() instanceof CheckoutActivity) {
                                    // The activity is taken before dismiss, so the apply call
                                    // still reaches the checkout screen that hosted the sheet; if
                                    // the host is any other activity, tapping apply does nothing.
                                    CheckoutActivity checkoutActivity = (CheckoutActivity) getActivity();
                                    PromoBottomSheet.this.dismiss();
                                    checkoutActivity.applyPromoCode(promoCodes.getPromoCodeName());
                                }
                            }
                        });
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        offersRecycler.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreOffersResponse> apiCall, Throwable throwable) {
                ErrorLogger.logThrowable(CheckoutActivity.class.getName(), throwable);
                AppUtils.dismissProgress();
            }
        });

    }


    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sheet opens fully expanded and dragging cannot collapse or hide it.
        if (this.getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomsheetdialog = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> behavior = bottomsheetdialog.getBehavior();
            behavior.setDraggable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        // Arguments must have been set. A missing or empty promo_id selects the store-offers path:
        // for example, promo_id null with STORE_DETAIL holding a store id calls loadStoreOffers
        // with that id, while a non-empty promo_id calls loadPromoDetail instead.
        Bundle arguments = getArguments();

        if (TextUtils.isEmpty(arguments.getString("promo_id"))) {
            loadStoreOffers(arguments.getString("STORE_DETAIL"));
        } else {
            loadPromoDetail(arguments.getString("promo_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        view.findViewById(R.id.btnClosed).setOnClickListener(view1 -> onCloseClicked(view1));

        offersRecycler = view.findViewById(R.id.rcvOffers);
        emptyView = view.findViewById(R.id.ivEmpty);

        return view;
    }
}

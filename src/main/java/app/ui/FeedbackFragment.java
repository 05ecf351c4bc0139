/*
 * Shows a bottom sheet in which the user rates either the delivery provider or the store of an
 * order shown by OrderDetailActivity, then posts the rating and an optional review to the server.
 * onCreate takes the host activity, onCreateView binds the views and the close button, and
 * onActivityCreated wires the submit button, the keyboard Done action and the rating bar before
 * filling in the name. Both submit paths go through validateAndSubmit, which needs a non-zero
 * rating before submitFeedback sends the request. A successful reply hands the rating back to the
 * activity and closes the sheet. The "isStoreRating" argument picks the target at display time and
 * again while submitting.
 */
package app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldedor.OrderDetailActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class FeedbackFragment extends BottomSheetDialogFragment implements
        View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Host activity, set in onCreate; the order data, session and response handler used by every
     * other method are all read from it.
     */
    private OrderDetailActivity activity;
    private TextView providerNameView;
    private RatingBar ratingBar;
    private CustomFontEditTextView reviewInput;
    private CustomFontButton submitButton;

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The label source depends on where the order came from. From history, a provider shows as
     * first and last name joined by a space ("A" and "B" give "A B"), and a store shows its store
     * name. For an active order, a provider shows its single name field and a store shows the user
     * name of the first pickup address. When the needed detail or provider is missing, the method
     * returns and the label keeps its layout text.
     */
    private void showProviderName(boolean isStore) {
        if (activity.isFromHistory) {
            if (activity.orderHistoryDetail == null) {
                return;
            }
            if (!isStore) {
                providerNameView.setText(String.format("%s %s", activity.orderHistoryDetail.getProviderDetail()
                        .getFirstName(), activity.orderHistoryDetail.getProviderDetail().getLastName()));
            } else {
                providerNameView.setText(activity.orderHistoryDetail.getStore().getName());
            }
        } else {
            if (activity.activeOrder != null && !isStore) {
                if (activity.activeOrder.getProvider() == null) {
                    return;
                }

                providerNameView.setText(activity.activeOrder.getProvider().getName());
            } else if (activity.activeOrder != null && isStore) {
                // Only the first pickup address is used for the store label.
                Addresses address = activity.activeOrder.getPickupAddresses().get(0);
                providerNameView.setText(address.getUserDetails().getName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the sheet to be opened from OrderDetailActivity; onCreate runs before
        // onCreateView and onActivityCreated, so this field is set before they use it.
        activity = (OrderDetailActivity) getActivity();
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_feedback));
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener; any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.btnSubmitFeedback:
                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit() {
        // A rating of 0 means no star was chosen, so the user gets a toast and no request is sent.
        if (ratingBar.getRating() == 0) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_give_rating), this.activity);
        } else {
            submitFeedback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Kept in fields because onActivityCreated attaches listeners to them and submitFeedback
        // reads them later.
        providerNameView = view.findViewById(R.id.tvProviderNameFeedback);
        ratingBar = view.findViewById(R.id.ratingBarFeedback);
        reviewInput = view.findViewById(R.id.etFeedbackReview);
        submitButton = view.findViewById(R.id.btnSubmitFeedback);

        view.findViewById(R.id.btnDialogAlertLeft)
                .setOnClickListener(v -> onCloseClick(v));
        return view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done on the review field submits just as the button does; returning true consumes the
        // action, and any other view or action returns false so default handling goes on.
        if (textView.getId() == R.id.etFeedbackReview && actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndSubmit();
            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView has bound the fields they use.
        submitButton.setOnClickListener(this);
        reviewInput.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FeedbackFragment.this.ratingBar.setRating(rating);
            }
        });

        // The fragment expects arguments carrying "isStoreRating": true labels the store, false
        // the provider.
        showProviderName(this.getArguments().getBoolean("isStoreRating"));
    }

    private void submitFeedback() {
        // The progress indicator stays up until one of the two callbacks below dismisses it.
        AppUtils.showProgress(activity, false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, Object> params = new HashMap<>();

        params.put("server_token", activity.userSession.getServerToken());
        params.put("user_id", activity.userSession.getUserId());

        // History orders take the id from orderHistoryDetail; otherwise it comes from
        // activity.order.
        params.put("order_id", activity.isFromHistory ? activity.orderHistoryDetail.getOrderDetail()
                .getId() : activity.order.getId());

        Call<IsSuccessResponse> call;
        // The target decides both the parameter key names and the endpoint the request goes to.
        if (!this.getArguments().getBoolean("isStoreRating")) {
            params.put("user_rating_to_provider", ratingBar.getRating());
            params.put("user_review_to_provider", reviewInput.getText().toString());

            call = apiInterface.setFeedbackProvider(params);
        } else {
            params.put("user_rating_to_store", ratingBar.getRating());
            params.put("user_review_to_store", reviewInput.getText().toString());

            call = apiInterface.setFeedbackStore(params);
        }

        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(@NonNull Call<IsSuccessResponse> call, @NonNull Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                // When responseHandler rejects the response, nothing more happens here; the
                // progress was already dismissed above.
                if (activity.responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        AppUtils.showMessage(response.body().getStatusPhrase(),
                                activity);
                        // The rating is read again from the bar when the reply arrives, not the
                        // value captured at send time.
                        if (FeedbackFragment.this.getArguments().getBoolean("isStoreRating")) {
                            activity.setStoreRating(FeedbackFragment.this.ratingBar.getRating());
                        } else {
                            activity.setProviderRating(FeedbackFragment.this.ratingBar.getRating());
                        }
                        dismiss();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(),
                                response.body().getStatusPhrase(), activity);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable t) {
                // A network failure is only logged; the sheet stays open so the user can retry.
                ErrorLogger.logThrowable(FeedbackFragment.class.getName(), t);
                AppUtils.dismissProgress();
            }
        });
    }
}

/*
 * Lists the user's saved payment cards and keeps the hosting payment activity's selected card in
 * step with the card the server marks as default. After the view is inflated, onActivityCreated
 * creates the cards list and loads it from the server. The same list backs CardAdapter and is
 * changed in place by the delete and select callbacks, each followed by an adapter refresh. Adding
 * a card goes through startStripeSetup, which opens an authorization screen and reloads the list
 * when that screen returns OK. proceedToPayment checks the selected card against the selected
 * gateway before asking the activity for a payment intent.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.PaymentActivity;
import com.veldedor.PaystackPaymentActivity;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.PaymentResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;

import app.adapter.CardAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.dialogs.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class StripeCardsFragment extends AppBaseFragment {

    public static final String TAG = "StripeCardsFragment";
    /**
     * Created in onActivityCreated, so it is null before then. It is the same list object handed
     * to CardAdapter, which is why loadCards clears and refills it instead of assigning a new
     * list.
     */
    public ArrayList<Card> cards;

    private RecyclerView cardsRecycler;
    private CardAdapter cardsAdapter;
    private LinearLayout emptyView;

    /**
     * Deletes the card at position on the server and, on success, removes it locally. If the
     * removed card was the default and others remain, selectCard(0) makes the new first card the
     * default: deleting A from [A default, B, C] leaves [B, C] and sends B's id. If it was the
     * last card, updateDefaultCard(false) clears the activity's selection.
     */
    private void deleteCard(final int position) {
        AppUtils.showProgress(paymentActivity, false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", paymentActivity.userSession.getServerToken());
        map.put("user_id", paymentActivity.userSession.getUserId());
        map.put("card_id", cards.get(position).getId());
        // All four card requests in this class send type 7 along with the session credentials.
        map.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class).deleteCreditCard(map).enqueue(new Callback<IsSuccessResponse>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<IsSuccessResponse> apiCall, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (paymentActivity.responseHandler.isSuccessful(response)) {

                    if (response.body().isSuccess()) {

                        // The default flag is read before removal, because the removed card can no
                        // longer be reached through position afterwards.
                        if (cards.get(position).isDefault()) {
                            cards.remove(position);

                            if (!cards.isEmpty()) {
                                selectCard(0);

                            } else {
                                updateDefaultCard(false);
                            }
                        } else {
                            cards.remove(position);
                        }
                        cardsAdapter.notifyDataSetChanged();
                        AppUtils.showMessage(response.body().getStatusPhrase(), paymentActivity);
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), paymentActivity);
                    }

                    // Runs for both a successful and a rejected body, so after any accepted
                    // response the list or the empty view matches the current cards.
                    if (cards.isEmpty()) {
                        cardsRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        cardsRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> apiCall, Throwable throwable) {
                ErrorLogger.logThrowable(TAG, throwable);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Replaces the local cards with the server's list for the fixed gateway id below. It then
     * marks the default card as selected and builds or refreshes the adapter.
     */
    public void loadCards() {
        AppUtils.showProgress(paymentActivity, false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", paymentActivity.userSession.getServerToken());
        map.put("user_id", paymentActivity.userSession.getUserId());
        map.put("payment_gateway_id", "613602def1d028b84bf85ae6");
        map.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class).getAllCreditCards(map).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> apiCall, Response<CardsResponse> response) {
                AppUtils.dismissProgress();
                if (paymentActivity.responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        cards.clear();
                        cards.addAll(response.body().getCards());
                        // Passing true keeps the activity's previous selection when no fetched
                        // card is flagged default, instead of clearing it.
                        updateDefaultCard(true);

                        setupAdapter();
                    }

                    if (cards.isEmpty()) {
                        cardsRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        cardsRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> apiCall, Throwable throwable) {
                ErrorLogger.logThrowable(TAG, throwable);
                AppUtils.dismissProgress();
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupAdapter() {
        if (cardsAdapter != null) {
            cardsAdapter.notifyDataSetChanged();
        } else {
            cardsRecycler.setLayoutManager(new LinearLayoutManager(paymentActivity));
            cardsAdapter = new CardAdapter(this, cards);
            cardsRecycler.setAdapter(cardsAdapter);
        }
    }

    /**
     * Points paymentActivity.selectedCard at the first card flagged default. With false, the
     * previous selection is unflagged and cleared first, so selectedCard ends null when no card is
     * flagged; with true, a previous selection survives unless a flagged card replaces it. For
     * example, [A, B default] gives B in both modes, while [A, B] with neither flagged gives null
     * with false but keeps the old value with true.
     */
    private void updateDefaultCard(boolean isLoadingAllCards) {
        if (!isLoadingAllCards) {
            // unmark the previous default card
            if (paymentActivity.selectedCard != null) {
                paymentActivity.selectedCard.setDefault(false);
            }
            paymentActivity.selectedCard = null;
        }

        // select the default card
        for (Card card : cards) {
            if (card.isDefault()) {
                paymentActivity.selectedCard = card;
                break;
            }
        }
    }

    /**
     * Proceeds only when a card is selected and its payment id equals the selected gateway's id.
     * Otherwise it shows a toast asking to pick a card, or, when none is selected, to add one.
     */
    public void proceedToPayment() {
        String errorMsg = null;

        if (paymentActivity.selectedCard != null) {
            if (paymentActivity.selectedCard.getPaymentId().equals(paymentActivity.selectedGateway.getId())) {
                paymentActivity.fetchStripePaymentIntent();
                return;
            } else {
                errorMsg = getString(R.string.error_select_card_first);
            }
        } else {
            errorMsg = paymentActivity.getResources().getString(R.string.msg_plz_add_card_first);
        }

        AppUtils.showToast(errorMsg, paymentActivity);
    }

    /**
     * Asks the server for a setup session for the selected gateway. It then opens
     * PaystackPaymentActivity with the returned authorization URL under request code 33, and an OK
     * result for that code reloads the cards.
     */
    public void startStripeSetup() {
        AppUtils.showProgress(paymentActivity, false);

        HashMap<String, Object> map = new HashMap<>();

        map.put("user_id", paymentActivity.userSession.getUserId());
        map.put("server_token", paymentActivity.userSession.getServerToken());
        map.put("payment_id", paymentActivity.selectedGateway.getId());
        map.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class).getStripSetupIntent(map).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> apiCall, Response<PaymentResponse> response) {
                AppUtils.dismissProgress();
                // This checks the raw HTTP status instead of the activity's response handler, so a
                // rejected response only closes the progress indicator.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    Intent intent = new Intent(paymentActivity, PaystackPaymentActivity.class);
                    intent.putExtra("authorization_url", response.body().getAuthorizationUrl());
                    startActivityForResult(intent, 33);

                } else {
                    AppUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> apiCall, Throwable throwable) {
                AppUtils.dismissProgress();
                ErrorLogger.logThrowable(PaymentActivity.class.getSimpleName(), throwable);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already bound the views by now, so loadCards can toggle them when its
        // response arrives.
        cards = new ArrayList<>();
        loadCards();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 334 falls through into 33 when its result is OK, so both codes reload the cards on
        // success. A non-OK 334 shows a cancel toast and stops, and a non-OK 33 does nothing.
        switch (requestCode) {
            case 334:
                if (resultCode != Activity.RESULT_OK) {
                    AppUtils.showToast(getString(R.string.error_payment_cancel), paymentActivity);
                    break;
                }

            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    loadCards();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stripe, container, false);

        cardsRecycler = view.findViewById(R.id.rcvStripCards);
        emptyView = view.findViewById(R.id.ivEmpty);

        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        if (cardsAdapter != null) {
            cardsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before deleting. The left button only closes the dialog; the right one
     * closes it and then calls deleteCard with the same position.
     */
    public void confirmDeleteCard(final int position) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(paymentActivity,
                paymentActivity.getResources().getString(R.string.text_delete_card),
                paymentActivity.getResources().getString(R.string.msg_are_you_sure),
                paymentActivity.getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                dismiss();
                deleteCard(position);
            }
        };
        customAlertDialog.show();
    }

    /**
     * Makes the card at position the default on the server, then mirrors that locally. Every flag
     * is cleared, the chosen card takes the default flag the server returned, and
     * updateDefaultCard(false) makes it the activity's selection.
     */
    public void selectCard(final int position) {
        AppUtils.showProgress(paymentActivity, false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", paymentActivity.userSession.getServerToken());
        map.put("user_id", paymentActivity.userSession.getUserId());
        map.put("card_id", cards.get(position).getId());
        map.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class).selectCreditCard(map).enqueue(new Callback<CardsResponse>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<CardsResponse> apiCall, Response<CardsResponse> response) {
                if (paymentActivity.responseHandler.isSuccessful(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {

                        for (Card card : cards) {
                            card.setDefault(false);
                        }
                        // Every flag is already cleared, so the old selection is not unmarked
                        // again: it may be this very card.
                        paymentActivity.selectedCard = null;

                        // If the returned card is not marked default, no card stays flagged, and
                        // updateDefaultCard leaves selectedCard null.
                        cards.get(position).setDefault(
                                response.body().getCard().isDefault());

                        updateDefaultCard(false);
                        cardsAdapter.notifyDataSetChanged();


                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), paymentActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> apiCall, Throwable throwable) {
                ErrorLogger.logThrowable(TAG, throwable);
                AppUtils.dismissProgress();
            }
        });
    }

}

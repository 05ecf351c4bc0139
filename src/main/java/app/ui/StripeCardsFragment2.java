/*
 * Manages saved Stripe cards inside the payment screen: it lists them, adds one through a bottom
 * sheet, deletes, picks the default, and starts payment with the selected card. Adding a card runs
 * showAddCardDialog, then onSaveClick validation, then requestSetupIntent, which fetches a client
 * secret from the server and confirms it with Stripe. Next, onActivityResult reads the setup
 * result, and saveCard registers the payment method with the server. The cards list is shared with
 * CardAdapter, and paymentActivity.selectedCard is kept by updateDefaultCard on the card flagged
 * default. initStripe must run before any Stripe call, which is why onActivityCreated calls it
 * before loadCards.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.PaymentResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import app.adapter.CardAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.UserSession;
import app.dialogs.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class StripeCardsFragment2 extends AppBaseFragment {
    public final String logTag = getClass().getSimpleName();
    /**
     * The same list object is handed to CardAdapter in refreshList, so the list is changed in
     * place and the adapter is then notified, never replaced.
     */
    public ArrayList<Card> cards;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Built in initStripe; used to confirm setup intents and to read their results in
     * onActivityResult.
     */
    private Stripe stripe;
    /**
     * These dialog views are rebound each time showAddCardDialog builds a new sheet. They are read
     * after the sheet is dismissed, in requestSetupIntent, onActivityResult and saveCard, so they
     * always refer to the last sheet built.
     */
    private CardMultilineWidget cardWidget;
    private CustomFontEditTextView nameInput;
    private TextInputLayout nameLayout;
    private BottomSheetDialog addCardDialog;
    private UserSession userSession;
    private CardAdapter adapter;

    /**
     * Clicks in this screen go through the dialog and adapter callbacks instead, so this override
     * does nothing.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stripe, container, false);
        this.recyclerView = view.findViewById(R.id.rcvStripCards);
        this.emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before loadCards so the request callbacks always have a list to fill.
        cards = new ArrayList<>();
        userSession = UserSession.getInstance(paymentActivity);
        initStripe();
        loadCards();
    }
    /**
     * Payment starts only when a card is selected and its payment id equals the selected gateway's
     * id. A card from another gateway gives a "select card" error, and no card at all asks the
     * user to add one. An empty message means the intent fetch was started and no toast is shown.
     */
    public void proceedWithPayment(){
        String message = "";
        if (paymentActivity.selectedCard != null){
            if (paymentActivity.selectedCard.getPaymentId().equals(paymentActivity.selectedGateway.getId())){
                paymentActivity.fetchStripePaymentIntent();
            }else {
                message = getString(R.string.error_select_card_first);
            }
        }else {
            message = paymentActivity.getResources().getString(R.string.msg_plz_add_card_first);
        }
        if (!message.isEmpty()){
            AppUtils.showToast(message, paymentActivity);
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    public void notifyCardsChanged() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The sheet closes before the setup request, but its card widget and name field are still read
     * when the request and Stripe result come back.
     */
    private void onSaveClick(View view) {
        if (validateInput()) {
            addCardDialog.dismiss();

            // The selected gateway id is sent as the payment_id for the setup intent.
            requestSetupIntent(paymentActivity.selectedGateway.getId());
        }
    }
    private void onCancelClick(View view) {
        // Forces the soft keyboard hidden before the sheet closes.
        paymentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        addCardDialog.dismiss();
    }

    public void showAddCardDialog() {
        // Returns early so that a second tap does not stack another sheet over a visible one.
        if (addCardDialog != null && addCardDialog.isShowing()) {
            return;
        }

        // A fresh dialog is built on every open, replacing the earlier views held in the fields.
        addCardDialog = new BottomSheetDialog(paymentActivity);
        addCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addCardDialog.setContentView(R.layout.dialog_add_credit_card);

        addCardDialog.findViewById(R.id.btnDialogAlertRight)
                .setOnClickListener(view -> onSaveClick(view));

        addCardDialog.findViewById(R.id.btnDialogAlertLeft)
                .setOnClickListener(view -> onCancelClick(view));

        cardWidget = addCardDialog.findViewById(R.id.stripeCard);
        nameInput = addCardDialog.findViewById(R.id.etCardHolderName);
        nameLayout = addCardDialog.findViewById(R.id.tiCardholderName);

        // change layout properties
        WindowManager.LayoutParams layoutParams = addCardDialog.getWindow().getAttributes();
        // Widened to the full screen width; setCancelable(false) means only the two buttons can
        // close it.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        addCardDialog.getWindow().setAttributes(layoutParams);
        addCardDialog.setCancelable(false);
        addCardDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is passed to Stripe's onSetupResult, which delivers the outcome of
        // confirmSetupIntent started in requestSetupIntent. The progress shown there is still up;
        // Succeeded hands off to saveCard, and every other status dismisses it.
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(@NonNull SetupIntentResult result) {
                SetupIntent intent = result.getIntent();

                StripeIntent.Status status = intent.getStatus();

                if (status == StripeIntent.Status.Succeeded) {
                    // The last four digits and brand come from the card widget, not from the
                    // SetupIntent; only the payment method id comes from Stripe.
                    saveCard(intent.getPaymentMethodId(),
                            cardWidget.getCard().getLast4(),
                            cardWidget.getCard().getBrand());
                } else if (status == StripeIntent.Status.Canceled) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_cancel), paymentActivity);
                } else if (status == StripeIntent.Status.Processing) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_processing), paymentActivity);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_auth), paymentActivity);
                } else if ((status == StripeIntent.Status.RequiresAction) || (status == StripeIntent.Status.RequiresConfirmation)) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_action), paymentActivity);
                } else if (status == StripeIntent.Status.RequiresCapture) {
                    AppUtils.dismissProgress();
                    AppUtils.showToast(getString(R.string.error_payment_capture), paymentActivity);
                } else {
                    // Any other status closes the progress without telling the user.
                    AppUtils.dismissProgress();
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                AppUtils.dismissProgress();
                AppUtils.showToast(e.getMessage(), paymentActivity);
            }
        });
    }


    /**
     * The progress shown here stays visible through the Stripe confirmation and is only closed by
     * a failure path or by onActivityResult and saveCard.
     */
    private void requestSetupIntent(@NonNull String paymentId) {
        // call api and get client secret for setupIntent and confirm it
        AppUtils.showProgress(paymentActivity, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", paymentActivity.userSession.getUserId());
        params.put("server_token", paymentActivity.userSession.getServerToken());
        params.put("payment_id", paymentId);
        params.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class)
                .getStripSetupIntent(params)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {

                        // A refused or unsuccessful reply only closes the progress, with no
                        // message to the user.
                        if (response.isSuccessful() && response.body().isSuccess()) {

                            // Billing details use the trimmed cardholder name, the session email,
                            // and a phone number made by joining country code and number, so "+1"
                            // and "5550100" give "+15550100".
                            PaymentMethodCreateParams params = PaymentMethodCreateParams
                                    .create(cardWidget.getPaymentMethodCard(),
                                            (new PaymentMethod.BillingDetails.Builder())
                                                    .setName(nameInput.getText().toString().trim())
                                                    .setEmail(userSession.getEmail())
                                                    .setPhone(userSession.getCountryPhoneCode() + userSession.getPhoneNumber())
                                                    .build());

                            // Passing the fragment makes Stripe return the confirmation result to
                            // this fragment's onActivityResult.
                            stripe.confirmSetupIntent(StripeCardsFragment2.this,
                                    ConfirmSetupIntentParams.create(params, response.body().getClientSecret()));

                        } else {
                            AppUtils.dismissProgress();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                        AppUtils.dismissProgress();
                        ErrorLogger.logThrowable(StripeCardsFragment2.class.getSimpleName(), t);
                    }
                });
    }

    /**
     * Unmarks the current selection, clears it, then selects the first card in list order still
     * flagged default, or leaves null if none is. For example, [A, B(default), C(default)] selects
     * B. Unmarking first matters after saveCard: the old default stops being flagged, so the loop
     * reaches the newly added default card.
     */
    private void updateDefaultCard() {
        if (paymentActivity.selectedCard != null) {
            paymentActivity.selectedCard.setDefault(false);
        }
        paymentActivity.selectedCard = null;

        for (Card c : cards) {
            if (c.isDefault()) {
                this.paymentActivity.selectedCard = c;
                break;
            }
        }
    }
    /**
     * Registers the confirmed Stripe payment method with the server, together with the card's last
     * four digits, brand, gateway id and holder name.
     */
    private void saveCard(@NonNull String paymentMethodId, @NonNull String lastFour,
                          @NonNull String cardType) {

        AppUtils.showProgress(paymentActivity, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 7);
        params.put("server_token", userSession.getServerToken());
        params.put("user_id", userSession.getUserId());
        params.put("payment_method", paymentMethodId);
        params.put("last_four", lastFour);
        params.put("card_type", cardType);
        params.put("payment_id", paymentActivity.selectedGateway.getId());
        params.put("name", nameInput.getText().toString().trim());

        ApiClient.getClient().create(ApiInterface.class)
                .getAddCreditCard(params)
                .enqueue(new Callback<CardsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CardsResponse> call, @NonNull Response<CardsResponse> response) {
                        AppUtils.dismissProgress();
                        if (paymentActivity.responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // The new card is appended at the end; refreshList builds the
                                // adapter if this is the first card ever shown.
                                cards.add(response.body().getCard());
                                refreshList();
                                // Only a new default card takes the selection from the old one.
                                if (response.body().getCard().isDefault()) {
                                    updateDefaultCard();
                                }
                                // onSaveClick already closed the sheet, so the isShowing guard
                                // makes this call do nothing in that flow.
                                dismissDialog();

                                AppUtils.showMessage(response.body().getStatusPhrase(), paymentActivity);
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(),
                                        response.body().getStatusPhrase(), paymentActivity);
                            }

                            // Empty view and list visibility are recomputed on success and on a
                            // refused request. They are not recomputed when responseHandler rejects
                            // the response.
                            if (cards.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void dismissDialog() {
        if (addCardDialog != null && addCardDialog.isShowing()) {
            addCardDialog.dismiss();
        }
    }

    /**
     * The position is read again inside the callback to check the default flag and remove the
     * card, so the list must not change between sending and the reply.
     */
    private void deleteCard(int position) {
        AppUtils.showProgress(paymentActivity, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_token", paymentActivity.userSession.getServerToken());
        params.put("user_id", paymentActivity.userSession.getUserId());
        params.put("card_id", cards.get(position).getId());
        params.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class)
                .deleteCreditCard(params)
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onResponse(@NonNull Call<IsSuccessResponse> call, @NonNull Response<IsSuccessResponse> response) {
                        AppUtils.dismissProgress();
                        if (paymentActivity.responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Deleting the default card makes the first remaining card the new
                                // default through selectCard; for example, deleting A from
                                // [A(default), B, C] leaves [B, C] and selects B. When no cards
                                // remain, updateDefaultCard leaves the selection null.
                                if (cards.get(position).isDefault()) {
                                    cards.remove(position);
                                    if (!cards.isEmpty()) {
                                        selectCard(0);
                                    } else {
                                        updateDefaultCard();
                                    }
                                } else {
                                    cards.remove(position);
                                }

                                adapter.notifyDataSetChanged();
                                AppUtils.showMessage(response.body().getStatusPhrase(), paymentActivity);
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(),
                                        response.body().getStatusPhrase(), paymentActivity);
                            }

                            if (cards.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * Fetches every saved card for a fixed gateway id and replaces the list contents.
     */
    public void loadCards() {
        AppUtils.showProgress(paymentActivity, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_token", paymentActivity.userSession.getServerToken());
        params.put("user_id", paymentActivity.userSession.getUserId());
        params.put("payment_gateway_id", "58b0eec6a5739aa8f02a4db9");
        params.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class)
                .getAllCreditCards(params)
                .enqueue(new Callback<CardsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CardsResponse> call, @NonNull Response<CardsResponse> response) {
                        AppUtils.dismissProgress();

                        if (paymentActivity.responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // clear and addAll keep the same list object, so an adapter built
                                // earlier still sees the new cards.
                                cards.clear();
                                cards.addAll(response.body().getCards());

                                // The selection is settled before the list is redrawn, so the
                                // adapter sees the current default.
                                updateDefaultCard();
                                refreshList();
                            }

                            // Visibility is recomputed even when the server refuses, so an empty
                            // list shows the empty view.
                            if (cards.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * The first call sets the layout manager and builds the adapter over the shared cards list;
     * later calls only notify it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(paymentActivity));
            adapter = new CardAdapter(StripeCardsFragment2.this, cards);
            this.recyclerView.setAdapter(adapter);
        }
    }

    public void confirmDeleteCard(int position) {
        // The left button only closes the dialog; the right button closes it and then deletes the
        // card at the given position.
        new CustomAlertDialog(paymentActivity,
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
        }.show();
    }

    /**
     * Asks the server to make the card at this position the default one. The reply's flag is
     * copied onto that card, and updateDefaultCard then selects it. If the server returns the card
     * as not default, no card stays flagged and the selection ends up null.
     */
    public void selectCard(int position) {
        AppUtils.showProgress(paymentActivity, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_token", paymentActivity.userSession.getServerToken());
        params.put("user_id", paymentActivity.userSession.getUserId());
        params.put("card_id", cards.get(position).getId());
        params.put("type", 7);

        ApiClient.getClient().create(ApiInterface.class)
                .selectCreditCard(params)
                .enqueue(new Callback<CardsResponse>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onResponse(@NonNull Call<CardsResponse> call, @NonNull Response<CardsResponse> response) {
                        AppUtils.dismissProgress();
                        if (paymentActivity.responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                for (Card card : cards) {
                                    card.setDefault(false);
                                }
                                // Every flag is already cleared, so the old selection is not
                                // unmarked again: it may be this very card.
                                paymentActivity.selectedCard = null;

                                cards.get(position)
                                        .setDefault(response.body().getCard().isDefault());
                                updateDefaultCard();
                                adapter.notifyDataSetChanged();
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(),
                                        response.body().getStatusPhrase(), paymentActivity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable t) {
                        ErrorLogger.logThrowable(logTag, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * An empty trimmed name sets the field error, focuses the field and fails before the card
     * fields are checked; "  " trims to empty and fails here. Otherwise the name error is cleared,
     * and invalid card fields fail with a toast.
     */
    private boolean validateInput() {
        String errorMessage = null;

        if (nameInput.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getString(R.string.msg_please_enter_valid_name));
            nameInput.requestFocus();

            return false;
        } else if (!cardWidget.validateAllFields()) {
            errorMessage = getString(R.string.msg_card_invalid);
        }

        nameLayout.setError(null);
        if (errorMessage != null) {
            AppUtils.showToast(errorMessage, paymentActivity);
            return false;
        } else {
            return true;
        }
    }
    /**
     * Sets up Stripe's 3DS2 authentication with a timeout of 5 and default UI customization. It
     * then sets the publishable key from the activity's stripeKeyId and builds the Stripe client
     * from the key read back from PaymentConfiguration.
     */
    private void initStripe() {
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization =
                (new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder())
                        .build();

        PaymentAuthConfig.init((new PaymentAuthConfig.Builder()
                .set3ds2Config((new PaymentAuthConfig.Stripe3ds2Config
                .Builder())
                .setTimeout(5)
                .setUiCustomization(uiCustomization)
                .build()))
                .build());

        PaymentConfiguration.init(paymentActivity, paymentActivity.stripeKeyId);
        stripe = new Stripe(paymentActivity,
                PaymentConfiguration.getInstance(paymentActivity).getPublishableKey());
    }

}

/*
 * Lets the user choose a payment gateway, optionally apply wallet balance, and then either pay for
 * the current booking's order or top up the wallet. onCreate binds views and reads the intent,
 * then loadPaymentGateways fetches the gateways; its response builds one tab per known gateway in
 * setupPaymentTabs and may set up Stripe with that gateway's key. Selecting a tab sets
 * selectedGateway, and Pay Now runs submitPayment, which calls payOrderPayment. Depending on the
 * server's answer, that either creates the order at once, asks for extra details through a dialog,
 * or confirms a Stripe payment whose result comes back in onActivityResult. isWalletPayment,
 * walletAmount, selectedGateway and selectedCard are shared across these steps and decide whether
 * a confirmed payment becomes an order or a wallet top-up.
 */
package com.veldedor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PaymentPagerAdapter;
import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ThemeUtils;
import app.dialogs.VerificationDialog;
import app.dialogs.VerifyPaymentDialog;
import app.resources.OrderSuccessDialog;
import app.listeners.OnSingleClickListener;
import app.ui.AppBaseFragment;
import app.ui.FeedbackFragment;
import app.ui.OtherPaymentFragment;
import app.ui.PayCashFragment;
import app.ui.StripeCardsFragment;
import app.ui.StripeCardsFragment2;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.datamodels.PaymentGateway;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.PaymentGatewayResponse;
import com.veldedor.models.responsemodels.PaymentResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.tabs.TabLayout;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * userSession, currentBooking and responseHandler are used throughout but not declared here, so
 * they are inherited from BaseActivity. Passing this to setOnClickListener means the class acts as
 * the click listener for its own views, and every click goes through onClick.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Besides being clicked, its visibility is read by loadPaymentGateways to decide whether a
     * city_id is sent, so readIntentExtras must set it first.
     */
    private LinearLayout payNowButton;
    private CustomFontTextView payMessageText, payTotalText, addWalletAmountText, walletAmountText, addCardText;
    private TabLayout paymentTabs;
    private ViewPager paymentViewPager;
    private PaymentPagerAdapter pagerAdapter;
    /**
     * Read from the PAYMENT_ACTIVITY extra. It decides whether Pay Now is shown, whether a cash
     * tab is added and whether the wallet message is shown.
     */
    private boolean isPaymentScreen;
    /**
     * Read from the intent only when isPaymentScreen is true, defaulting to 1. Otherwise it keeps
     * the int default of 0. It is sent with both the payment request and the order request.
     */
    private int deliveryType;
    private Stripe stripe;
    /**
     * Tells a confirmed Stripe payment or a successful verification whether it belongs to a wallet
     * top-up (true) or to the order (false). payOrderPayment clears it, fetchStripePaymentIntent
     * sets it, and it is saved across recreation so onActivityResult still routes correctly.
     */
    private boolean isWalletPayment;
    private SwitchCompat walletSwitch;
    /**
     * The top-up amount parsed in submitWalletAmount. It is null until a valid amount has been
     * entered, and it is sent as amount or wallet by the later wallet requests.
     */
    private Double walletAmount;
    /**
     * Kept so showAddWalletDialog can refuse to open a second copy while one is showing.
     */
    private VerificationDialog addWalletDialog;
    private View walletLayout;

    /**
     * This class only reads it: submitPayment compares its payment id with the selected gateway,
     * and addWalletAmount sends its last four digits.
     */
    public Card selectedCard;
    /**
     * Set by selectGatewayByName when a tab is selected. While it is null, submitPayment,
     * payOrderPayment and submitWalletAmount do nothing.
     */
    public PaymentGateway selectedGateway;
    /**
     * Rebuilt on each successful gateway load. When cash is enabled, the local cash entry comes
     * first, followed by the server's gateways in their given order.
     */
    public List<PaymentGateway> paymentGateways;
    /**
     * Publishable key for Stripe, taken from the gateway that gets a StripeCardsFragment2 tab, or
     * restored from the saved bundle.
     */
    public String stripeKeyId;

    /**
     * createOrder sends isBringChange. isBringChangeFromIntent is filled from the intent but is
     * not copied into isBringChange in this class.
     */
    public boolean isBringChange = false;
    public boolean isBringChangeFromIntent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views and the gateway request so that stripe already exists if an
        // activity result arrives right after the activity is recreated.
        restoreStripeKey(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_payments));
        bindViews();
        // Must follow bindViews, because it sets payNowButton's visibility. Must precede
        // loadPaymentGateways, which reads that visibility and relies on isPaymentScreen when
        // building tabs.
        readIntentExtras();
        setupListeners();
        loadPaymentGateways();

        // When the wallet is hidden, both the history icon and the wallet row are suppressed, so
        // the wallet switch and top-up link cannot be reached.
        if (!userSession.isWalletHidden())
            setToolbarRightIcon(R.drawable.ic_history_time, this);

        if (userSession.isWalletHidden())
            walletLayout.setVisibility(View.GONE);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key and the wallet flag are written before super so they are in the bundle together
        // with the rest of the saved state.
        saveStripeKey(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the key saved in onSaveInstanceState and Stripe with it, so a card authentication
     * result that returns before the gateway list is reloaded is still read.
     */
    private void restoreStripeKey(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            stripeKeyId = savedInstanceState.getString("stripeKeyId");
            isWalletPayment = savedInstanceState.getBoolean("isWalletPayment");
            if (!TextUtils.isEmpty(stripeKeyId)) {
                initStripe();
            }
        }
    }

    private void saveStripeKey(Bundle outState) {
        if (outState != null) {
            // These keys must match the ones read in restoreStripeKey. A null key is stored as
            // null, and restore then skips initStripe.
            outState.putString("stripeKeyId", stripeKeyId);
            outState.putBoolean("isWalletPayment", isWalletPayment);
        }
    }

    protected void bindViews() {
        walletLayout = findViewById(R.id.llWallet);
        walletSwitch = findViewById(R.id.switchIsWalletUse);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        addWalletAmountText = findViewById(R.id.tvAddWalletAmount);
        paymentTabs = findViewById(R.id.paymentTabsLayout);
        paymentViewPager = findViewById(R.id.paymentViewpager);
        payNowButton = findViewById(R.id.btnPayNow);
        payTotalText = findViewById(R.id.tvPayTotal);
        payMessageText = findViewById(R.id.tvPayMessage);
        addCardText = findViewById(R.id.tvAddCard);
        // Stays hidden until a card tab is selected. The tab listener shows it again and stores
        // that tab's position in its tag.
        addCardText.setVisibility(View.GONE);

    }

    protected void setupListeners() {
        addCardText.setOnClickListener(this);
        addWalletAmountText.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        // Pay Now does not call submitPayment directly. It forwards to the shared onClick, which
        // dispatches on R.id.btnPayNow.
        payNowButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                PaymentActivity.this.onClick(view);
            }
        });

        paymentTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab titles come from gateway names, except the cash tab, whose title is
                // R.string.text_cash. It still matches because loadPaymentGateways names the cash
                // gateway with that same string.
                selectGatewayByName(tab.getText().toString());
                // Tab positions equal the order in which setupPaymentTabs added fragments, so the
                // position indexes straight into the adapter.
                Fragment fragment = pagerAdapter.getItem(tab.getPosition());
                if (fragment instanceof StripeCardsFragment2) {
                    addCardText.setVisibility(View.VISIBLE);
                    // The position is stored as an Integer tag, and onClick casts it back to int
                    // to find the fragment whose add-card action should run.
                    addCardText.setTag(tab.getPosition());
                    ((StripeCardsFragment2) fragment).loadCards();
                } else if (fragment instanceof StripeCardsFragment) {
                    addCardText.setVisibility(View.VISIBLE);
                    addCardText.setTag(tab.getPosition());
                    ((StripeCardsFragment) fragment).loadCards();
                } else {
                    addCardText.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Dispatches on the selected gateway's id. Id "0" is the cash gateway built locally in
     * loadPaymentGateways and pays directly. The two card gateways first need at least one card in
     * their fragment, and selectedCard must belong to that same gateway. A card saved under the
     * other card gateway is therefore rejected. Any other id, such as the one shown with
     * OtherPaymentFragment, matches no case and does nothing.
     */
    private void submitPayment() {
        if (selectedGateway != null) {
            String selectedPaymentGateWayId = selectedGateway.getId();
            switch (selectedPaymentGateWayId) {
                case "0":
                    payOrderPayment(true);
                    break;
                case "613602def1d028b84bf85ae6":

                    // The cast holds because setupPaymentTabs creates a StripeCardsFragment for
                    // exactly this gateway id, and the selected tab is that gateway's tab.
                    final Fragment paymentFragment = pagerAdapter.getItem(paymentTabs.getSelectedTabPosition());
                    if (((StripeCardsFragment) paymentFragment).cards.isEmpty()) {
                        String message = getResources().getString(R.string.msg_plz_add_card_first);
                        AppUtils.showToast(message, this);
                        break;
                    }
                    if (!selectedCard.getPaymentId().equals(selectedGateway.getId())) {
                        String message = getResources().getString(R.string.error_select_card_first);
                        AppUtils.showToast(message, this);
                        break;
                    }
                    payOrderPayment(false);
                    break;
                case "587b22531533b7f16ab404dc":

                    final Fragment paymentFragment2 = pagerAdapter.getItem(paymentTabs.getSelectedTabPosition());
                    if (((StripeCardsFragment2) paymentFragment2).cards.isEmpty()) {
                        String message = getResources().getString(R.string.msg_plz_add_card_first);
                        AppUtils.showToast(message, this);
                        break;
                    }
                    if (!selectedCard.getPaymentId().equals(selectedGateway.getId())) {
                        String message = getResources().getString(R.string.error_select_card_first);
                        AppUtils.showToast(message, this);
                        break;
                    }
                    payOrderPayment(false);
                    break;

            }
        }
    }

    /**
     * Clears isWalletPayment so that a Stripe result for this request is turned into an order, not
     * a wallet top-up. isCash is carried through to createOrder, where it forces the contactless
     * flag to false.
     */
    private void payOrderPayment(boolean isCash) {
        isWalletPayment = false;
        if (selectedGateway != null) {
            AppUtils.showProgress(this, false);
            HashMap<String, Object> map = new HashMap<>();
            map.put("server_token", userSession.getServerToken());
            map.put("user_id", userSession.getUserId());
            map.put("is_payment_mode_cash", selectedGateway.isPaymentModeCash());
            map.put("payment_id", selectedGateway.getId());
            map.put("order_payment_id", currentBooking.getOrderPaymentId());
            map.put("delivery_type", deliveryType);
            // Only courier orders send the chosen store delivery id.
            if (deliveryType == CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
                map.put("store_delivery_id", CurrentBooking.getInstance().getSelectedDeliveryId());
            }
            ApiClient.getClient().create(ApiInterface.class).payOrderPayment(map).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    String message;
                    if (responseHandler.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            // If the server reports the payment as already paid, the order is
                            // created at once with an empty payment intent id.
                            if (response.body().isPaymentPaid()) {
                                AppUtils.showMessage(response.body().getStatusPhrase(), PaymentActivity.this);
                                createOrder(deliveryType, "", isCash);
                            } else {
                                // A client secret from the StripeCardsFragment2 gateway means the
                                // card still has to be confirmed on the device. Progress stays
                                // visible until onActivityResult dismisses it. Any other unpaid
                                // answer is reported as a failed payment.
                                if (!TextUtils.isEmpty(response.body().getClientSecret()) && selectedGateway.getId().equals("587b22531533b7f16ab404dc")) {
                                    ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(response.body().getPaymentMethod(), response.body().getClientSecret());
                                    stripe.confirmPayment(PaymentActivity.this, confirmParams);
                                } else {
                                    AppUtils.dismissProgress();
                                    message = getResources().getString(R.string.msg_payment_flied);
                                    AppUtils.showToast(message, PaymentActivity.this);
                                }
                            }

                        } else {
                            AppUtils.dismissProgress();
                            // A required parameter takes precedence. It opens a verification
                            // dialog whose submission continues in sendPayStackDetails. Otherwise,
                            // an empty error text falls back to the error code handler.
                            if (!TextUtils.isEmpty(response.body().getRequiredParam())) {
                                showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                            } else if (TextUtils.isEmpty(response.body().getError())) {
                                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                            } else {
                                message = response.body().getError();
                                AppUtils.showToast(message, PaymentActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    ErrorLogger.logThrowable("PAYMENT_ACTIVITY", t);
                    AppUtils.dismissProgress();
                }
            });
        }
    }

    /**
     * Builds a multipart request from the current booking. Every value is wrapped as a
     * RequestBody, and courier orders also attach their items as parts.
     */
    private void createOrder(int deliveryType, String paymentIntentId, boolean isCash) {
        AppUtils.showProgress(this, false);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("server_token", ApiClient.toRequestBody(userSession.getServerToken()));
        map.put("user_id", ApiClient.toRequestBody(userSession.getUserId()));
        map.put("cart_id", ApiClient.toRequestBody(currentBooking.getCartId()));
        map.put("delivery_type", ApiClient.toRequestBody(deliveryType));
        map.put("payment_intent_id", ApiClient.toRequestBody(paymentIntentId));
        map.put("order_payment_id", ApiClient.toRequestBody(currentBooking.getOrderPaymentId()));
        // A cash order always sends false here. Other orders send the booking's own contactless
        // choice.
        map.put("is_allow_contactless_delivery", ApiClient.toRequestBody(isCash ? Boolean.FALSE : Boolean.valueOf(currentBooking.isAllowContactLessDelivery())));
        if (CreateCourierOrderActivity.DELIVERY_TYPE_COURIER == deliveryType) {
            map.put("vehicle_id", ApiClient.toRequestBody(currentBooking.getVehicleId()));
        }
        // Scheduled orders send a start time. When a slot is selected, they also send the slot end
        // time and, for table bookings, the table id. Without a slot, only the selected start
        // millis is sent.
        if (currentBooking.isFutureOrder()) {
            map.put("is_schedule_order", ApiClient.toRequestBody(currentBooking.isFutureOrder()));
            if (currentBooking.getSchedule().isSlotSelected()) {
                map.put("order_start_at", ApiClient.toRequestBody(currentBooking.getSchedule().getSelectedMillis()));
                map.put("order_start_at2", ApiClient.toRequestBody(currentBooking.getSchedule().getEndMillis()));
                if (currentBooking.isTableBooking()) {
                    map.put("table_id", ApiClient.toRequestBody(currentBooking.getTableId()));
                }
            } else {
                map.put("order_start_at", ApiClient.toRequestBody(currentBooking.getSchedule().getSelectedMillis()));
            }
        }

        map.put("is_bring_change", ApiClient.toRequestBody(isBringChange));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<IsSuccessResponse> createOrder;
        if (CreateCourierOrderActivity.DELIVERY_TYPE_COURIER == deliveryType) {
            createOrder = apiInterface.createOrder(map, ApiClient.toRequestParts(CurrentBooking.getInstance().getCourierItems()));
        } else {
            createOrder = apiInterface.createOrder(map, null);
        }
        createOrder.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        AppUtils.showMessage(response.body().getStatusPhrase(), PaymentActivity.this);
                        // On success, the device token is replaced with a random string, and the
                        // cart and schedule are cleared before the success dialog appears, so the
                        // finished booking is not reused.
                        userSession.setDeviceToken(AppUtils.randomString());
                        currentBooking.clearCart();
                        currentBooking.setSchedule(null);
                        showOrderSuccessDialog();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // A missing PAYMENT_ACTIVITY extra reads as false, which leaves Pay Now hidden and no
            // cash tab.
            isPaymentScreen = getIntent().getExtras().getBoolean("PAYMENT_ACTIVITY");
            if (isPaymentScreen) {
                payNowButton.setVisibility(View.VISIBLE);
                // Falls back to 1 when the intent carries no delivery_type.
                deliveryType = getIntent().getExtras().getInt("delivery_type", 1);
                isBringChangeFromIntent = getIntent().getExtras().getBoolean("is_bring_change");
            } else {
                payNowButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sends the booking's location data so the server can return the gateways for it. city_id
     * holds the cart's city only when Pay Now is visible, and is an empty string otherwise.
     */
    private void loadPaymentGateways() {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", userSession.getServerToken());
        map.put("user_id", userSession.getUserId());
        map.put("country", currentBooking.getCountry());
        map.put("country_code", currentBooking.getCountryCode());
        map.put("country_code_2", currentBooking.getCountryCode2());
        map.put("latitude", currentBooking.getPaymentLatitude());
        map.put("longitude", currentBooking.getPaymentLongitude());
        map.put("city1", currentBooking.getCity1());
        map.put("city2", currentBooking.getCity2());
        map.put("city3", currentBooking.getCity3());
        map.put("city_code", currentBooking.getCityCode());
        map.put("type", 7);
        map.put("city_id", payNowButton.getVisibility() == View.VISIBLE ? currentBooking.getCartCityId() : "");
        ApiClient.getClient().create(ApiInterface.class).getPaymentGateway(map).enqueue(new Callback<PaymentGatewayResponse>() {
            @Override
            public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        paymentGateways = new ArrayList<>();
                        // The switch takes the server's saved wallet choice before
                        // updateWalletBalance runs, so the first amount display already reflects
                        // it.
                        walletSwitch.setChecked(response.body().isWalletUse());
                        currentBooking.setCurrencyCode(response.body().getWalletCurrencyCode());
                        currentBooking.setCashPaymentMode(response.body().isCashPaymentMode());
                        // Cash is not a server gateway. It is synthesized with id "0" and empty
                        // keys, and added first, so its tab, when shown, is tab 0.
                        if (currentBooking.isCashPaymentMode()) {
                            PaymentGateway cashGateway = new PaymentGateway();
                            cashGateway.setName(getResources().getString(R.string.text_cash));
                            cashGateway.setId("0");
                            cashGateway.setPaymentModeCash(true);
                            cashGateway.setPaymentKey("");
                            cashGateway.setPaymentKeyId("");
                            paymentGateways.add(cashGateway);
                        }
                        if (response.body().getPaymentGateway() != null) {
                            paymentGateways.addAll(response.body().getPaymentGateway());
                        }

                        // Tabs are built before updateWalletBalance because updateAmountDisplay
                        // looks at tab 0 to update a cash fragment.
                        setupPaymentTabs(paymentViewPager);
                        updateWalletBalance(response.body().getWalletAmount(), response.body().getWalletCurrencyCode());
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentGatewayResponse> call, Throwable t) {
                ErrorLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    private void showOrderSuccessDialog() {
        final OrderSuccessDialog orderSuccessDialog = new OrderSuccessDialog();
        orderSuccessDialog.show(getSupportFragmentManager(), orderSuccessDialog.getTag());
    }

    private void openWalletHistory() {
        startActivity(new Intent(this, WalletHistoryActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Installs a global 3DS2 configuration with a timeout of 5 and default UI, then stores
     * stripeKeyId in PaymentConfiguration. The Stripe client is built from the publishable key
     * read back from that configuration.
     */
    private void initStripe() {
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization = new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder()
                .build();
        PaymentAuthConfig authConfig = new PaymentAuthConfig.Builder()
                .set3ds2Config(new PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(5)
                        .setUiCustomization(uiCustomization)
                        .build())
                .build();
        PaymentAuthConfig.init(authConfig);

        PaymentConfiguration.init(this, stripeKeyId);
        stripe = new Stripe(this, PaymentConfiguration.getInstance(this).getPublishableKey());
    }

    /**
     * Nothing happens for an empty list, which leaves pagerAdapter null. Only gateways with one of
     * the four checked ids get a tab, each titled with its name, so titles line up with
     * selectGatewayByName.
     */
    private void setupPaymentTabs(ViewPager viewPager) {
        if (!paymentGateways.isEmpty()) {
            pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
            for (PaymentGateway gateway : paymentGateways) {
                // The cash tab is added only on the payment screen, so wallet-only use shows just
                // the card and other tabs.
                if (TextUtils.equals(gateway.getId(), "0") && isPaymentScreen) {
                    pagerAdapter.addFragment(new PayCashFragment(), getResources().getString(R.string.text_cash));
                }
                if (TextUtils.equals(gateway.getId(), "587b22531533b7f16ab404dc")) {
                    pagerAdapter.addFragment(new StripeCardsFragment2(), gateway.getName());
                    // Every time this gateway is found, its key replaces stripeKeyId and Stripe is
                    // initialised again. This is what lets onActivityResult handle results.
                    stripeKeyId = gateway.getPaymentKeyId();
                    initStripe();
                }
                if (TextUtils.equals(gateway.getId(), "613602def1d028b84bf85ae6")) {
                    pagerAdapter.addFragment(new StripeCardsFragment(), gateway.getName());
                }
                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd6")) {
                    pagerAdapter.addFragment(new OtherPaymentFragment(), gateway.getName());
                }
            }

            viewPager.setAdapter(pagerAdapter);
            paymentTabs.setupWithViewPager(viewPager);


            // Child 0 of the TabLayout is the strip holding the tab views. The default underline
            // is removed in favour of a per-tab background.
            ViewGroup tabs = (ViewGroup) paymentTabs.getChildAt(0);
            paymentTabs.setSelectedTabIndicator(null);

            for (int i = 0; i < tabs.getChildCount(); i++) {
                View view = tabs.getChildAt(i);
                if (view != null) {
                    // The cast assumes the strip lays tabs out with LinearLayout parameters. The
                    // right margin spaces the tabs apart.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
                    int paddingStart = view.getPaddingStart();
                    int paddingTop = view.getPaddingTop();
                    int paddingEnd = view.getPaddingEnd();
                    // Padding is read before the background is replaced, because setting a
                    // background can change a view's padding. It is reapplied right afterwards.
                    int paddingBottom = view.getPaddingBottom();
                    // check for selected and un-selected resource;
                    Drawable solid = AppCompatResources.getDrawable(this, R.drawable.shape_custom_button);
                    solid.setTint(ThemeUtils.primaryColor);
                    Drawable transparent = AppCompatResources.getDrawable(this, R.drawable.shape_custom_button_stroke);
                    // Attach as  view background and maintain padding
                    StateListDrawable drawable = new StateListDrawable();
                    // The state list picks the primary-tinted solid shape while a tab is selected
                    // and the stroke shape in every other state.
                    drawable.addState(new int[]{android.R.attr.state_selected}, solid);
                    drawable.addState(StateSet.NOTHING, transparent);
                    ViewCompat.setBackground(view, drawable);
                    ViewCompat.setPaddingRelative(view, paddingStart, paddingTop, paddingEnd, paddingBottom);


                }
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // stripe stays null unless setupPaymentTabs met the gateway that calls initStripe, or its
        // key was restored. Without it, activity results are never read as payment results.
        if (stripe != null) {
            // onPaymentResult decides from requestCode whether this result belongs to a Stripe
            // confirmation.
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult result) {
                    AppUtils.dismissProgress();
                    PaymentIntent paymentIntent = result.getIntent();
                    StripeIntent.Status status = paymentIntent.getStatus();
                    // Succeeded and RequiresCapture both count as paid. For example, a
                    // capture-pending intent with isWalletPayment false still creates the order
                    // with that intent's id. With isWalletPayment true, the same id goes to
                    // addWalletAmount instead.
                    if (status == StripeIntent.Status.Succeeded || status == StripeIntent.Status.RequiresCapture) {
                        if (isWalletPayment) {
                            addWalletAmount(paymentIntent.getId());
                        } else {
                            createOrder(deliveryType, paymentIntent.getId(), false);
                        }
                    } else if (status == StripeIntent.Status.Canceled) {
                        AppUtils.dismissProgress();
                        AppUtils.showToast(getString(R.string.error_payment_cancel), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.Processing) {
                        AppUtils.dismissProgress();
                        AppUtils.showToast(getString(R.string.error_payment_processing), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                        AppUtils.dismissProgress();
                        AppUtils.showToast(getString(R.string.error_payment_auth), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.RequiresAction || status == StripeIntent.Status.RequiresConfirmation) {
                        AppUtils.dismissProgress();
                        AppUtils.showToast(getString(R.string.error_payment_action), PaymentActivity.this);
                    } else {
                        AppUtils.dismissProgress();
                    }

                }

                @Override
                public void onError(Exception e) {
                    // Errors from the Stripe call are shown using the exception's own message.
                    AppUtils.dismissProgress();
                    AppUtils.showToast(e.getMessage(), PaymentActivity.this);
                }
            });

        }

    }

    /**
     * The dialog argument is not used. After the wallet dialog closes, the keyboard is kept
     * hidden.
     */
    private void resetSoftInputMode(DialogInterface dialogInterface) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvAddWalletAmount) {
            showAddWalletDialog();
        } else if (id == R.id.switchIsWalletUse) {
            toggleWalletUse();
        } else if (id == R.id.btnPayNow) {
            submitPayment();
        } else if (id == R.id.ivToolbarRightIcon3) {
            openWalletHistory();
        } else if (id == R.id.tvAddCard && addCardText.getVisibility() == View.VISIBLE) {
            if (pagerAdapter != null) {
                AppBaseFragment fragment = (AppBaseFragment) pagerAdapter.getItem((int) addCardText.getTag());
                if (fragment instanceof StripeCardsFragment2) {
                    ((StripeCardsFragment2) fragment).showAddCardDialog();
                } else if (fragment instanceof StripeCardsFragment) {
                    ((StripeCardsFragment) fragment).startStripeSetup();
                }

            }
        }
    }

    private void showAddWalletDialog() {
        // A second tap while the dialog is still showing is ignored.
        if (addWalletDialog != null && addWalletDialog.isShowing()) return;
        addWalletDialog = new VerificationDialog(this,
                getResources().getString(R.string.text_add_wallet_amount),
                "",
                getResources().getString(R.string.text_submit),
                "",
                getResources().getString(R.string.text_add_wallet_amount),
                false,
                InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_NUMBER,
                false) {
            @Override
            public void onLeftClick() {
                addWalletDialog.dismiss();
            }

            @Override
            public void onConfirm(CustomFontEditTextView firstInput, CustomFontEditTextView amountInput) {
                // Invalid input keeps the dialog open with an error on the field. A valid amount
                // is submitted before the dialog is dismissed.
                if (AppUtils.isPositiveNumber(amountInput.getText().toString())) {
                    submitWalletAmount(amountInput.getText().toString());
                    dismiss();
                } else {
                    amountInput.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
                }
            }

            @Override
            public void onResend() {

            }
        };
        addWalletDialog.show();
        // The listener is attached after show but still runs on every later dismissal, including
        // the one in onConfirm.
        addWalletDialog.setOnDismissListener(dialog -> resetSoftInputMode(dialog));


    }

    private void showRequiredParamDialog(String requiredParam, String reference) {

        // Both callbacks close the dialog. Only submitVerification sends the collected values on,
        // where sendPayStackDetails adds the session and payment fields to them.
        VerifyPaymentDialog verifyPaymentDialog = new VerifyPaymentDialog(this, requiredParam, reference) {

            @Override
            public void onVerified() {
                dismiss();
            }

            @Override
            public void submitVerification(HashMap<String, Object> value) {
                dismiss();
                sendPayStackDetails(value);
            }
        };

        verifyPaymentDialog.show();

    }

    /**
     * The amount is checked again and stored in walletAmount before dispatch, because the later
     * wallet requests in this class send that field. For example, "12.5" stores 12.5 and then
     * hands off to the selected card fragment. Cash produces a toast, and an unknown gateway id
     * returns silently.
     */
    private void submitWalletAmount(String amount) {
        if (selectedGateway != null) {
            int messageId;
            if (!AppUtils.isPositiveNumber(amount)) {
                messageId = R.string.msg_plz_enter_valid_amount;
            } else {
                walletAmount = Double.parseDouble(amount);
                switch (selectedGateway.getId()) {
                    case "0":
                        messageId = R.string.msg_plz_select_other_payment_gateway;
                        break;
                    case "613602def1d028b84bf85ae6":
                        // The fragment cast relies on the selected tab belonging to this gateway,
                        // as in submitPayment.
                        final Fragment paymentFragment = pagerAdapter.getItem(paymentTabs.getSelectedTabPosition());
                        ((StripeCardsFragment) paymentFragment).proceedToPayment();
                        return;
                    case "587b22531533b7f16ab404dc":
                        final Fragment paymentFragment2 = pagerAdapter.getItem(paymentTabs.getSelectedTabPosition());
                        ((StripeCardsFragment2) paymentFragment2).proceedWithPayment();
                        return;
                    default:
                        return;
                }
            }
            AppUtils.showToast(getResources().getString(messageId), this);
        }
    }

    /**
     * Adds to the map filled by the dialog itself. A wallet top-up sends walletAmount, and an
     * order payment sends the order payment id instead.
     */
    private void sendPayStackDetails(HashMap<String, Object> params) {
        params.put("user_id", userSession.getUserId());
        params.put("server_token", userSession.getServerToken());
        params.put("type", 7);
        params.put("payment_id", selectedGateway.getId());
        if (isWalletPayment) {
            params.put("amount", walletAmount);
        } else {
            params.put("order_payment_id", currentBooking.getOrderPaymentId());
        }
        AppUtils.showProgress(this, false);

        ApiClient.getClient().create(ApiInterface.class).sendPayStackRequiredDetails(params).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                AppUtils.dismissProgress();
                if (ApiResponseHandler.getInstance().isSuccessful(response)) {
                    if (response.body().isSuccess()) {

                        // A verified wallet top-up updates the balance from the response. A
                        // verified order payment creates the order with an empty payment intent
                        // id.
                        if (isWalletPayment) {
                            AppUtils.dismissProgress();
                            updateWalletBalance(response.body().getWallet(), response.body().getWalletCurrencyCode());
                            AppUtils.showMessage(response.body().getStatusPhrase(), PaymentActivity.this);
                        } else {
                            AppUtils.showMessage(response.body().getStatusPhrase(), PaymentActivity.this);
                            createOrder(deliveryType, "", false);
                        }

                    } else {
                        // A further required parameter reopens the dialog, so verification can
                        // take several rounds. Otherwise, the error, the error message and the
                        // error code are tried in that order.
                        if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                AppUtils.showToast(response.body().getError(), PaymentActivity.this);
                            } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                                AppUtils.showToast(response.body().getErrorMessage(), PaymentActivity.this);
                            } else {
                                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                            }

                        } else {
                            showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                ErrorLogger.logThrowable(FeedbackFragment.class.getSimpleName(), t);
                AppUtils.dismissProgress();
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void updateAmountDisplay(boolean isAmountFromWallet, double walletAmount, double amount) {
        // Worked example: with amount 100 and walletAmount 30, remainingAmount is 70. The message
        // shows 30 taken from the wallet, and the total shows 70. With amount 50 and walletAmount
        // 80, remainingAmount is -30. The message shows the full 50 from the wallet, and the total
        // shows 0.
        double remainingAmount = amount - walletAmount;
        String paymentText = "";
        String amountText;
        if (isAmountFromWallet) {
            paymentText = getResources().getString(R.string.text_pay_amount_from_wallet, currentBooking.getCurrency() + responseHandler.priceFormat.format(remainingAmount > 0 ? amount - remainingAmount : amount));
            amount = remainingAmount > 0 ? remainingAmount : 0;
            amountText = currentBooking.getCurrency() + responseHandler.priceFormat.format(amount);
        } else {
            amountText = currentBooking.getCurrency() + responseHandler.priceFormat.format(amount);
        }

        // The wallet message is shown only on the payment screen and only while wallet use
        // applies. Otherwise it is hidden.
        if (!TextUtils.isEmpty(paymentText) && isPaymentScreen) {
            payMessageText.setText(paymentText);
            payMessageText.setVisibility(View.VISIBLE);
        } else {
            payMessageText.setVisibility(View.GONE);
        }
        payTotalText.setText(amountText);

        // A first tab titled cash means tab 0 holds the PayCashFragment from setupPaymentTabs. It
        // receives the amount still to pay after the wallet share.
        if (paymentTabs != null && paymentTabs.getTabCount() > 0 && TextUtils.equals(paymentTabs.getTabAt(0).getText(), getResources().getString(R.string.text_cash))) {
            ((PayCashFragment) pagerAdapter.getItem(0)).updatePayCashText(amount);
        }
    }

    /**
     * The first gateway whose name equals the tab title wins. If none matches, the previous
     * selection is kept.
     */
    private void selectGatewayByName(String paymentName) {
        for (PaymentGateway gateway : paymentGateways) {
            if (TextUtils.equals(gateway.getName(), paymentName)) {
                selectedGateway = gateway;
                break;
            }
        }

    }

    private void updateWalletBalance(double walletAmount, String currency) {
        // The balance is stored as a float, so toggleWalletUse later reads it back at float
        // precision.
        userSession.setWalletAmount((float) walletAmount);
        walletAmountText.setText(String.format("%s %s", responseHandler.priceFormat.format(walletAmount), currency));
        // A zero or negative balance disables the switch, and the wallet counts toward the total
        // only while the switch is checked and the balance is positive.
        walletSwitch.setEnabled(walletAmount > 0d);
        updateAmountDisplay((walletSwitch.isChecked() && walletAmount > 0), walletAmount, currentBooking.getTotalInvoiceAmount());
    }

    /**
     * A switch changes its checked state before its click listener runs, so isChecked here is the
     * value the user just chose.
     */
    private void toggleWalletUse() {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("server_token", userSession.getServerToken());
        map.put("user_id", userSession.getUserId());
        map.put("is_use_wallet", walletSwitch.isChecked());
        ApiClient.getClient().create(ApiInterface.class).toggleWalletUse(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // On success, the switch takes the server's value. On an error response or
                        // a network failure, the switch is flipped back to undo the user's change.
                        walletSwitch.setChecked(response.body().isWalletUse());
                        updateAmountDisplay(walletSwitch.isChecked(), userSession.getWalletAmount(), currentBooking.getTotalInvoiceAmount());
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                        walletSwitch.setChecked(!walletSwitch.isChecked());
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable("PAYMENT_ACTIVITY", t);
                walletSwitch.setChecked(!walletSwitch.isChecked());
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Runs after a confirmed Stripe intent for a wallet top-up. It sends the intent id, the amount
     * and the selected card's last four digits, then shows the balance returned by the server.
     */
    public void addWalletAmount(String paymentIntentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_token", userSession.getServerToken());
        params.put("user_id", userSession.getUserId());
        params.put("type", 7);
        params.put("payment_id", selectedGateway.getId());
        params.put("last_four", selectedCard.getLastFour());
        params.put("wallet", walletAmount);
        params.put("payment_intent_id", paymentIntentId);
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getAddWalletAmount(params).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        updateWalletBalance(response.body().getWallet(), response.body().getWalletCurrencyCode());
                        AppUtils.showMessage(response.body().getStatusPhrase(), PaymentActivity.this);
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                ErrorLogger.logThrowable("PAYMENT_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });

    }

    public void fetchStripePaymentIntent() {
        // Setting the flag first makes the request carry the amount and use the wallet intent
        // endpoint. It also makes onActivityResult route the confirmed intent to addWalletAmount.
        isWalletPayment = true;
        AppUtils.showProgress(this, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 7);
        params.put("user_id", userSession.getUserId());
        params.put("server_token", userSession.getServerToken());
        params.put("payment_id", selectedGateway.getId());
        if (isWalletPayment) {
            params.put("amount", walletAmount);
        } else {
            params.put("order_payment_id", currentBooking.getOrderPaymentId());
        }
        Call<PaymentResponse> stripPaymentIntent;
        if (isWalletPayment) {
            stripPaymentIntent = ApiClient.getClient().create(ApiInterface.class).getStripPaymentIntentWallet(params);
        } else {
            stripPaymentIntent = ApiClient.getClient().create(ApiInterface.class).getStripPaymentIntent(params);
        }

        stripPaymentIntent.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // For the StripeCardsFragment2 gateway, the response holds a payment
                        // method and client secret to confirm on the device, and progress stays
                        // visible until onActivityResult. For the StripeCardsFragment gateway, the
                        // response already carries the new wallet balance.
                        if (selectedGateway.getId().equals("587b22531533b7f16ab404dc")) {
                            ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(response.body().getPaymentMethod(), response.body().getClientSecret());
                            stripe.confirmPayment(PaymentActivity.this, confirmParams);
                        } else if (selectedGateway.getId().equals("613602def1d028b84bf85ae6")) {
                            AppUtils.dismissProgress();
                            updateWalletBalance(response.body().getWallet(), response.body().getWalletCurrencyCode());
                            AppUtils.showMessage(response.body().getStatusPhrase(), PaymentActivity.this);
                        } else {
                            AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                        }
                    } else {
                        AppUtils.dismissProgress();
                        // Failures are checked in this order: a required parameter opens the
                        // verification dialog, then an error text is shown, and the error code is
                        // handled last.
                        if (!TextUtils.isEmpty(response.body().getRequiredParam())) {
                            showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                            return;
                        }
                        if (!TextUtils.isEmpty(response.body().getError())) {
                            AppUtils.showToast(response.body().getError(), PaymentActivity.this);
                            return;
                        }
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                AppUtils.dismissProgress();
                ErrorLogger.logThrowable(PaymentActivity.class.getSimpleName(), t);
            }
        });

    }

}

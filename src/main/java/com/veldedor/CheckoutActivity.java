/*
 * Runs the checkout of the cart kept in the CurrentBooking singleton. onCreate restores any stored
 * schedule and asks for the invoice. Changing the address and applying a promo code ask again, and
 * both answers go through InvoiceCallback to showInvoice, which keeps the store and marks the
 * invoice loaded. goToPayment needs that flag, a delivery address, a complete slot when scheduling
 * and an open store; it then starts PaymentActivity for a result, and a RESULT_OK ends this
 * screen.
 */
package com.veldedor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomSwitch;
import com.veldedor.models.datamodels.Address;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.FavoriteAddressResponse;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.StoreClosedResult;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.parser.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.InvoiceItemAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.DateTimePicker;
import app.common.ErrorLogger;
import app.ui.PromoBottomSheet;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout of the cart: the delivery address, now or a scheduled slot, promo codes and the
 * invoice the server computes for the cart, then on to payment.
 */
public class CheckoutActivity extends BaseActivity {

    /**
     * Marks the payment request so onActivityResult can recognise its result.
     */
    private static final int REQUEST_PAYMENT = 41;

    private CustomFontTextView deliveryAddressText, scheduleDateText, scheduleTimeText, invoiceTotalText;
    private CustomSwitch scheduleSwitch;
    private LinearLayout scheduleLayout;
    private CustomFontEditTextView promoCodeInput;
    private RecyclerView invoiceRecycler;
    /**
     * The store from the last invoice that carried one. While it is null, the pickers get no store
     * hours and a lead of 0 minutes, and goToPayment skips the opening check.
     */
    private Store store;
    /**
     * False until the first successful invoice. goToPayment does nothing before it, and
     * showInvoice shows status messages only after it.
     */
    private boolean isInvoiceLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_checkout));
        deliveryAddressText = findViewById(R.id.tvDeliveryAddress);
        scheduleDateText = findViewById(R.id.tvScheduleDate);
        scheduleTimeText = findViewById(R.id.tvScheduleTime);
        invoiceTotalText = findViewById(R.id.tvInvoiceTotal);
        scheduleSwitch = findViewById(R.id.swSchedule);
        scheduleLayout = findViewById(R.id.llSchedule);
        promoCodeInput = findViewById(R.id.etPromoCode);
        invoiceRecycler = findViewById(R.id.rcvInvoice);
        findViewById(R.id.tvChangeAddress).setOnClickListener(this);
        findViewById(R.id.btnApplyPromoCode).setOnClickListener(this);
        findViewById(R.id.tvViewOffers).setOnClickListener(this);
        findViewById(R.id.btnCheckout).setOnClickListener(this);
        scheduleDateText.setOnClickListener(this);
        scheduleTimeText.setOnClickListener(this);

        // A schedule left from an earlier visit is shown as it was chosen.
        scheduleSwitch.setChecked(currentBooking.getSchedule() != null);
        showSchedule();
        // The listener is attached only after the switch was set above, so restoring the switch
        // does not replace the stored schedule with a new DateTimePicker.
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on creates a new DateTimePicker in the booking's time zone. Turning off
                // drops it, so the order is for now and goToPayment skips the slot check.
                currentBooking.setSchedule(isChecked ? new DateTimePicker(currentBooking.getTimeZone()) : null);
                showSchedule();
            }
        });
        deliveryAddressText.setText(currentBooking.getDeliveryAddress());
        // The first invoice is asked with no address, so the cart's delivery address stays as it
        // is.
        loadInvoice(null);
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvChangeAddress) {
            loadFavouriteAddresses();
        } else if (id == R.id.btnApplyPromoCode) {
            // A null text counts as empty and the code is trimmed; applyPromoCode rejects an empty
            // code with a toast.
            applyPromoCode(promoCodeInput.getText() == null ? "" : promoCodeInput.getText().toString().trim());
        } else if (id == R.id.tvViewOffers) {
            PromoBottomSheet promoBottomSheet = new PromoBottomSheet();
            Bundle bundle = new Bundle();
            // The sheet receives the selected store id under the STORE_DETAIL key.
            bundle.putString("STORE_DETAIL", currentBooking.getSelectedStoreId());
            promoBottomSheet.setArguments(bundle);
            promoBottomSheet.show(getSupportFragmentManager(), promoBottomSheet.getTag());
        } else if (id == R.id.tvScheduleDate) {
            final DateTimePicker schedule = currentBooking.getSchedule();
            // The lead passed is the store's getScheduleOrderCreateAfterMinute, or 0 before an
            // invoice brings the store.
            schedule.showDatePicker(this, new DateTimePicker.DateSelectListener() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    // A new day needs a new slot of that day.
                    schedule.setSelectedTime("");
                    showSchedule();
                }
            }, 7, store == null ? 0 : store.getScheduleOrderCreateAfterMinute(), false);
        } else if (id == R.id.tvScheduleTime) {
            // Slots come from the store's hours, or null before the store is known; picking one
            // redraws the texts from the schedule.
            currentBooking.getSchedule().showTimeSlotPicker(this, new DateTimePicker.TimeSelectListener() {
                @Override
                public void onTimeSelected(Calendar calendar) {
                    showSchedule();
                }
            }, store == null ? null : store.getStoreTime(), false, store == null ? 0 : store.getScheduleOrderCreateAfterMinute());
        } else if (id == R.id.btnCheckout) {
            goToPayment();
        }
    }

    /**
     * With no schedule the slot row is hidden and its texts emptied; otherwise they show the
     * picker's date and time strings.
     */
    private void showSchedule() {
        DateTimePicker schedule = currentBooking.getSchedule();
        scheduleLayout.setVisibility(schedule == null ? View.GONE : View.VISIBLE);
        scheduleDateText.setText(schedule == null ? "" : schedule.getSelectedDate());
        scheduleTimeText.setText(schedule == null ? "" : schedule.getSelectedTime());
    }

    /**
     * Asks the server for the invoice of the cart. With an address, the cart's delivery address
     * changes to it first and the delivery price follows it.
     */
    private void loadInvoice(Addresses destination) {
        HashMap<String, Object> map = getCommonParams();
        map.put("cart_id", currentBooking.getCartId());
        // The location list holds latitude at index 0 and longitude at index 1, as chooseAddress
        // reads it too.
        if (destination != null) {
            map.put("destination_address", destination.getAddress());
            map.put("latitude", destination.getLocation().get(0));
            map.put("longitude", destination.getLocation().get(1));
        }
        AppUtils.showProgress(this, false);
        // Shares InvoiceCallback with applyPromoCode, so both end in showInvoice.
        ApiClient.getClient().create(ApiInterface.class).getCartInvoice(map).enqueue(new InvoiceCallback());
    }

    /**
     * Applies a promo code to the cart's invoice; PromoBottomSheet calls this with an offer's code.
     */
    public void applyPromoCode(String promoCode) {
        // An empty code gives a toast and sends nothing.
        if (TextUtils.isEmpty(promoCode)) {
            AppUtils.showToast(getString(R.string.msg_plz_enter_promo_code), this);
            return;
        }
        // Writing the code into the input shows an offer chosen in PromoBottomSheet the same way
        // as a typed one.
        promoCodeInput.setText(promoCode);
        HashMap<String, Object> map = getCommonParams();
        map.put("cart_id", currentBooking.getCartId());
        // The order payment id held in the booking goes along with the cart id.
        map.put("order_payment_id", currentBooking.getOrderPaymentId());
        map.put("promo_code_name", promoCode);
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).applyPromoCode(map).enqueue(new InvoiceCallback());
    }

    private class InvoiceCallback implements Callback<InvoiceResponse> {
        @Override
        public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
            AppUtils.dismissProgress();
            // A server refusal goes to handleErrorCode and leaves the shown invoice as it was; a
            // network failure only logs and dismisses the progress.
            if (responseHandler.isSuccessful(response)) {
                if (response.body().isSuccess()) {
                    showInvoice(response.body());
                } else {
                    AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), CheckoutActivity.this);
                }
            }
        }

        @Override
        public void onFailure(Call<InvoiceResponse> call, Throwable t) {
            ErrorLogger.logThrowable(logTag, t);
            AppUtils.dismissProgress();
        }
    }

    private void showInvoice(InvoiceResponse invoice) {
        // An invoice without a store keeps the store from an earlier one.
        if (invoice.getStore() != null) {
            store = invoice.getStore();
        }
        // The first invoice's status phrase is not shown; later ones, such as after a promo code
        // or an address change, are.
        if (!TextUtils.isEmpty(invoice.getStatusPhrase()) && isInvoiceLoaded) {
            AppUtils.showMessage(invoice.getStatusPhrase(), this);
        }
        isInvoiceLoaded = true;
        // buildInvoiceList also keeps the order payment id that payment sends.
        invoiceRecycler.setAdapter(new InvoiceItemAdapter(responseHandler.buildInvoiceList(invoice.getOrderPayment(), invoice.getCurrency(), true)));
        // The booking keeps the invoice total, and the total text shows it after the invoice's
        // currency.
        currentBooking.setTotalInvoiceAmount(invoice.getOrderPayment().getTotal());
        invoiceTotalText.setText(invoice.getCurrency() + responseHandler.priceFormat.format(invoice.getOrderPayment().getTotal()));
    }

    private void loadFavouriteAddresses() {
        AppUtils.showProgress(this, false);
        ApiClient.getClient().create(ApiInterface.class).getFavAddressList(getCommonParams()).enqueue(new Callback<FavoriteAddressResponse>() {
            @Override
            public void onResponse(Call<FavoriteAddressResponse> call, Response<FavoriteAddressResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    // A refusal, a null list or an empty list all give the no-favourite-address
                    // toast.
                    if (response.body().isSuccess() && response.body().getFavouriteAddresses() != null && !response.body().getFavouriteAddresses().isEmpty()) {
                        chooseAddress(response.body().getFavouriteAddresses());
                    } else {
                        AppUtils.showToast(getString(R.string.msg_no_favourite_address), CheckoutActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<FavoriteAddressResponse> call, Throwable t) {
                ErrorLogger.logThrowable(logTag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    private void chooseAddress(final List<Address> addresses) {
        String[] names = new String[addresses.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry reads "name: address", or the address alone when the name is empty.
            names[i] = TextUtils.isEmpty(addresses.get(i).getAddressName())
                    ? addresses.get(i).getAddress()
                    : addresses.get(i).getAddressName() + ": " + addresses.get(i).getAddress();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.text_delivery_address)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Address address = addresses.get(which);
                        // When the booking has a first destination address, it is reused and
                        // overwritten; otherwise a new one is filled in.
                        Addresses destination = currentBooking.getDestinationAddresses().isEmpty()
                                ? new Addresses() : currentBooking.getDestinationAddresses().get(0);
                        destination.setAddress(address.getAddress());
                        destination.setLocation(address.getLocation());
                        destination.setFlatNo(address.getFlatNo());
                        destination.setStreet(address.getStreet());
                        destination.setLandmark(address.getLandmark());
                        // Destination, delivery text and coordinates are all updated in the
                        // booking, so goToPayment's address check sees the new address.
                        currentBooking.setDestinationAddresses(destination);
                        currentBooking.setDeliveryAddress(address.getAddress());
                        currentBooking.setDeliveryLatLng(new LatLng(address.getLocation().get(0), address.getLocation().get(1)));
                        deliveryAddressText.setText(address.getAddress());
                        // The invoice is asked again with the new destination, and the delivery
                        // price follows it.
                        loadInvoice(destination);
                    }
                })
                .show();
    }

    /**
     * Goes on to payment once the invoice is there, a scheduled order has its slot, and the store
     * is open at the chosen time.
     */
    private void goToPayment() {
        // Before the first invoice, the button silently does nothing.
        if (!isInvoiceLoaded) {
            return;
        }
        if (TextUtils.isEmpty(currentBooking.getDeliveryAddress())) {
            AppUtils.showToast(getString(R.string.msg_plz_select_delivery_address), this);
            return;
        }
        DateTimePicker schedule = currentBooking.getSchedule();
        // A scheduled order needs both a date and a time. Picking a new date empties the time, so
        // the time must be chosen again.
        if (schedule != null && (TextUtils.isEmpty(schedule.getSelectedDate()) || TextUtils.isEmpty(schedule.getSelectedTime()))) {
            AppUtils.showToast(getString(R.string.msg_please_select_scedule_date), this);
            return;
        }
        if (store != null) {
            // The current moment goes as a UTC string in this pattern, together with the booking's
            // time zone and, for a scheduled order, the chosen calendar. The store's hours are
            // thus checked at the ordered time.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            StoreClosedResult closedResult = AppUtils.getStoreClosedStatus(this, store.getStoreTime(), utcFormat.format(new Date()),
                    currentBooking.getTimeZone(), schedule != null, schedule == null ? null : schedule.getSelectedCalendar());
            if (closedResult.isStoreClosed()) {
                // The toast names when the store opens again.
                AppUtils.showToast(getString(R.string.msg_store_closed_at_time, closedResult.getReOpenAt()), this);
                return;
            }
        }
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("PAYMENT_ACTIVITY", true);
        // A delivery type of 0 is sent as 1; any other value goes as it is.
        intent.putExtra("delivery_type", currentBooking.getDeliveryType() == 0 ? 1 : currentBooking.getDeliveryType());
        // Cash orders of the cart may ask the courier to bring change.
        intent.putExtra("is_bring_change", false);
        // Started for a result, so a placed order can close this screen in onActivityResult.
        startActivityForResult(intent, REQUEST_PAYMENT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order is placed: the cart is gone, so is its checkout.
        if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}

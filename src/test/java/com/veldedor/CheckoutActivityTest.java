/*
 * Checks the checkout screen, which prices the cart with tax, delivery and promo codes from the
 * API server and opens PaymentActivity. setUp builds a cart of two Colas through the store menu
 * and opens the cart screen; tearDown stops the server. Some tests change server data, such as
 * favourite addresses or store hours, directly in its store before opening checkout, so the screen
 * loads the changed data.
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CheckoutActivityTest {

    /** Logged in with two Colas of Pizza Corner in the cart, as the cart screen shows it. */
    static void cartWithTwoColas() throws Exception {
        logIn();
        // Sets the booking's time zone so that store hours and schedule checks are judged in that
        // zone.
        CurrentBooking.getInstance().setTimeZone("America/New_York");
        StoreProductActivity store = openStore(PIZZA);
        RecyclerView menu = store.findViewById(R.id.rcvStoreProduct);
        // The first pass adds the Cola with tvAddItem, and the second raises it to 2 with
        // btnIncrease. The list is laid out again each pass so that the row at position 4 shows
        // its rebound controls after the add.
        for (int i = 0; i < 2; i++) {
            menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 1080, 4000);
            menu.findViewHolderForAdapterPosition(4).itemView.findViewById(i == 0 ? R.id.tvAddItem : R.id.btnIncrease).performClick();
            settle();
        }
        open(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
    }

    static CheckoutActivity openCheckout() throws Exception {
        return open(CheckoutActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class));
    }

    @Before
    public void setUp() throws Exception {
        cartWithTwoColas();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static String total(CheckoutActivity checkout) {
        return text(checkout.getWindow().getDecorView(), R.id.tvInvoiceTotal);
    }

    /**
     * Types the code, taps apply and waits for the server's answer.
     */
    private static void applyPromo(CheckoutActivity checkout, String code) throws Exception {
        ((CustomFontEditTextView) checkout.findViewById(R.id.etPromoCode)).setText(code);
        checkout.findViewById(R.id.btnApplyPromoCode).performClick();
        settle();
    }

    @Test
    public void theInvoiceFollowsAPromoCodeAndCheckoutGoesOnToPayment() throws Exception {
        CheckoutActivity checkout = openCheckout();
        // Colas 3.00 + 5 % tax, and 2.00 of delivery for the 2 km from the store to the city centre.
        assertEquals("$5.15", total(checkout));
        assertTrue(((RecyclerView) checkout.findViewById(R.id.rcvInvoice)).getAdapter().getItemCount() > 0);

        // 5.00 off is capped at the items' 3.15, so 5.15 - 3.15 = 2.00, leaving only the delivery
        // fee.
        applyPromo(checkout, "DUO5");
        // 5 off two items, never more than the items' 3.15.
        assertEquals("$2.00", total(checkout));
        // The booking's invoice amount matches the shown total.
        assertEquals(2.0, CurrentBooking.getInstance().getTotalInvoiceAmount(), 0.001);

        // Checkout starts PaymentActivity with PAYMENT_ACTIVITY true and delivery_type 1. A
        // courier order carries delivery_type 2 instead.
        checkout.findViewById(R.id.btnCheckout).performClick();
        Intent payment = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(payment.getBooleanExtra("PAYMENT_ACTIVITY", false));
        assertEquals(1, payment.getIntExtra("delivery_type", 0));
    }

    @Test
    public void aPromoCodeWhoseRuleTheOrderMissesIsRefused() throws Exception {
        CheckoutActivity checkout = openCheckout();
        // The cart's 3.00 is below this code's 20.00 minimum, so the code is refused and the total
        // stays 5.15; an unknown code gets a different message.
        applyPromo(checkout, "PIZZA10");
        assertEquals("Order at least 20.00 to use this promo code.", ShadowToast.getTextOfLatestToast());
        assertEquals("$5.15", total(checkout));
        applyPromo(checkout, "NOSUCHCODE");
        assertEquals("This promo code is not valid for this store.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScheduledOrderNeedsItsSlot() throws Exception {
        CheckoutActivity checkout = openCheckout();
        // The switch shows the schedule panel. Checking out with no date picked only shows a toast
        // and starts nothing.
        checkout.findViewById(R.id.swSchedule).performClick();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.llSchedule).getVisibility());
        checkout.findViewById(R.id.btnCheckout).performClick();
        assertEquals(checkout.getString(R.string.msg_please_select_scedule_date), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void aFavouriteAddressBecomesTheDeliveryAddress() throws Exception {
        // The address is added to the user's record in the server's store before checkout opens,
        // so the address dialog offers it.
        ApiServer.current().store.findById("users", USER_ID).add("favourite_addresses", JsonParser.parseString(
                "[{\"_id\":\"6f0000000000000000000001\",\"address\":\"40 Water Street\",\"address_name\":\"Work\",\"location\":[40.6948,-74.006]}]"));
        CheckoutActivity checkout = openCheckout();
        checkout.findViewById(R.id.tvChangeAddress).performClick();
        settle();
        AlertDialog addresses = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with a null view and position 0 picks the first row, as a tap would.
        addresses.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals("40 Water Street", text(checkout.getWindow().getDecorView(), R.id.tvDeliveryAddress));
        // 4 km from the store: 2.00 base and 1.00 for the 2 km past the base distance.
        assertEquals("$6.15", total(checkout));
        assertEquals("40 Water Street", CurrentBooking.getInstance().getDeliveryAddress());
    }

    @Test
    public void aClosedStoreSaysSoAtCheckout() throws Exception {
        // Pizza Corner takes no orders on any day.
        for (JsonElement day : ApiServer.current().store.find("store_times", "store_id", PIZZA).getAsJsonArray("store_time")) {
            // Both flags are false on every day. Checkout then answers with a toast naming today
            // and starts no activity.
            day.getAsJsonObject().addProperty("is_store_open", false);
            day.getAsJsonObject().addProperty("is_store_open_full_time", false);
        }
        CheckoutActivity checkout = openCheckout();
        checkout.findViewById(R.id.btnCheckout).performClick();
        assertEquals("The store is closed at that time: Delivery off on today", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(checkout).getNextStartedActivity());
    }
}

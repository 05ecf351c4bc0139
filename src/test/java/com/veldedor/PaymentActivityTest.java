/*
 * Robolectric tests for PaymentActivity against the in-process ApiServer. setUp builds a cart of
 * two colas through CheckoutActivityTest, allows bring-change and opens checkout so the server
 * holds a cart invoice of 5.15. It also keeps the user's stored JSON and sets the currency sign.
 * Each test opens the screen with paymentIntent, pays or manages cards, calls settle, and checks
 * the server store: the placed order, the removed cart, the wallet and its history, and saved
 * cards. One test instead recreates the screen with the server stopped and checks that a card
 * authentication result is still read.
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.PaymentPagerAdapter;
import app.common.UserSession;
import app.resources.OrderSuccessDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PaymentActivityTest {

    /**
     * Tests read wallet fields from this object after paying and expect the new values.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        CheckoutActivityTest.cartWithTwoColas();
        // Bring-change is allowed in the session before the payment screen opens; the cash test
        // relies on it.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setBringChangeAllowed(true);
        // The invoice of the cart: 5.15.
        CheckoutActivityTest.openCheckout();
        user = ApiServer.current().store.findById("users", USER_ID);
        // The home screen keeps the city's currency sign.
        CurrentBooking.getInstance().setCurrency("$");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static Intent paymentIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("PAYMENT_ACTIVITY", true);
        intent.putExtra("delivery_type", 1);
        // The order starts without bring-change; the cash test turns it on through the switch.
        intent.putExtra("is_bring_change", false);
        return intent;
    }

    private static PaymentActivity openPayment() throws Exception {
        return open(PaymentActivity.class, paymentIntent());
    }

    private static JsonObject lastOrder() {
        // Keeps the last listed order of the test user, or returns null when there is none.
        JsonObject order = null;
        for (JsonElement element : ApiServer.current().store.list("orders")) {
            if (USER_ID.equals(element.getAsJsonObject().get("user_id").getAsString())) {
                order = element.getAsJsonObject();
            }
        }
        return order;
    }

    private static boolean successShown(PaymentActivity payment) {
        // Success is shown as an OrderSuccessDialog among the activity's fragments.
        for (Fragment fragment : payment.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderSuccessDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cashWithBringChangePlacesTheOrder() throws Exception {
        PaymentActivity payment = openPayment();
        TabLayout tabs = payment.findViewById(R.id.paymentTabsLayout);
        // Four payment tabs, with cash first, and the cart's total shown with the sign set in
        // setUp.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Cash", tabs.getTabAt(0).getText().toString());
        assertEquals("Stripe", tabs.getTabAt(1).getText().toString());
        assertEquals("$5.15", text(payment.getWindow().getDecorView(), R.id.tvPayTotal));

        payment.findViewById(R.id.swBringChange).performClick();
        payment.findViewById(R.id.btnPayNow).performClick();
        settle();

        assertTrue(successShown(payment));
        JsonObject order = lastOrder();
        assertTrue(order.get("is_bring_change").getAsBoolean());
        assertEquals(5.15, order.getAsJsonObject("order_payment").get("cash_payment").getAsDouble(), 0.001);
        assertEquals(PIZZA, order.get("store_id").getAsString());
        // Placing the order removes the user's cart from the server.
        assertNull(ApiServer.current().store.find("carts", "owner", "user:" + USER_ID));
        // The wallet was not used: it keeps the seed's 25.
        assertEquals(25.0, user.get("wallet").getAsDouble(), 0.001);
    }

    @Test
    public void theWalletPaysAnOrderItCovers() throws Exception {
        PaymentActivity payment = openPayment();
        payment.findViewById(R.id.switchIsWalletUse).performClick();
        settle();
        // The wallet switch is saved on the server before paying.
        assertTrue(user.get("is_use_wallet").getAsBoolean());
        payment.findViewById(R.id.btnPayNow).performClick();
        settle();

        assertTrue(successShown(payment));
        // Worked example: the wallet pays the whole 5.15, so 25 − 5.15 = 19.85 remains.
        assertEquals(19.85, user.get("wallet").getAsDouble(), 0.001);
        assertEquals(5.15, lastOrder().getAsJsonObject("order_payment").get("wallet_payment").getAsDouble(), 0.001);
        // The last wallet_history entry is the newest. It must record the 5.15 taken, with status
        // 2.
        JsonObject movement = ApiServer.current().store.list("wallet_history").get(ApiServer.current().store.list("wallet_history").size() - 1).getAsJsonObject();
        assertEquals(2, movement.get("wallet_status").getAsInt());
        assertEquals(5.15, movement.get("added_wallet").getAsDouble(), 0.001);
    }

    @Test
    public void aCardAuthenticationResultIsReadAfterTheScreenIsRecreated() throws Exception {
        // setup and settle load the payment screen once while the server is still running.
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, paymentIntent()).setup();
        settle();
        // The gateways are not loaded again before the result returns.
        ApiServer.stop();
        // The activity is destroyed and rebuilt, and the result goes to the new instance. Its
        // exception message must reach a toast without another server call.
        controller.recreate();
        controller.get().onActivityResult(50000, Activity.RESULT_OK, new Intent().putExtra("exception", new Exception("Card authentication failed")));
        assertEquals("Card authentication failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnotherCardKeepsTheDefaultSelected() throws Exception {
        // A second, non-default card is added next to the seeded default card ending 4081.
        ApiServer.current().store.insert("cards", JsonParser.parseString("{\"user_id\":\"" + USER_ID
                + "\",\"payment_id\":\"613602def1d028b84bf85ae6\",\"last_four\":\"1111\",\"is_default\":false}").getAsJsonObject());
        PaymentActivity payment = openPayment();
        ((TabLayout) payment.findViewById(R.id.paymentTabsLayout)).getTabAt(2).select();
        settle();
        ViewPager pager = payment.findViewById(R.id.paymentViewpager);
        RecyclerView cards = ((PaymentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.rcvStripCards);
        View root = payment.getWindow().getDecorView();
        // Laying out the whole window lays out the pager page, so the card rows get holders.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("4081", payment.selectedCard.getLastFour());

        // Row 1 is the added card. Deleting it asks for confirmation, given with the alert's right
        // button.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDeleteCard).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDialogAlertRight).performClick();
        settle();

        // One card is left, the selection still points at the default 4081 card, and the deleted
        // card is gone from the server.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("4081", payment.selectedCard.getLastFour());
        assertTrue(payment.selectedCard.isDefault());
        assertNull(ApiServer.current().store.find("cards", "last_four", "1111"));
    }
}

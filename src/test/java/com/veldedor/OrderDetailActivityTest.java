/*
 * Robolectric tests for OrderDetailActivity, driven against the in-process ApiServer. setUp logs
 * in, tearDown stops the server, and serverOrder reads an order's stored JSON by id. openCurrent
 * parses that JSON into an Order and passes it as the "order" extra. The delivered-order test
 * instead passes only isShowHistory and order_id. Each test clicks through the screen, calls
 * settle so the work finishes, and asserts on both the views and the server's stored JSON. The
 * list helper from OrdersActivityTest lays lists out so their holders exist, and rebind binds an
 * existing holder to another row to mimic recycling.
 */
package com.veldedor;

import static com.veldedor.OrdersActivityTest.list;
import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veldedor.component.CustomEventMapView;
import com.veldedor.models.datamodels.Order;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.UserSession;
import app.ui.ProviderTrackFragment;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrderDetailActivityTest {
    /**
     * Ids of seeded orders. WAITING and SECOND are opened as current orders, DELIVERED through the
     * history path, and COURIER has at least two destination addresses.
     */
    private static final String WAITING = "6d0200000000000000000001";
    private static final String SECOND = "6d0200000000000000000002";
    private static final String DELIVERED = "6d0200000000000000000003";
    private static final String COURIER = "6d0200000000000000000005";

    @Before
    public void setUp() {
        logIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, pairing with the logIn in setUp.
        ApiServer.stop();
    }

    private static JsonObject serverOrder(String id) {
        // Tests change the returned object before opening a screen and expect the screen to show
        // the change. After an action, they read it again to check what the server stored.
        return ApiServer.current().store.findById("orders", id);
    }

    private static OrderDetailActivity openCurrent(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // The screen gets the same parcelled Order that the orders list passes under the "order"
        // extra.
        intent.putExtra("order", new Gson().fromJson(serverOrder(id), Order.class));
        return open(OrderDetailActivity.class, intent);
    }

    private static View root(OrderDetailActivity detail) {
        // The decor view is used as the root, so lists anywhere in the window can be found.
        return detail.getWindow().getDecorView();
    }

    /** Binds the holder to another row, as the list does when it recycles the holder. */
    @SuppressWarnings("unchecked")
    static void rebind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, position);
    }

    private static LatLng courierOn(GoogleMap map) {
        // Advancing the main looper clock by four seconds lets timed tracking ticks run. The first
        // marker is then read as the courier's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return map.getMarkers().get(0).getPosition();
    }

    @Test
    public void aCurrentOrderShowsItsStatusItemsAndTheCourierMovingOnTheMap() throws Exception {
        OrderDetailActivity detail = openCurrent(WAITING);
        // Row 0 of the summary list holds the order's status text.
        View status = list(root(detail), R.id.rcvOrderSummary).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Waiting for the store to accept", text(status, R.id.tvOrderStatus));
        assertEquals(4, list(root(detail), R.id.rcvOrderProducts).getAdapter().getItemCount());

        // The track button opens ProviderTrackFragment, which is looked up by its class-name tag.
        detail.findViewById(R.id.btnTrackOrder).performClick();
        settle();
        ProviderTrackFragment track = (ProviderTrackFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(ProviderTrackFragment.class.getName());
        assertEquals("Omar Haddad", ((TextView) track.getView().findViewById(R.id.tvProviderName)).getText().toString());
        // The single-element array lets the anonymous callback hand the map out. getMapAsync
        // delivers it later, hence the settle that follows.
        final GoogleMap[] map = new GoogleMap[1];
        ((CustomEventMapView) track.getView().findViewById(R.id.customEventMapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        settle();
        LatLng first = courierOn(map[0]);
        // Tracking is stopped and started again to get a second position. The test expects the
        // courier to have moved, with a lower latitude than before.
        track.stopTracking();
        track.startTracking();
        settle();
        LatLng second = courierOn(map[0]);
        track.stopTracking();
        assertNotEquals(first, second);
        assertTrue(second.latitude < first.latitude);

        // Masked calls go through the server; without them the phone's dialler opens.
        UserSession.getInstance(detail).setTwilioCallMaskingEnabled(true);
        // With masking on, the call icon is expected to raise the order's call_requests count on
        // the server to 1.
        track.getView().findViewById(R.id.ivCallProvider).performClick();
        settle();
        assertEquals(1, serverOrder(WAITING).get("call_requests").getAsInt());
    }

    @Test
    public void aCourierLocationArrivingAfterTheSheetIsClosedIsDropped() throws Exception {
        OrderDetailActivity detail = openCurrent(WAITING);
        detail.findViewById(R.id.btnTrackOrder).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        ProviderTrackFragment track = (ProviderTrackFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(ProviderTrackFragment.class.getName());
        // the first tick is due when the sheet is closed
        Thread.sleep(100);
        track.dismiss();
        detail.getSupportFragmentManager().executePendingTransactions();
        // Settling after dismissal lets the late tick run. The test passes when that finishes
        // without failing and the fragment is no longer added.
        settle();
        assertFalse(track.isAdded());
    }

    @Test
    public void anOrderIsCancelledWithTheOtherReasonTyped() throws Exception {
        OrderDetailActivity detail = openCurrent(SECOND);
        detail.findViewById(R.id.btnCancelOrder).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView reasons = list(sheet.getWindow().getDecorView(), R.id.rcvCancelReason);
        // Row 3 is the reason that reveals a text field once chosen.
        View other = reasons.findViewHolderForAdapterPosition(3).itemView;
        other.findViewById(R.id.rbReason).performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.tilOtherReason).getVisibility());
        ((TextView) other.findViewById(R.id.etOthersReason)).setText("Found it cheaper");
        sheet.findViewById(R.id.btnCancelOrderConfirm).performClick();
        settle();
        // After confirming, the server holds status 101 and the typed text as cancel_reason, and
        // the screen finishes.
        assertEquals(101, serverOrder(SECOND).get("order_status").getAsInt());
        assertEquals("Found it cheaper", serverOrder(SECOND).get("cancel_reason").getAsString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRecycledReasonRowShowsItsOwnReasonUnchecked() throws Exception {
        OrderDetailActivity detail = openCurrent(SECOND);
        detail.findViewById(R.id.btnCancelOrder).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView reasons = list(sheet.getWindow().getDecorView(), R.id.rcvCancelReason);
        RecyclerView.ViewHolder other = reasons.findViewHolderForAdapterPosition(3);
        // Row 3 is checked, then its holder is bound to row 0. The row must show row 0's unchecked
        // state with the text field hidden, not state left over from row 3.
        other.itemView.findViewById(R.id.rbReason).performClick();
        rebind(reasons, other, 0);
        assertFalse(((RadioButton) other.itemView.findViewById(R.id.rbReason)).isChecked());
        assertEquals(View.GONE, other.itemView.findViewById(R.id.tilOtherReason).getVisibility());
    }

    @Test
    public void aRecycledSpecificationRowDropsAnEarlierPrice() throws Exception {
        // Before opening, a "Crust" group with a zero price and one zero-priced choice, "Thin", is
        // added to the first item of the first product.
        serverOrder(WAITING).getAsJsonObject("cart_detail").getAsJsonArray("products").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("specifications").add(new Gson().fromJson(
                        "{\"name\":\"Crust\",\"price\":0,\"list\":[{\"name\":\"Thin\",\"price\":0,\"quantity\":1}]}", JsonObject.class));
        OrderDetailActivity detail = openCurrent(WAITING);
        // Product row 1 holds a nested list of specification rows.
        RecyclerView specs = list(root(detail), R.id.rcvOrderProducts).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.root_recycler);
        // Rows: Size $2.00, Medium $2.00, Crust, Thin; the first two holders are bound to the last two.
        RecyclerView.ViewHolder size = specs.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder medium = specs.findViewHolderForAdapterPosition(1);
        rebind(specs, size, 2);
        rebind(specs, medium, 3);
        // Each rebound holder must show its new row's text, and an empty price for zero, instead
        // of the $2.00 from its earlier row.
        assertEquals("Crust", text(size.itemView, R.id.tvSectionSpeci));
        assertEquals("", text(size.itemView, R.id.tvSectionSpeciPrice));
        assertEquals("", text(medium.itemView, R.id.tvSubSpeciPrice));
    }

    @Test
    public void aStopWithoutUserDetailsShowsADash() throws Exception {
        // The second stop loses user_details, so row 1 must still show its address but "-" for the
        // recipient.
        serverOrder(COURIER).getAsJsonObject("cart_detail").getAsJsonArray("destination_addresses").get(1)
                .getAsJsonObject().remove("user_details");
        OrderDetailActivity detail = openCurrent(COURIER);
        View stop = list(root(detail), R.id.rcvOrderAddresses).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("200 Park Ave", text(stop, R.id.tvDeliveredAddress));
        assertEquals("-", text(stop, R.id.tvDeliveredTo));
    }

    @Test
    public void itemsChangeWhileTheStoreHasNotAcceptedTheOrder() throws Exception {
        OrderDetailActivity detail = openCurrent(WAITING);
        detail.findViewById(R.id.btnEditOrder).performClick();
        // Row 0 is the first product's hidden header, row 1 its Margherita.
        list(root(detail), R.id.rcvEditOrder).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnIncrease).performClick();
        // Saving sends the edited cart; the server marks the order as changed and stores the
        // Margherita at quantity 2.
        detail.findViewById(R.id.btnSaveOrderChange).performClick();
        settle();
        JsonObject order = serverOrder(WAITING);
        assertTrue(order.get("is_order_change").getAsBoolean());
        assertEquals(2, order.getAsJsonObject("cart_detail").getAsJsonArray("products").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        // One more Medium Margherita (10) with the store's 5 % tax.
        assertEquals(26.65, order.getAsJsonObject("order_payment").get("total").getAsDouble(), 0.001);
    }

    @Test
    public void aDeliveredOrderShowsItsInvoiceAndTakesRatings() throws Exception {
        // The order is opened the way the history list opens it: as an id with isShowHistory, not
        // as a parcelled Order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("isShowHistory", true);
        intent.putExtra("order_id", DELIVERED);
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        // A delivered order offers no cancel button.
        assertEquals(View.GONE, detail.findViewById(R.id.btnCancelOrder).getVisibility());

        detail.findViewById(R.id.btnInvoice).performClick();
        settle();
        // Dialog fragments are found by the full class name used as their tag.
        DialogFragment invoice = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("app.ui.InvoiceFragment");
        assertEquals("$15.10", text(invoice.getView(), R.id.tvOderTotal));
        invoice.dismiss();

        detail.findViewById(R.id.btnRateProvider).performClick();
        settle();
        DialogFragment feedback = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("app.ui.FeedbackFragment");
        ((RatingBar) feedback.getView().findViewById(R.id.ratingBarFeedback)).setRating(4);
        feedback.getView().findViewById(R.id.btnSubmitFeedback).performClick();
        settle();
        // The rating of 4 is stored on the order, and the rate button is disabled so it cannot be
        // sent twice.
        assertEquals(4, serverOrder(DELIVERED).get("user_rating_to_provider").getAsInt());
        assertFalse(detail.findViewById(R.id.btnRateProvider).isEnabled());
    }
}

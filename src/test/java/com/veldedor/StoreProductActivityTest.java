package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonObject;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import app.adapter.NumberAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StoreProductActivityTest {

    @Before
    public void setUp() {
        logIn();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static View row(StoreProductActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rcvStoreProduct);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonObject serverCart() {
        return (JsonObject) ApiServer.current().store.find("carts", "owner", "user:" + USER_ID);
    }

    @Test
    public void showsTheMenuSearchesAndAddsAnItemToTheCart() throws Exception {
        StoreProductActivity activity = openStore(PIZZA);
        RecyclerView list = activity.findViewById(R.id.rcvStoreProduct);
        // Pizzas (2 items), Drinks (2), Sides (1): a header row each.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Open", text(activity.getWindow().getDecorView(), R.id.tvStoreStatus));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rcvProductCategory)).getAdapter().getItemCount());

        activity.findViewById(R.id.btnProductFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.etProductSearch)).setText("col");
        filter.findViewById(R.id.btnApplyProductFilter).performClick();
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cola", ((TextView) row(activity, 1).findViewById(R.id.tvProductName)).getText().toString());

        row(activity, 1).findViewById(R.id.tvAddItem).performClick();
        settle();
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tvCartCount));
        assertEquals("1", ((TextView) row(activity, 1).findViewById(R.id.tvItemQuantity)).getText().toString());
        assertEquals(1.5, serverCart().get("cart_order_total_price").getAsDouble(), 0.001);
    }

    @Test
    public void anItemWithSpecificationsInTheCartAsksToChooseAgainOrRepeat() throws Exception {
        StoreProductActivity activity = openStore(PIZZA);
        // Pepperoni (Small by default) goes to the product screen first.
        row(activity, 2).findViewById(R.id.tvAddItem).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductSpecificationActivity.class.getName(), intent.getComponent().getClassName());
        ProductSpecificationActivity product = open(ProductSpecificationActivity.class, intent);
        product.findViewById(R.id.llAddToCart).performClick();
        settle();
        activity = openStore(PIZZA);

        row(activity, 2).findViewById(R.id.btnIncrease).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) repeat.findViewById(R.id.tvMessage)).getText().toString().endsWith(": Small"));
        repeat.findViewById(R.id.btnRepeatLast).performClick();
        settle();
        assertEquals("2", ((TextView) row(activity, 2).findViewById(R.id.tvItemQuantity)).getText().toString());
        assertEquals(20.0, serverCart().get("cart_order_total_price").getAsDouble(), 0.001);
    }

    @Test
    public void aClosedStoreSaysSo() throws Exception {
        StoreProductActivity activity = openStore(BREAD);
        assertEquals("Delivery off on today", text(activity.getWindow().getDecorView(), R.id.tvStoreStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoProduct).getVisibility());
    }

    @Test
    public void theSectionFilterKeepsCheckedSectionsAndMatchingNames() throws Exception {
        StoreProductActivity activity = openStore(PIZZA);
        RecyclerView list = activity.findViewById(R.id.rcvStoreProduct);
        activity.findViewById(R.id.btnProductFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView sections = filter.findViewById(R.id.rcvFilterList);
        sections.measure(0, 0);
        sections.layout(0, 0, 1080, 1000);
        // Drinks (Cola, Water) unchecked; "a" matches Margherita and Garlic Bread.
        sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbSelectProductFilter).performClick();
        ((EditText) filter.findViewById(R.id.etProductSearch)).setText("a");
        filter.findViewById(R.id.btnApplyProductFilter).performClick();
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Garlic Bread", ((TextView) row(activity, 3).findViewById(R.id.tvProductName)).getText().toString());
        ((EditText) filter.findViewById(R.id.etProductSearch)).setText("");
        filter.findViewById(R.id.btnApplyProductFilter).performClick();
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    private static void pick(RecyclerView numbers, int position) {
        numbers.measure(0, 0);
        numbers.layout(0, 0, 2000, 200);
        numbers.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvNumber).performClick();
    }

    @Test
    public void booksATableForAPartySizeAndKeepsThatTableWhenReopened() throws Exception {
        StoreProductActivity activity = openStore(PIZZA);
        activity.findViewById(R.id.btnTableBooking).performClick();
        settle();
        Dialog booking = ShadowDialog.getLatestDialog();
        RecyclerView tables = booking.findViewById(R.id.rcvTable);
        pick(booking.findViewById(R.id.rcvNoOfPeople), 1);
        // Two people fit tables 1 (1-2), 2 and 3 (2-4); table 3 is chosen.
        assertEquals(3, tables.getAdapter().getItemCount());
        pick(tables, 2);
        // Tomorrow, the first hour offered.
        booking.findViewById(R.id.tvScheduleDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        booking.findViewById(R.id.tvScheduleTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmOrder).performClick();
        booking.findViewById(R.id.btnBookTable).performClick();
        settle();
        assertEquals("Table 3 booked for 2", text(activity.getWindow().getDecorView(), R.id.tvTableBooking));
        assertEquals("6c0700000000000000000003", CurrentBooking.getInstance().getTableId());

        // Reopened, the dialog restores party and table; booking again keeps table 3.
        CurrentBooking.getInstance().setTableId(null);
        activity.findViewById(R.id.btnTableBooking).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBookTable).performClick();
        assertEquals("6c0700000000000000000003", CurrentBooking.getInstance().getTableId());
    }

    @Test
    public void aRestoredTableSelectionIndexesThatTable() {
        ArrayList<String> items = new ArrayList<>();
        items.add("4");
        items.add("5");
        NumberAdapter adapter = new NumberAdapter(items) {
            @Override
            public void onItemSelected(String item, int position) {
            }
        };
        adapter.setSelectedItem("5");
        assertEquals(1, adapter.getSelectedPosition());
    }
}

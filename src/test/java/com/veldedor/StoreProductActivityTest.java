package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonObject;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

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
        assertEquals(ProductSpecificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ProductSpecificationActivity product = open(ProductSpecificationActivity.class, shadowOf(activity).getNextStartedActivity());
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

    @Test
    public void booksATableForAPartySize() throws Exception {
        StoreProductActivity activity = openStore(CHEF);
        activity.findViewById(R.id.btnBookTable).performClick();
        settle();
        Dialog booking = ShadowDialog.getLatestDialog();
        RecyclerView people = booking.findViewById(R.id.rcvNoOfPeople);
        RecyclerView tables = booking.findViewById(R.id.rcvTable);
        people.measure(0, 0);
        people.layout(0, 0, 2000, 200);
        people.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tvNumber).performClick();
        // Six people fit tables 4 (4-8) and 5 (6-10).
        assertEquals(2, tables.getAdapter().getItemCount());
        tables.measure(0, 0);
        tables.layout(0, 0, 2000, 200);
        tables.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvNumber).performClick();
        assertEquals("5", ((NumberAdapter) tables.getAdapter()).getSelectedItem());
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

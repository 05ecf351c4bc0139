/*
 * Drives the product screen the way a user reaches it: a store screen is opened, its menu list is
 * laid out so its rows exist, a row is clicked, and the intent the store started is opened as the
 * product activity. Options are then chosen by clicking rows of the product's laid-out
 * specification list. The results are checked against the cart the server stores for the logged-in
 * user.
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProductSpecificationActivityTest {

    @Before
    public void setUp() {
        logIn();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** The product screen of the item at the menu row, as the store screen opens it. */
    static ProductSpecificationActivity openProduct(String store, int row) throws Exception {
        StoreProductActivity activity = openStore(store);
        RecyclerView list = activity.findViewById(R.id.rcvStoreProduct);
        // A RecyclerView creates view holders only when laid out, so the list gets an exact 1080
        // by 4000 pixel size first; without it findViewHolderForAdapterPosition returns null and
        // the click below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click only records the started intent on the store activity's shadow, so the test
        // opens it here by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return open(ProductSpecificationActivity.class, intent);
    }

    static View option(ProductSpecificationActivity product, int position) {
        RecyclerView list = product.findViewById(R.id.rcvSpecificationItem);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        // The position counts rows across all groups, headers included, so callers pass the
        // adapter position and not an index within a group.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonObject serverCart() {
        // Null when the user has no cart on the server, which the first test uses to show that
        // nothing was added.
        return (JsonObject) ApiServer.current().store.find("carts", "owner", "user:" + USER_ID);
    }

    @Test
    public void aRequiredSizeIsChosenThenTheQuantityAndTheItemGoesToTheCart() throws Exception {
        ProductSpecificationActivity product = openProduct(PIZZA, 1);
        // Size is required and nothing is chosen: the button is off and says what to choose.
        assertEquals(0.5f, product.findViewById(R.id.llAddToCart).getAlpha(), 0.01);
        assertEquals("Choose 1 to 1", text(option(product, 0), R.id.tvChooseUpTo));
        product.findViewById(R.id.llAddToCart).performClick();
        // The click on the dimmed button must not reach the server, so still no cart exists.
        assertNull(serverCart());

        // Rows: Size header, Small, Medium, Large, Toppings header, ...
        option(product, 3).findViewById(R.id.rbSingleSpecification).performClick();
        product.findViewById(R.id.btnIncrease).performClick();
        assertEquals("$24.00", text(product.getWindow().getDecorView(), R.id.tvItemAmount));
        product.findViewById(R.id.llAddToCart).performClick();
        settle();
        // The total is read from the server's cart after settle has let the add call finish.
        assertEquals(24.0, serverCart().get("cart_order_total_price").getAsDouble(), 0.001);
        // The tax asserted is 5% of the total: 24.00 × 0.05 = 1.20.
        assertEquals(1.2, serverCart().get("cart_order_total_tax_price").getAsDouble(), 0.001);
    }

    @Test
    public void anItemOfAnotherStoreFirstClearsTheCartWhenTheUserAgrees() throws Exception {
        ProductSpecificationActivity burger = openProduct(BURGER, 1);
        // The burger row is added with no option chosen, so the cart first belongs to the burger
        // store.
        burger.findViewById(R.id.llAddToCart).performClick();
        settle();
        assertEquals(BURGER, serverCart().get("store_id").getAsString());

        ProductSpecificationActivity pizza = openProduct(PIZZA, 2);
        pizza.findViewById(R.id.llAddToCart).performClick();
        // Adding from another store does not go through at once: a dialog asks first.
        Dialog question = ShadowDialog.getLatestDialog();
        // The right button agrees, so the cart is cleared before the pizza item goes in.
        question.findViewById(R.id.btnDialogAlertRight).performClick();
        settle();
        assertEquals(PIZZA, serverCart().get("store_id").getAsString());
        // Exactly one product: the burger item did not stay beside the pizza.
        assertEquals(1, serverCart().getAsJsonArray("products").size());
    }
}

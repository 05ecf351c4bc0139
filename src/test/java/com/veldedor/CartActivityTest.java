/*
 * Checks the cart screen against the API server. setUp logs in, puts two Large Margheritas in the
 * cart through the product screen and one Water through the store menu. tearDown stops the server,
 * so each test starts from a new one. Each test opens CartActivity and changes lines. It then
 * reads the shown totals and the server's cart record, whose total is before tax (2.0 against the
 * shown 2.10).
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonObject;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CartActivityTest {

    @Before
    public void setUp() throws Exception {
        logIn();
        // Two Margheritas (Large) and a Water in the cart, through the product screen and the menu.
        ProductSpecificationActivity product = ProductSpecificationActivityTest.openProduct(PIZZA, 1);
        // Option 3 is the Large size, as the cart line later shows; btnIncrease raises the
        // quantity from 1 to 2 before adding.
        ProductSpecificationActivityTest.option(product, 3).findViewById(R.id.rbSingleSpecification).performClick();
        product.findViewById(R.id.btnIncrease).performClick();
        product.findViewById(R.id.llAddToCart).performClick();
        settle();
        StoreProductActivity store = openStore(PIZZA);
        RecyclerView menu = store.findViewById(R.id.rcvStoreProduct);
        // Exact specs of 1080 by 4000 make the list bind rows down to position 5. A list that is
        // not laid out returns null from findViewHolderForAdapterPosition.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        // Position 5 of the menu is the Water; tvAddItem adds one of it.
        menu.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tvAddItem).performClick();
        settle();
    }

    @After
    public void tearDown() {
        // Stops the API server after each test, so the next test's cart starts from fresh server
        // data.
        ApiServer.stop();
    }

    private static CartActivity openCart() throws Exception {
        return open(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
    }

    /** The cart line at the adapter position (headers are hidden rows). */
    private static View line(CartActivity cart, int position) {
        RecyclerView list = cart.findViewById(R.id.rcvCart);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        // The list is laid out first because rows that are not laid out have no view holder. The
        // tests use positions 1 and 3 for the pizza and water lines.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String total(CartActivity cart) {
        return text(cart.getWindow().getDecorView(), R.id.tvCartTotal);
    }

    private static JsonObject serverCart() {
        // The cart is looked up by the owner "user:" plus the user id; find returns null once the
        // cart is cleared.
        return (JsonObject) ApiServer.current().store.find("carts", "owner", "user:" + USER_ID);
    }

    @Test
    public void linesChangeAndTheTotalsFollow() throws Exception {
        CartActivity cart = openCart();
        // 2 x 12 + 1 = 25.00, with 5 % tax on top: 26.25.
        assertEquals("$25.00", text(cart.getWindow().getDecorView(), R.id.tvCartItemTotal));
        assertEquals("$26.25", total(cart));
        assertEquals("Large", text(line(cart, 1), R.id.tvSpecifications));

        // Water goes from 1 to 2: (24 + 2) x 1.05 = 27.30.
        line(cart, 3).findViewById(R.id.btnIncrease).performClick();
        settle();
        assertEquals("$27.30", total(cart));
        // Pizza goes from 2 to 1: (12 + 2) x 1.05 = 14.70.
        line(cart, 1).findViewById(R.id.btnDecrease).performClick();
        settle();
        assertEquals("$14.70", total(cart));
        // Removing the pizza line leaves 2.00 of water, 2.10 with tax; the server's total of 2.0
        // has no tax.
        line(cart, 1).findViewById(R.id.tvRemoveCartItem).performClick();
        settle();
        assertEquals("$2.10", total(cart));
        assertEquals(2.0, serverCart().get("cart_order_total_price").getAsDouble(), 0.001);
    }

    @Test
    public void aLineIsEditedOnTheProductScreen() throws Exception {
        CartActivity cart = openCart();
        // Tapping the pizza line opens the product screen with update_item_index 0. That is its
        // place among the cart items, not its adapter position 1.
        line(cart, 1).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("update_item_index", -1));
        ProductSpecificationActivity product = open(ProductSpecificationActivity.class, intent);
        // 2 x 12.00 for two Large.
        assertEquals("$24.00", text(product.getWindow().getDecorView(), R.id.tvItemAmount));
        // Medium instead of Large: 2 x 10.
        ProductSpecificationActivityTest.option(product, 2).findViewById(R.id.rbSingleSpecification).performClick();
        product.findViewById(R.id.llAddToCart).performClick();
        settle();
        // 2 x 10 for Medium plus the Water's 1.00 gives the server total of 21.0.
        assertEquals(21.0, serverCart().get("cart_order_total_price").getAsDouble(), 0.001);
        cart = openCart();
        assertEquals("Medium", text(line(cart, 1), R.id.tvSpecifications));
    }

    @Test
    public void clearingEmptiesTheCart() throws Exception {
        CartActivity cart = openCart();
        // Clearing removes the server's cart record and shows the empty-cart view.
        cart.findViewById(R.id.btnClearCart).performClick();
        settle();
        assertNull(serverCart());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llEmptyCart).getVisibility());
    }
}

package com.veldedor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The cart's price rules: specification ranges and quantities, and taxes on top or included. */
public class CartRoutesTest {
    private static final String PIZZA = "6a0300000000000000000001";
    private static final String BURGER = "6a0300000000000000000002";
    private static final String SUSHI = "6a0300000000000000000003";
    private CartRoutes routes;

    @Before
    public void setUp() {
        ApiServer.start();
        routes = new CartRoutes();
        routes.register(ApiServer.current());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private JsonObject price(String store, String item, int quantity, String specifications) throws CartRoutes.CartError {
        JsonObject cart = JsonParser.parseString("{\"products\":[{\"items\":[{\"item_id\":\"" + item + "\",\"quantity\":" + quantity
                + ",\"specifications\":[" + specifications + "]}]}]}").getAsJsonObject();
        return routes.priceCart(cart, ApiServer.current().store.findById("stores", store));
    }

    private static JsonObject line(JsonObject cart) {
        return cart.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
    }

    private void assertRefused(int code, String store, String item, int quantity, String specifications) {
        try {
            price(store, item, quantity, specifications);
            fail("priced");
        } catch (CartRoutes.CartError e) {
            assertEquals(code, e.code);
        }
    }

    @Test
    public void taxOnTopOfPricesWithChosenSpecificationsAndQuantities() throws Exception {
        // Margherita 8 + Large 4 + two olives at 0.5, twice, at Pizza Corner's 5 % on top.
        JsonObject cart = price(PIZZA, "6c0200000000000000000001", 2,
                "{\"unique_id\":105,\"list\":[{\"unique_id\":104,\"quantity\":1}]},{\"unique_id\":109,\"list\":[{\"unique_id\":106,\"quantity\":2}]}");
        assertEquals(13.0, line(cart).get("total_price").getAsDouble(), 0.001);
        assertEquals(26.0, line(cart).get("total_item_and_specification_price").getAsDouble(), 0.001);
        assertEquals(1.3, line(cart).get("total_item_tax").getAsDouble(), 0.001);
        assertEquals(26.0, cart.get("cart_order_total_price").getAsDouble(), 0.001);
        assertEquals(1.3, cart.get("cart_order_total_tax_price").getAsDouble(), 0.001);
    }

    @Test
    public void taxIncludedIsTakenOutAndAnUnlockedGroupCounts() throws Exception {
        // Classic Burger: Double 3 + Bun 6 + Cheddar 1 (unlocked by Double) = 10, 8 % included.
        JsonObject cart = price(BURGER, "6c0200000000000000000006", 1,
                "{\"unique_id\":123,\"list\":[{\"unique_id\":122}]},{\"unique_id\":126,\"list\":[{\"unique_id\":124}]},{\"unique_id\":129,\"list\":[{\"unique_id\":127}]}");
        assertEquals(10.0, cart.get("total_cart_amount_without_tax").getAsDouble(), 0.001);
        assertEquals(0.74, cart.get("cart_order_total_tax_price").getAsDouble(), 0.001);
        assertEquals(9.26, cart.get("cart_order_total_price").getAsDouble(), 0.001);
    }

    @Test
    public void itemTaxAppliesWhereTheStoreUsesIt() throws Exception {
        JsonObject cart = price(SUSHI, "6c0200000000000000000008", 3, "");
        assertEquals(10.0, line(cart).get("tax").getAsDouble(), 0.001);
        assertEquals(2.1, line(cart).get("total_item_tax").getAsDouble(), 0.001);
    }

    @Test
    public void aSizeQuantityIsOneWhereTheGroupTakesNoQuantities() throws Exception {
        JsonObject cart = price(PIZZA, "6c0200000000000000000001", 1, "{\"unique_id\":105,\"list\":[{\"unique_id\":103,\"quantity\":3}]}");
        assertEquals(10.0, line(cart).get("total_price").getAsDouble(), 0.001);
    }

    @Test
    public void refusesMissingOrTooManyChoicesBadQuantitiesAndOtherStores() {
        assertRefused(CartRoutes.SPECIFICATION_NOT_CHOSEN, PIZZA, "6c0200000000000000000001", 1, "");
        assertRefused(CartRoutes.SPECIFICATION_NOT_CHOSEN, PIZZA, "6c0200000000000000000001", 1,
                "{\"unique_id\":105,\"list\":[{\"unique_id\":102},{\"unique_id\":103}]}");
        assertRefused(CartRoutes.WRONG_QUANTITY, PIZZA, "6c0200000000000000000003", 0, "");
        assertRefused(CartRoutes.OTHER_STORE_ITEM, BURGER, "6c0200000000000000000003", 1, "");
    }
}

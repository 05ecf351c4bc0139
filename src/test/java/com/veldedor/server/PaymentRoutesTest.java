package com.veldedor.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;

/** The invoice, promo code and wallet rules of checkout and payment. */
public class PaymentRoutesTest {
    private static final String PIZZA = "6a0300000000000000000001";
    private static final String COLA = "6c0200000000000000000003";
    private PaymentRoutes routes;

    @Before
    public void setUp() {
        ApiServer.start();
        routes = new PaymentRoutes();
        routes.register(ApiServer.current());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Colas of Pizza Corner (1.50, 5 % tax on top) delivered at the point. */
    private JsonObject colaCart(int quantity, double latitude, double longitude) throws Exception {
        CartRoutes carts = new CartRoutes();
        carts.register(ApiServer.current());
        JsonObject cart = carts.priceCart(json("{\"products\":[{\"items\":[{\"item_id\":\"" + COLA + "\",\"quantity\":" + quantity + "}]}]}"),
                ApiServer.current().store.findById("stores", PIZZA));
        cart.add("destination_addresses", JsonParser.parseString("[{\"location\":[" + latitude + "," + longitude + "]}]"));
        return cart;
    }

    @Test
    public void theDeliveryPriceGrowsPastTheBaseDistance() throws Exception {
        // The store is at 40.7308; 0.036 degrees south is 4.0 km: 2.00 base + 2.0 km at 0.50.
        JsonObject payment = new JsonObject();
        routes.fillInvoice(payment, colaCart(2, 40.6948, -74.006), null);
        assertEquals(3.0, payment.get("total_cart_price").getAsDouble(), 0.001);
        assertEquals(0.15, payment.get("total_store_tax_price").getAsDouble(), 0.001);
        assertEquals(4.0, payment.get("total_distance").getAsDouble(), 0.01);
        assertEquals(3.0, payment.get("total_delivery_price").getAsDouble(), 0.001);
        assertEquals(6.15, payment.get("total").getAsDouble(), 0.001);
        // Nearer than the base distance: the base price only.
        routes.fillInvoice(payment, colaCart(2, 40.7208, -74.006), null);
        assertEquals(2.0, payment.get("total_delivery_price").getAsDouble(), 0.001);
    }

    @Test
    public void aPromoCodeTakesItsDiscountOffTheTotal() throws Exception {
        JsonObject payment = new JsonObject();
        JsonObject duo = ApiServer.current().store.findById("promo_codes", "6e0800000000000000000001");
        routes.fillInvoice(payment, colaCart(4, 40.7208, -74.006), duo);
        // 6.00 + 0.30 tax + 2.00 delivery - 5.00.
        assertEquals(5.0, payment.get("promo_payment").getAsDouble(), 0.001);
        assertEquals(3.3, payment.get("total").getAsDouble(), 0.001);
    }

    @Test
    public void percentagePromosStopAtTheirMaximum() throws Exception {
        JsonObject promo = json("{\"promo_code_type\":2,\"promo_code_value\":10,"
                + "\"is_promo_have_max_discount_limit\":true,\"promo_code_max_discount_amount\":5}");
        assertEquals(3.0, PaymentRoutes.promoDiscount(promo, 30, 1, new Date()), 0.001);
        assertEquals(5.0, PaymentRoutes.promoDiscount(promo, 80, 1, new Date()), 0.001);
        // An amount off is never more than the order.
        assertEquals(4.0, PaymentRoutes.promoDiscount(json("{\"promo_code_type\":1,\"promo_code_value\":5}"), 4, 1, new Date()), 0.001);
    }

    private static void assertRefused(int code, JsonObject promo, double price, int items) {
        try {
            PaymentRoutes.promoDiscount(promo, price, items, new Date());
            fail("applied");
        } catch (PaymentRoutes.PromoError e) {
            assertEquals(code, e.code);
        }
    }

    @Test
    public void promoRulesOfTheOrder() {
        assertRefused(PaymentRoutes.PROMO_MIN_AMOUNT, json("{\"promo_code_type\":2,\"promo_code_value\":10,"
                + "\"is_promo_have_minimum_amount_limit\":true,\"promo_code_apply_on_minimum_amount\":20}"), 19.99, 5);
        assertRefused(PaymentRoutes.PROMO_MIN_ITEMS, json("{\"promo_code_type\":1,\"promo_code_value\":5,"
                + "\"is_promo_have_item_count_limit\":true,\"promo_code_apply_on_minimum_item_count\":2}"), 30, 1);
        assertRefused(PaymentRoutes.PROMO_EXPIRED, json("{\"promo_code_type\":1,\"promo_code_value\":5,\"is_promo_have_date\":true,"
                + "\"promo_start_date\":\"2020-01-01T00:00:00.000Z\",\"promo_expire_date\":\"2020-02-01T00:00:00.000Z\"}"), 30, 1);
    }

    @Test
    public void theWalletPaysFirstWhenTheUserUsesIt() {
        JsonObject payment = json("{\"total\":30}");
        assertArrayEquals(new double[]{25, 5}, PaymentRoutes.walletSplit(json("{\"wallet\":25,\"is_use_wallet\":true}"), payment), 0.001);
        assertArrayEquals(new double[]{0, 30}, PaymentRoutes.walletSplit(json("{\"wallet\":25,\"is_use_wallet\":false}"), payment), 0.001);
        assertArrayEquals(new double[]{30, 0}, PaymentRoutes.walletSplit(json("{\"wallet\":40,\"is_use_wallet\":true}"), payment), 0.001);
    }
}

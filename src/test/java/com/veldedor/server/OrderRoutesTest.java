package com.veldedor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** The order rules of the server: status by time, history by date range, cancelling, the courier's moves. */
public class OrderRoutesTest {
    private static final String USER = "5f1b00000000000000000001";
    private static final String CURRENT = "6d0200000000000000000001";
    private static final long STEP = 300_000;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.current().store.findById("users", USER).addProperty("server_token", "token1");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static JsonObject post(String method, String fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.current().baseUrl() + "api/user/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"user_id\":\"" + USER + "\",\"server_token\":\"token1\"" + fields + "}").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject order(String id) {
        return ApiServer.current().store.findById("orders", id);
    }

    private static int count(JsonObject answer) {
        return answer.getAsJsonArray("order_list").size();
    }

    @Test
    public void statusMovesOnByTimeOnlyForwardAndAFinishedOrderIsHistory() throws Exception {
        JsonObject order = order(CURRENT);
        long placed = new Date().getTime();
        order.addProperty("created_at", OrderRoutes.isoFormat().format(new Date(placed)));
        JsonObject copy = order.deepCopy();
        assertEquals(5, OrderRoutes.advance(copy, placed + 2 * STEP + 1000, 300));
        assertEquals(5, OrderRoutes.advance(copy, placed, 300));
        assertEquals(25, OrderRoutes.advance(copy, placed + 20 * STEP, 300));
        // A courier order placed as 1 waits for a courier first, then goes along its own steps.
        copy.addProperty("order_status", 1);
        copy.addProperty("delivery_type", 2);
        assertEquals(9, OrderRoutes.advance(copy, placed, 300));
        assertEquals(17, OrderRoutes.advance(copy, placed + 2 * STEP, 300));

        assertEquals(3, count(post("getOrders", "")));
        order.addProperty("created_at", OrderRoutes.isoFormat().format(new Date(placed - 8 * STEP)));
        assertEquals(2, count(post("getOrders", "")));
        assertEquals(3, count(post("getOrdersHistory", ",\"start_date\":\"\",\"end_date\":\"\"")));
    }

    @Test
    public void historyHoldsTheFinishedOrdersPlacedWithinTheDays() throws Exception {
        JsonArray december = post("getOrdersHistory", ",\"start_date\":\"2026-12-01\",\"end_date\":\"2026-12-01\"").getAsJsonArray("order_list");
        assertEquals(1, december.size());
        assertEquals(1003, december.get(0).getAsJsonObject().get("unique_id").getAsInt());
        assertEquals(25, december.get(0).getAsJsonObject().get("order_status").getAsInt());
        assertEquals(1004, post("getOrdersHistory", ",\"start_date\":\"2026-11-01\",\"end_date\":\"2026-11-30\"")
                .getAsJsonArray("order_list").get(0).getAsJsonObject().get("unique_id").getAsInt());
        assertEquals(0, count(post("getOrdersHistory", ",\"start_date\":\"2026-12-02\",\"end_date\":\"2026-12-10\"")));
    }

    @Test
    public void anOrderIsCancelledWithAReasonBeforeTheCourierHasIt() throws Exception {
        assertEquals(OrderRoutes.CANCEL_REASON_NEEDED, post("cancelOrder", ",\"order_id\":\"" + CURRENT + "\",\"cancel_reason\":\" \"")
                .get("error_code").getAsInt());
        assertTrue(post("cancelOrder", ",\"order_id\":\"" + CURRENT + "\",\"cancel_reason\":\"Too slow\"").get("success").getAsBoolean());
        assertEquals(101, order(CURRENT).get("order_status").getAsInt());
        assertEquals("Too slow", order(CURRENT).get("cancel_reason").getAsString());

        order("6d0200000000000000000002").addProperty("order_status", 17);
        JsonObject late = post("cancelOrder", ",\"order_id\":\"6d0200000000000000000002\",\"cancel_reason\":\"Too slow\"");
        assertFalse(late.get("success").getAsBoolean());
        assertEquals(OrderRoutes.CANNOT_CANCEL, late.get("error_code").getAsInt());
    }

    @Test
    public void theCourierMovesTowardsTheDestinationOnEachLook() throws Exception {
        JsonArray first = post("getProviderLocation", ",\"order_id\":\"" + CURRENT + "\"").getAsJsonArray("provider_location");
        JsonArray second = post("getProviderLocation", ",\"order_id\":\"" + CURRENT + "\"").getAsJsonArray("provider_location");
        assertNotEquals(first, second);
        // A tenth of the way from Pizza Corner (40.7308) to the drop (40.7150) per look.
        assertEquals(40.7308 - 0.00158, first.get(0).getAsDouble(), 1e-6);
        assertEquals(40.7308 - 0.00316, second.get(0).getAsDouble(), 1e-6);
    }
}

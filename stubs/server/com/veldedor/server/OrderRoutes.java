// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Orders after they are placed (the records of section "orders", written by the order creation
 * path): current orders and history by date range, an order's detail and status, the courier's
 * location, cancelling, changing the items, the invoice, ratings and the masked call.
 * <p>
 * Time rule: every status_step_seconds (section "order_rules") after created_at an order moves one
 * step along STORE_STEPS (courier orders COURIER_STEPS); it never moves back, and a final order
 * (completed or cancelled) stays as it is. The courier (section "providers") moves a tenth of the
 * way from the pickup to the destination on each location request.
 */
public class OrderRoutes implements ApiServer.Routes {

    static final int ORDER_NOT_FOUND = 651;
    static final int CANNOT_CANCEL = 652;
    static final int CANCEL_REASON_NEEDED = 653;
    static final int CANNOT_CHANGE = 654;
    static final int CANNOT_RATE = 655;
    static final int ALREADY_RATED = 656;
    static final int NO_COURIER = 657;

    static final int STATUS_CANCELED_BY_USER = 101;
    static final int STATUS_COMPLETED = 25;
    static final List<Integer> STORE_STEPS = Arrays.asList(1, 3, 5, 7, 11, 17, 19, 21, 25);
    static final List<Integer> COURIER_STEPS = Arrays.asList(9, 11, 17, 19, 21, 25);
    static final List<Integer> FINAL_STATUSES = Arrays.asList(25, 101, 103, 104, 112);
    /** The last status a user may cancel at: the order is ready but no courier has picked it up. */
    static final int LAST_CANCELLABLE_STATUS = 9;
    private static final int LOCATION_STEPS = 10;

    private static final String ORDERS = "orders";

    private ApiServer server;
    private DataStore store;
    /** The cart's price rule (catalogue prices, specifications, taxes), for changed orders. */
    private final CartRoutes pricer = new CartRoutes();

    @Override
    public void register(ApiServer server) {
        this.server = server;
        this.store = server.store;
        // Registers the cart's paths again on an equal instance, which gives the pricer its server.
        pricer.register(server);
        store.seed("seed-orders.json");
        // Seed orders without a time are placed now, a minute apart in the seed's order (the
        // first one last).
        long placed = System.currentTimeMillis();
        for (JsonElement order : store.list(ORDERS)) {
            if (!order.getAsJsonObject().has("created_at")) {
                order.getAsJsonObject().addProperty("created_at", isoFormat().format(new Date(placed)));
                placed -= 60_000;
            }
        }
        server.on("getOrders", this::getOrders);
        server.on("getOrdersHistory", this::getOrdersHistory);
        server.on("getOrderDetail", this::getOrderDetail);
        server.on("getOrderStatus", this::getOrderStatus);
        server.on("getProviderLocation", this::getProviderLocation);
        server.on("cancelOrder", this::cancelOrder);
        server.on("changeOrder", this::changeOrder);
        server.on("getInvoice", this::getInvoice);
        server.on("setShowInvoice", this::setShowInvoice);
        server.on("setFeedbackProvider", this::setFeedbackProvider);
        server.on("setFeedbackStore", this::setFeedbackStore);
        server.on("twilioVoiceCallFromUser", this::voiceCall);
    }

    static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Moves the order's status on by the time rule and returns it.
     */
    int advance(JsonObject order, long now) {
        return advance(order, now, store.object("order_rules").get("status_step_seconds").getAsDouble());
    }

    static int advance(JsonObject order, long now, double stepSeconds) {
        List<Integer> steps = integer(order, "delivery_type") == 2 ? COURIER_STEPS : STORE_STEPS;
        if (!order.has("order_status")) {
            order.addProperty("order_status", steps.get(0));
        }
        int status = integer(order, "order_status");
        if (!FINAL_STATUSES.contains(status) && status < steps.get(0)) {
            // A new courier order starts by waiting for a courier.
            status = steps.get(0);
            order.addProperty("order_status", status);
            order.addProperty("delivery_status", status);
        }
        int index = steps.indexOf(status);
        if (FINAL_STATUSES.contains(status) || index < 0) {
            return status;
        }
        long elapsed = now - createdAt(order);
        int byTime = (int) Math.min(steps.size() - 1, Math.max(0, elapsed / (stepSeconds * 1000)));
        if (byTime > index) {
            status = steps.get(byTime);
            order.addProperty("order_status", status);
            order.addProperty("delivery_status", status >= 9 ? status : 0);
        }
        return status;
    }

    private static int integer(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static double number(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static long createdAt(JsonObject order) {
        try {
            return isoFormat().parse(DataStore.text(order, "created_at")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The caller's order named by order_id, its status brought up to date; null when it is not
     * theirs.
     */
    private JsonObject userOrder(JsonObject user, Request request) {
        JsonObject order = store.findById(ORDERS, request.text("order_id"));
        if (order == null || !DataStore.text(user, "_id").equals(DataStore.text(order, "user_id"))) {
            return null;
        }
        advance(order, System.currentTimeMillis());
        return order;
    }

    private static boolean isFinal(JsonObject order) {
        return FINAL_STATUSES.contains(integer(order, "order_status"));
    }

    private static JsonArray array(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject object(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** The Order JSON of the lists and the detail. */
    private static JsonObject orderJson(JsonObject order) {
        JsonObject json = new JsonObject();
        for (String field : new String[]{"_id", "unique_id", "created_at", "delivery_type", "delivery_status",
                "order_status", "is_order_change", "store_name", "total_time"}) {
            if (order.has(field)) {
                json.add(field, order.get(field));
            }
        }
        json.add("destination_addresses", array(object(order, "cart_detail"), "destination_addresses"));
        // The record keeps the parcel photos as "images" (the creation path); the app reads image_url.
        json.add("image_url", array(order, "images"));
        return json;
    }

    private JsonObject storeOf(JsonObject order) {
        JsonObject storeRecord = store.findById("stores", DataStore.text(order, "store_id"));
        if (storeRecord == null) {
            storeRecord = new JsonObject();
            storeRecord.addProperty("_id", DataStore.text(order, "store_id"));
            storeRecord.addProperty("name", DataStore.text(order, "store_name"));
        }
        return storeRecord;
    }

    /** The courier of the order, assigned on first need (the first one of "providers"). */
    private JsonObject providerOf(JsonObject order) {
        JsonObject provider = store.findById("providers", DataStore.text(order, "provider_id"));
        if (provider == null && store.list("providers").size() > 0) {
            provider = store.list("providers").get(0).getAsJsonObject();
            order.addProperty("provider_id", DataStore.text(provider, "_id"));
        }
        return provider;
    }

    private JsonObject getOrders(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : store.list(ORDERS)) {
            JsonObject order = element.getAsJsonObject();
            if (DataStore.text(user, "_id").equals(DataStore.text(order, "user_id"))) {
                advance(order, now);
                if (!isFinal(order)) {
                    list.add(orderJson(order));
                }
            }
        }
        JsonObject answer = ApiServer.success("Current orders.");
        answer.add("order_list", list);
        return answer;
    }

    /**
     * Finished orders whose created_at day (UTC) lies between start_date and end_date
     * ("yyyy-MM-dd", both days included); empty dates leave that side open.
     */
    private JsonObject getOrdersHistory(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        String from = request.text("start_date");
        String to = request.text("end_date");
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : store.list(ORDERS)) {
            JsonObject order = element.getAsJsonObject();
            if (!DataStore.text(user, "_id").equals(DataStore.text(order, "user_id"))) {
                continue;
            }
            advance(order, now);
            String day = DataStore.text(order, "created_at");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (isFinal(order) && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JsonObject json = orderJson(order);
                json.remove("image_url");
                json.add("store_detail", storeOf(order));
                list.add(json);
            }
        }
        JsonObject answer = ApiServer.success("Order history.");
        answer.add("order_list", list);
        return answer;
    }

    /** The catalogue item of an order line (section "items"), as the product screen edits it. */
    private JsonObject productItem(JsonObject line) {
        JsonObject item = store.findById("items", DataStore.text(line, "item_id"));
        JsonObject productItem = item == null ? new JsonObject() : item.deepCopy();
        if (item == null) {
            productItem.addProperty("_id", DataStore.text(line, "item_id"));
            productItem.addProperty("name", DataStore.text(line, "item_name"));
            productItem.add("price", line.get("item_price"));
            productItem.add("image_url", array(line, "image_url"));
        }
        productItem.add("quantity", line.get("quantity"));
        productItem.addProperty("instruction", DataStore.text(line, "item_note"));
        // The line's chosen specification items, as the catalogue's groups with those items
        // marked chosen (the product screen matches its groups to these).
        JsonArray specifications = new JsonArray();
        for (JsonElement chosenGroup : array(line, "specifications")) {
            JsonObject group = chosenGroup.getAsJsonObject().deepCopy();
            for (JsonElement catalogGroup : array(item, "specifications")) {
                if (integer(catalogGroup.getAsJsonObject(), "unique_id") == integer(group, "unique_id")) {
                    group = catalogGroup.getAsJsonObject().deepCopy();
                    JsonArray chosen = new JsonArray();
                    for (JsonElement sub : array(group, "list")) {
                        for (JsonElement chosenSub : array(chosenGroup.getAsJsonObject(), "list")) {
                            if (integer(sub.getAsJsonObject(), "unique_id") == integer(chosenSub.getAsJsonObject(), "unique_id")) {
                                sub.getAsJsonObject().add("quantity", chosenSub.getAsJsonObject().get("quantity"));
                                chosen.add(sub);
                            }
                        }
                    }
                    group.add("list", chosen);
                }
            }
            for (JsonElement sub : array(group, "list")) {
                sub.getAsJsonObject().addProperty("is_default_selected", true);
            }
            specifications.add(group);
        }
        productItem.add("specifications", specifications);
        return productItem;
    }

    private JsonObject getOrderDetail(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        JsonObject cart = object(order, "cart_detail").deepCopy();
        for (JsonElement product : array(cart, "products")) {
            for (JsonElement line : array(product.getAsJsonObject(), "items")) {
                line.getAsJsonObject().add("product_item", productItem(line.getAsJsonObject()));
            }
        }
        JsonObject answer = ApiServer.success("Order detail.");
        JsonObject provider = providerOf(order);
        if (provider != null) {
            answer.add("provider_detail", provider);
        }
        answer.add("store", storeOf(order));
        answer.add("order_detail", orderJson(order));
        answer.add("order_payment_detail", object(order, "order_payment"));
        answer.add("cart_detail", cart);
        answer.addProperty("currency", DataStore.text(order, "currency"));
        return answer;
    }

    private JsonObject getOrderStatus(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        JsonObject answer = ApiServer.success("Order status.");
        JsonObject provider = providerOf(order);
        if (provider != null) {
            JsonObject detail = new JsonObject();
            detail.addProperty("name", DataStore.text(provider, "first_name") + " " + DataStore.text(provider, "last_name"));
            for (String field : new String[]{"phone", "country_phone_code", "image_url", "email"}) {
                detail.addProperty(field, DataStore.text(provider, field));
            }
            answer.addProperty("provider_id", DataStore.text(provider, "_id"));
            answer.add("provider", detail);
        }
        answer.add("destination_addresses", array(object(order, "cart_detail"), "destination_addresses"));
        answer.add("pickup_addresses", array(object(order, "cart_detail"), "pickup_addresses"));
        answer.addProperty("is_user_show_invoice", order.has("is_user_show_invoice") && order.get("is_user_show_invoice").getAsBoolean());
        return answer;
    }

    private static double[] location(JsonObject cart, String field) {
        JsonArray addresses = array(cart, field);
        if (addresses.size() == 0) {
            return null;
        }
        JsonArray location = array(addresses.get(0).getAsJsonObject(), "location");
        return location.size() < 2 ? null : new double[]{location.get(0).getAsDouble(), location.get(1).getAsDouble()};
    }

    /**
     * Each request moves the courier a tenth of the way from the first pickup to the first
     * destination (then it stays there); the bearing is the heading of that move.
     */
    private JsonObject getProviderLocation(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        JsonObject provider = providerOf(order);
        double[] from = location(object(order, "cart_detail"), "pickup_addresses");
        double[] to = location(object(order, "cart_detail"), "destination_addresses");
        if (provider == null || from == null || to == null || isFinal(order)) {
            return ApiServer.error(NO_COURIER, "No courier is on the way for this order.");
        }
        int step = Math.min(LOCATION_STEPS, (order.has("location_step") ? order.get("location_step").getAsInt() : 0) + 1);
        order.addProperty("location_step", step);
        double fraction = (double) step / LOCATION_STEPS;
        JsonArray location = new JsonArray();
        location.add(from[0] + (to[0] - from[0]) * fraction);
        location.add(from[1] + (to[1] - from[1]) * fraction);
        double bearing = Math.toDegrees(Math.atan2(to[1] - from[1], to[0] - from[0]));
        JsonObject answer = ApiServer.success("Courier location.");
        answer.add("provider_location", location);
        answer.addProperty("bearing", (bearing + 360) % 360);
        answer.addProperty("map_pin_image_url", DataStore.text(provider, "map_pin_image_url"));
        return answer;
    }

    private JsonObject cancelOrder(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        if (isFinal(order) || integer(order, "order_status") > LAST_CANCELLABLE_STATUS) {
            return ApiServer.error(CANNOT_CANCEL, "This order can no longer be cancelled.");
        }
        String reason = request.text("cancel_reason").trim();
        if (reason.isEmpty()) {
            return ApiServer.error(CANCEL_REASON_NEEDED, "Please give a reason to cancel.");
        }
        order.addProperty("order_status", STATUS_CANCELED_BY_USER);
        order.addProperty("cancel_reason", reason);
        order.addProperty("cancelled_at", isoFormat().format(new Date()));
        return ApiServer.success("Your order is cancelled.");
    }

    /**
     * New items for an order the store has not accepted yet, priced as a cart is (catalogue
     * prices and taxes); the order's total changes by the change of the cart.
     */
    private JsonObject changeOrder(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        JsonElement details = request.fields.get("order_details");
        if (integer(order, "order_status") != STORE_STEPS.get(0) || integer(order, "delivery_type") == 2) {
            return ApiServer.error(CANNOT_CHANGE, "The store has accepted this order; it can no longer be changed.");
        }
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            return ApiServer.error(CANNOT_CHANGE, "An order needs at least one item.");
        }
        JsonObject sent = new JsonObject();
        sent.add("products", details);
        JsonObject storeRecord = store.findById("stores", DataStore.text(order, "store_id"));
        if (storeRecord == null) {
            return ApiServer.error(CANNOT_CHANGE, "The store of this order is not open for changes.");
        }
        JsonObject priced;
        try {
            priced = pricer.priceCart(sent, storeRecord);
        } catch (CartRoutes.CartError e) {
            return ApiServer.error(e.code, e.getMessage());
        }
        JsonObject cart = object(order, "cart_detail");
        cart.add("products", priced.get("products"));
        order.add("cart_detail", cart);
        // The order's total keeps its other parts (delivery, fees); the cart and its tax are new.
        JsonObject payment = object(order, "order_payment");
        double oldCart = number(payment, "total_cart_price") + number(payment, "total_store_tax_price");
        double newCart = priced.get("cart_order_total_price").getAsDouble() + priced.get("cart_order_total_tax_price").getAsDouble();
        double total = number(payment, "total") - oldCart + newCart;
        payment.add("total_cart_price", priced.get("cart_order_total_price"));
        payment.add("total_order_price", priced.get("cart_order_total_price"));
        payment.add("total_store_tax_price", priced.get("cart_order_total_tax_price"));
        payment.addProperty("total", total);
        payment.addProperty("user_pay_payment", Math.max(0, total - number(payment, "promo_payment")));
        order.add("order_payment", payment);
        order.addProperty("is_order_change", true);
        return ApiServer.success("Your order is changed; the store will confirm it.");
    }

    private JsonObject getInvoice(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        JsonObject cart = object(order, "cart_detail");
        JsonObject answer = ApiServer.success("Invoice.");
        answer.add("order_payment", object(order, "order_payment"));
        answer.addProperty("is_tax_included", cart.has("is_tax_included") && cart.get("is_tax_included").getAsBoolean());
        answer.addProperty("currency", DataStore.text(order, "currency"));
        return answer;
    }

    private JsonObject setShowInvoice(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        order.addProperty("is_user_show_invoice", request.bool("is_user_show_invoice"));
        return ApiServer.success("Invoice seen.");
    }

    private JsonObject setFeedbackProvider(Request request) {
        return rate(request, "user_rating_to_provider", "user_review_to_provider", "Thank you for rating the courier.");
    }

    private JsonObject setFeedbackStore(Request request) {
        JsonObject answer = rate(request, "user_rating_to_store", "user_review_to_store", "Thank you for rating the store.");
        if (answer.get(ApiServer.SUCCESS).getAsBoolean()) {
            StoreRoutes.addReview(store, store.findById(ORDERS, request.text("order_id")), server.sessionUser(request));
        }
        return answer;
    }

    /**
     * A completed order can be rated once per side, 1 to 5 stars.
     */
    private JsonObject rate(Request request, String ratingField, String reviewField, String message) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        double rating = request.number(ratingField);
        if (integer(order, "order_status") != STATUS_COMPLETED || rating < 1 || rating > 5) {
            return ApiServer.error(CANNOT_RATE, "Only a delivered order can be rated, with 1 to 5 stars.");
        }
        if (order.has(ratingField)) {
            return ApiServer.error(ALREADY_RATED, "You have already rated this order.");
        }
        order.addProperty(ratingField, rating);
        order.addProperty(reviewField, request.text(reviewField));
        return ApiServer.success(message);
    }

    /**
     * A masked call between the user and the courier of an order under way (the call itself is
     * the telephone service's, not made here).
     */
    private JsonObject voiceCall(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject order = userOrder(user, request);
        if (order == null) {
            return ApiServer.error(ORDER_NOT_FOUND, "Order not found.");
        }
        JsonObject provider = providerOf(order);
        if (provider == null || isFinal(order)) {
            return ApiServer.error(NO_COURIER, "No courier is on the way for this order.");
        }
        order.addProperty("call_requests", (order.has("call_requests") ? order.get("call_requests").getAsInt() : 0) + 1);
        System.out.println("[api-server] masked call: user " + DataStore.text(user, "phone") + " <-> courier "
                + DataStore.text(provider, "phone") + " (order " + DataStore.text(order, "unique_id") + ")");
        return ApiServer.success("You will get a call connecting you to the courier.");
    }
}

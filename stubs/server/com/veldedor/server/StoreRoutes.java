// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The store area of the API server replacement: a store's menu (getStoreProductList), an item's
 * specification groups, table booking settings, the store's offers, and store reviews with their
 * likes and dislikes. A user's rating of an order's store (OrderRoutes' setFeedbackStore) becomes
 * one of the store's reviews through addReview. Data: seed-store.json over home's stores.
 */
public class StoreRoutes implements ApiServer.Routes {

    public static final int UNKNOWN_STORE = 960;
    public static final int UNKNOWN_ITEM = 961;
    public static final int NO_TABLE_BOOKING = 962;
    public static final int UNKNOWN_REVIEW = 963;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.store.seed("seed-store.json");
        server.on("getStoreProductList", this::getStoreProductList);
        server.on("getItemSpecificationList", this::getItemSpecificationList);
        server.on("tableBookingSettings", this::tableBookingSettings);
        server.on("getStoreOffers", this::getStoreOffers);
        server.on("getStoreReview", this::getStoreReview);
        server.on("setUserReviewLikeAndDislike", this::setUserReviewLikeAndDislike);
    }

    /**
     * The store as the app shows it: its record with the city's currency, its hours and whether
     * it takes table bookings.
     */
    JsonObject storeDetail(String storeId) {
        JsonObject record = server.store.findById("stores", storeId);
        if (record == null) {
            return null;
        }
        JsonObject store = record.deepCopy();
        JsonObject city = server.store.findById("cities", DataStore.text(record, "city_id"));
        store.addProperty("currency", city == null ? "$" : DataStore.text(city, "currency_sign"));
        JsonObject times = server.store.find("store_times", "store_id", storeId);
        store.add("store_time", times == null ? new JsonArray() : times.get("store_time").deepCopy());
        JsonObject table = server.store.find("table_settings", "store_id", storeId);
        store.addProperty("is_table_reservation", table != null
                && (table.get("is_table_reservation").getAsBoolean() || table.get("is_table_reservation_with_order").getAsBoolean()));
        return store;
    }

    /** The store, its products (sections) each with its items, and its product groups. */
    private JsonObject getStoreProductList(Request request) {
        String storeId = request.text("store_id");
        JsonObject store = storeDetail(storeId);
        if (store == null) {
            return ApiServer.error(UNKNOWN_STORE, "This store is not available.");
        }
        JsonArray products = new JsonArray();
        for (JsonElement element : server.store.list("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!storeId.equals(DataStore.text(product, "store_id"))) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement item : server.store.list("items")) {
                if (DataStore.text(product, "_id").equals(DataStore.text(item.getAsJsonObject(), "product_id"))) {
                    items.add(item.deepCopy());
                }
            }
            JsonObject section = new JsonObject();
            section.add("product_detail", product.deepCopy());
            section.add("items", items);
            products.add(section);
        }
        JsonArray groups = new JsonArray();
        for (JsonElement group : server.store.list("product_groups")) {
            if (storeId.equals(DataStore.text(group.getAsJsonObject(), "store_id"))) {
                groups.add(group.deepCopy());
            }
        }
        JsonObject answer = ApiServer.success("");
        answer.add("store", store);
        answer.add("products", products);
        answer.add("product_groups", groups);
        return answer;
    }

    private JsonObject getItemSpecificationList(Request request) {
        JsonObject item = server.store.findById("items", request.text("item_id"));
        if (item == null) {
            return ApiServer.error(UNKNOWN_ITEM, "This item is not available.");
        }
        JsonObject answer = ApiServer.success("");
        answer.add("specifications", item.get("specifications").deepCopy());
        return answer;
    }

    private JsonObject tableBookingSettings(Request request) {
        JsonObject settings = server.store.find("table_settings", "store_id", request.text("store_id"));
        if (settings == null) {
            return ApiServer.error(NO_TABLE_BOOKING, "This store does not take table bookings.");
        }
        JsonObject answer = ApiServer.success("");
        answer.add("table_settings", settings.deepCopy());
        return answer;
    }

    /** The store's active promo codes. */
    private JsonObject getStoreOffers(Request request) {
        JsonArray offers = new JsonArray();
        for (JsonElement element : server.store.list("promo_codes")) {
            JsonObject promo = element.getAsJsonObject();
            if (request.text("store_id").equals(DataStore.text(promo, "store_id"))
                    && !"false".equals(DataStore.text(promo, "is_active"))) {
                offers.add(promo.deepCopy());
            }
        }
        JsonObject answer = ApiServer.success("");
        answer.add("promo_codes", offers);
        return answer;
    }

    /**
     * The store's reviews, newest first, and for a logged-in user the orders of this store they
     * have not rated yet.
     */
    private JsonObject getStoreReview(Request request) {
        String storeId = request.text("store_id");
        if (server.store.findById("stores", storeId) == null) {
            return ApiServer.error(UNKNOWN_STORE, "This store is not available.");
        }
        java.util.List<JsonObject> reviews = new java.util.ArrayList<>();
        for (JsonElement element : server.store.list("store_reviews")) {
            if (storeId.equals(DataStore.text(element.getAsJsonObject(), "store_id"))) {
                reviews.add(element.getAsJsonObject());
            }
        }
        reviews.sort((a, b) -> DataStore.text(b, "created_at").compareTo(DataStore.text(a, "created_at")));
        JsonArray reviewList = new JsonArray();
        for (JsonObject review : reviews) {
            reviewList.add(review.deepCopy());
        }
        JsonArray remaining = new JsonArray();
        JsonObject user = request.has("user_id") ? server.sessionUser(request) : null;
        if (user != null) {
            for (JsonElement element : server.store.list("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (isOrderToReview(order, user, storeId)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("order_id", DataStore.text(order, "_id"));
                    entry.add("order_unique_id", order.get("unique_id"));
                    remaining.add(entry);
                }
            }
        }
        JsonObject answer = ApiServer.success("");
        answer.add("store_review_list", reviewList);
        answer.add("remaining_review_list", remaining);
        return answer;
    }

    /** A delivered order of the user at the store, not rated yet (OrderRoutes' rules). */
    private static boolean isOrderToReview(JsonObject order, JsonObject user, String storeId) {
        return DataStore.text(user, "_id").equals(DataStore.text(order, "user_id"))
                && storeId.equals(DataStore.text(order, "store_id"))
                && DataStore.text(order, "order_status").equals(String.valueOf(OrderRoutes.STATUS_COMPLETED))
                && !order.has("user_rating_to_store");
    }

    /**
     * The user's like or dislike of a review: the user leaves both lists, then joins the one
     * clicked (neither when both flags are false).
     */
    private JsonObject setUserReviewLikeAndDislike(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject review = server.store.findById("store_reviews", request.text("review_id"));
        if (review == null) {
            return ApiServer.error(UNKNOWN_REVIEW, "This review is not available.");
        }
        JsonPrimitive userId = new JsonPrimitive(DataStore.text(user, "_id"));
        JsonArray likes = review.getAsJsonArray("id_of_users_like_store_comment");
        JsonArray dislikes = review.getAsJsonArray("id_of_users_dislike_store_comment");
        while (likes.remove(userId)) {
            // every copy
        }
        while (dislikes.remove(userId)) {
            // every copy
        }
        if (request.bool("is_user_clicked_like_store_review")) {
            likes.add(userId);
        } else if (request.bool("is_user_clicked_dislike_store_review")) {
            dislikes.add(userId);
        }
        return ApiServer.success("Thanks for your feedback.");
    }

    /** The user's rating and review of an order's store, as the order holds them, as a review of the store. */
    static void addReview(DataStore data, JsonObject order, JsonObject user) {
        JsonObject detail = new JsonObject();
        detail.addProperty("first_name", DataStore.text(user, "first_name"));
        detail.addProperty("last_name", DataStore.text(user, "last_name"));
        detail.addProperty("image_url", DataStore.text(user, "image_url"));
        JsonObject review = new JsonObject();
        review.addProperty("store_id", DataStore.text(order, "store_id"));
        review.addProperty("user_id", DataStore.text(user, "_id"));
        review.addProperty("order_id", DataStore.text(order, "_id"));
        review.add("user_detail", detail);
        review.add("user_rating_to_store", order.get("user_rating_to_store"));
        review.addProperty("user_review_to_store", DataStore.text(order, "user_review_to_store"));
        review.addProperty("created_at", now());
        review.add("id_of_users_like_store_comment", new JsonArray());
        review.add("id_of_users_dislike_store_comment", new JsonArray());
        data.insert("store_reviews", review);
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}

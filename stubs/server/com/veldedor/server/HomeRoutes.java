// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The home screen's paths: the delivery types and ads of the city around the user's position
 * (getDeliveryStoreList), and the stores of one delivery type with their distance from the user
 * (getStoreList). Data: seed-home.json (cities, deliveries, stores, ads; its "_about" lists the ids).
 */
public class HomeRoutes implements ApiServer.Routes {

    static final int NO_DELIVERY_AREA = 551;
    static final int UNKNOWN_DELIVERY = 552;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.store.seed("seed-home.json");
        server.on("getDeliveryStoreList", this::getDeliveryStoreList);
        server.on("getStoreList", this::getStoreList);
    }

    /**
     * The city whose centre is nearest the position (latitude, longitude) and within its radius;
     * answers its deliveries, currency, city data and ads (each with its store).
     */
    private JsonObject getDeliveryStoreList(Request request) {
        double latitude = request.number("latitude");
        double longitude = request.number("longitude");
        JsonObject city = null;
        double nearest = Double.MAX_VALUE;
        for (JsonElement element : server.store.list("cities")) {
            JsonObject candidate = element.getAsJsonObject();
            double distance = distanceKm(latitude, longitude, candidate.getAsJsonArray("location"));
            if (distance <= candidate.get("radius_km").getAsDouble() && distance < nearest) {
                nearest = distance;
                city = candidate;
            }
        }
        if (!request.has("latitude") || !request.has("longitude") || city == null) {
            return ApiServer.error(NO_DELIVERY_AREA, "There is no delivery in your area yet.");
        }
        String cityId = DataStore.text(city, "_id");
        JsonObject answer = ApiServer.success(null);
        JsonObject cityAnswer = new JsonObject();
        for (String field : new String[]{"_id", "country_id", "is_cash_payment_mode", "is_other_payment_mode", "city_name", "timezone"}) {
            cityAnswer.add(field, city.get(field));
        }
        answer.add("city", cityAnswer);
        answer.add("city_data", city.get("city_data"));
        answer.add("currency_sign", city.get("currency_sign"));
        answer.add("deliveries", ofCity(server.store.list("deliveries"), cityId));
        JsonArray ads = new JsonArray();
        for (JsonElement ad : ofCity(server.store.list("ads"), cityId)) {
            JsonObject store = server.store.findById("stores", DataStore.text(ad.getAsJsonObject(), "store_id"));
            if (store != null) {
                JsonObject adAnswer = ad.getAsJsonObject().deepCopy();
                adAnswer.add("store_detail", withDistance(store, latitude, longitude));
                ads.add(adAnswer);
            }
        }
        answer.add("ads", ads);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        answer.addProperty("server_time", format.format(new Date()));
        answer.addProperty("is_allow_contactless_delivery", true);
        return answer;
    }

    /**
     * The stores of the delivery (delivery_id) in the city (city_id), nearest first, each with its
     * distance in km from the position (latitude, longitude).
     */
    private JsonObject getStoreList(Request request) {
        JsonObject delivery = server.store.findById("deliveries", request.text("delivery_id"));
        if (delivery == null) {
            return ApiServer.error(UNKNOWN_DELIVERY, "This delivery type is not available.");
        }
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement element : server.store.list("stores")) {
            JsonObject store = element.getAsJsonObject();
            if (DataStore.text(store, "delivery_id").equals(request.text("delivery_id"))
                    && DataStore.text(store, "city_id").equals(request.text("city_id"))) {
                stores.add(withDistance(store, request.number("latitude"), request.number("longitude")));
            }
        }
        stores.sort(Comparator.comparingDouble(store -> store.get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject store : stores) {
            list.add(store);
        }
        JsonObject answer = ApiServer.success(null);
        answer.add("stores", list);
        return answer;
    }

    private static JsonArray ofCity(JsonArray records, String cityId) {
        JsonArray ofCity = new JsonArray();
        for (JsonElement record : records) {
            if (cityId.equals(DataStore.text(record.getAsJsonObject(), "city_id"))) {
                ofCity.add(record);
            }
        }
        return ofCity;
    }

    private static JsonObject withDistance(JsonObject store, double latitude, double longitude) {
        JsonObject copy = store.deepCopy();
        double distance = distanceKm(latitude, longitude, store.getAsJsonArray("location"));
        copy.addProperty("distance", Math.round(distance * 10) / 10.0);
        return copy;
    }

    /** Great-circle distance in km between a position and a [latitude, longitude] pair. */
    static double distanceKm(double latitude, double longitude, JsonArray location) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(location.get(0).getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(location.get(1).getAsDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

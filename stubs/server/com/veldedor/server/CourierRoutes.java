// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Courier orders: the vehicles of a city (seed-courier.json), and the price of a route of stops
 * for a vehicle. Pricing the stops keeps them as the user's courier cart (section "carts",
 * delivery_type 2, with the vehicle) and the price as an order payment (section
 * "order_payments"), which the payment and order creation paths then pay and turn into the order.
 * <p>
 * Price: the vehicle's base price covers its base distance; each further km costs its price per
 * km; each drop after the first costs its additional stop price. Distances are great-circle km
 * from stop to stop in route order.
 */
public class CourierRoutes implements ApiServer.Routes {

    public static final int NO_VEHICLE = 701;
    public static final int NO_PICKUP_OR_DROP = 702;
    public static final int TOO_MANY_STOPS = 703;

    static final int DELIVERY_TYPE_COURIER = 2;
    private static final double EARTH_RADIUS_KM = 6371.0;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.store.seed("seed-courier.json");
        server.on("getVehicleList", this::getVehicleList);
        server.on("getCourierOrderInvoice", this::getCourierOrderInvoice);
    }

    private JsonObject getVehicleList(Request request) {
        JsonArray vehicles = new JsonArray();
        for (JsonElement element : server.store.list("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            if (servesCity(vehicle, request.text("city_id"))) {
                JsonObject json = new JsonObject();
                json.addProperty("_id", DataStore.text(vehicle, "_id"));
                json.addProperty("vehicle_name", DataStore.text(vehicle, "vehicle_name"));
                json.addProperty("image_url", DataStore.text(vehicle, "image_url"));
                vehicles.add(json);
            }
        }
        JsonObject answer = ApiServer.success(null);
        answer.add("vehicles", vehicles);
        return answer;
    }

    private static boolean servesCity(JsonObject vehicle, String cityId) {
        for (JsonElement city : vehicle.getAsJsonArray("city_ids")) {
            if (city.getAsString().equals(cityId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject getCourierOrderInvoice(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        String cityId = request.text("city_id");
        JsonObject vehicle = server.store.findById("vehicles", request.text("vehicle_id"));
        if (vehicle == null || !servesCity(vehicle, cityId)) {
            return ApiServer.error(NO_VEHICLE, "This vehicle does not serve the city.");
        }
        JsonArray pickups = array(request.fields, "pickup_addresses");
        JsonArray drops = array(request.fields, "destination_addresses");
        if (pickups.size() != 1 || drops.size() == 0) {
            return ApiServer.error(NO_PICKUP_OR_DROP, "A courier order needs one pickup and at least one drop.");
        }
        int stopLimit = server.store.object("settings").get("max_courier_stop_limit").getAsInt();
        if (drops.size() > stopLimit) {
            return ApiServer.error(TOO_MANY_STOPS, "No more than " + stopLimit + " drop stops.");
        }

        double distance = 0;
        double[] previous = location(pickups.get(0));
        for (JsonElement drop : drops) {
            double[] next = location(drop);
            distance += distanceKm(previous, next);
            previous = next;
        }
        double basePrice = vehicle.get("base_price").getAsDouble();
        double baseDistance = vehicle.get("base_price_distance").getAsDouble();
        double distancePrice = round(Math.max(0, distance - baseDistance) * vehicle.get("price_per_unit_distance").getAsDouble());
        double stopsPrice = round((drops.size() - 1) * vehicle.get("additional_stop_price").getAsDouble());
        double total = round(basePrice + distancePrice + stopsPrice);

        String userId = DataStore.text(user, "_id");
        JsonObject cart = courierCart("user:" + userId);
        if (cart == null) {
            cart = server.store.insert("carts", new JsonObject());
        }
        cart.addProperty("owner", "user:" + userId);
        cart.addProperty("user_id", userId);
        cart.addProperty("delivery_type", DELIVERY_TYPE_COURIER);
        cart.addProperty("city_id", cityId);
        cart.addProperty("store_delivery_id", request.text("store_delivery_id"));
        cart.addProperty("vehicle_id", DataStore.text(vehicle, "_id"));
        cart.add("pickup_addresses", pickups);
        cart.add("destination_addresses", drops);
        cart.add("products", new JsonArray());

        JsonObject payment = new JsonObject();
        payment.addProperty("cart_id", DataStore.text(cart, "_id"));
        payment.addProperty("user_id", userId);
        payment.addProperty("delivery_type", DELIVERY_TYPE_COURIER);
        payment.addProperty("is_distance_unit_mile", false);
        payment.addProperty("total_distance", round(distance));
        payment.addProperty("base_price", basePrice);
        payment.addProperty("base_price_distance", baseDistance);
        payment.addProperty("total_base_price", basePrice);
        payment.addProperty("price_per_unit_distance", vehicle.get("price_per_unit_distance").getAsDouble());
        payment.addProperty("distance_price", distancePrice);
        payment.addProperty("additional_stop_price", stopsPrice);
        payment.addProperty("total_delivery_price", total);
        payment.addProperty("total", total);
        payment.addProperty("user_pay_payment", total);
        server.store.insert("order_payments", payment);

        JsonObject city = server.store.findById("cities", cityId);
        JsonObject answer = ApiServer.success(null);
        answer.add("order_payment", payment);
        answer.addProperty("currency", city == null ? "$" : DataStore.text(city, "currency_sign"));
        answer.addProperty("is_tax_included", false);
        answer.addProperty("cart_id", DataStore.text(cart, "_id"));
        return answer;
    }

    /** The user's courier cart (delivery type 2), or null. */
    private JsonObject courierCart(String owner) {
        for (JsonElement element : server.store.list("carts")) {
            JsonObject cart = element.getAsJsonObject();
            if (owner.equals(DataStore.text(cart, "owner"))
                    && String.valueOf(DELIVERY_TYPE_COURIER).equals(DataStore.text(cart, "delivery_type"))) {
                return cart;
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** [latitude, longitude] of a stop. */
    private static double[] location(JsonElement stop) {
        JsonArray location = stop.getAsJsonObject().getAsJsonArray("location");
        return new double[]{location.get(0).getAsDouble(), location.get(1).getAsDouble()};
    }

    static double distanceKm(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}

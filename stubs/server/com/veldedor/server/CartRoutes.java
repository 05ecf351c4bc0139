package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cart area of the API server replacement: one store cart per user (or per device for a
 * guest, by cart_unique_token / android_id) in the section "carts". addItemInCart takes the whole
 * cart the app holds and keeps it with every price, tax and total worked out again from the
 * catalog (seed-store.json) and the store's taxes; getCart answers it with the catalog items;
 * clearCart drops it.
 */
public class CartRoutes implements ApiServer.Routes {

    public static final int SPECIFICATION_NOT_CHOSEN = 966;
    public static final int EMPTY_CART = 967;
    public static final int OTHER_STORE_ITEM = 968;
    public static final int WRONG_QUANTITY = 969;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.on("addItemInCart", this::addItemInCart);
        server.on("getCart", this::getCart);
        server.on("clearCart", this::clearCart);
    }

    /** An error that ends a request with its code and message. */
    static class CartError extends Exception {
        final int code;

        CartError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The caller's id for carts: "user:<id>" for a logged-in user, "device:<token>" for a guest;
     * null when a user id comes with a wrong token.
     */
    private String owner(Request request) {
        if (request.has("user_id")) {
            JsonObject user = server.sessionUser(request);
            return user == null ? null : "user:" + DataStore.text(user, "_id");
        }
        String token = request.has("cart_unique_token") ? request.text("cart_unique_token") : request.text("android_id");
        return "device:" + token;
    }

    /** The caller's store cart (not a courier order's), or null. */
    JsonObject findCart(String owner) {
        for (JsonElement element : server.store.list("carts")) {
            JsonObject cart = element.getAsJsonObject();
            if (owner.equals(DataStore.text(cart, "owner")) && !"2".equals(DataStore.text(cart, "delivery_type"))) {
                return cart;
            }
        }
        return null;
    }

    private JsonObject addItemInCart(Request request) {
        String owner = owner(request);
        if (owner == null) {
            return ApiServer.invalidSession();
        }
        JsonObject store = server.store.findById("stores", request.text("store_id"));
        if (store == null) {
            return ApiServer.error(StoreRoutes.UNKNOWN_STORE, "This store is not available.");
        }
        JsonObject priced;
        try {
            priced = priceCart(request.fields, store);
        } catch (CartError e) {
            return ApiServer.error(e.code, e.getMessage());
        }
        JsonObject cart = findCart(owner);
        if (cart == null) {
            cart = server.store.insert("carts", new JsonObject());
        }
        for (String key : priced.keySet()) {
            cart.add(key, priced.get(key));
        }
        cart.addProperty("owner", owner);
        cart.addProperty("user_id", owner.startsWith("user:") ? owner.substring(5) : "");
        cart.addProperty("cart_unique_token", owner.startsWith("device:") ? owner.substring(7) : "");
        cart.addProperty("city_id", DataStore.text(store, "city_id"));
        cart.add("pickup_addresses", pickupAddresses(store));
        cart.add("destination_addresses", destinationAddresses(request.fields, store, owner));
        JsonObject answer = ApiServer.success("Your cart is updated.");
        answer.addProperty("cart_id", DataStore.text(cart, "_id"));
        answer.addProperty("city_id", DataStore.text(cart, "city_id"));
        return answer;
    }

    private JsonObject getCart(Request request) {
        String owner = owner(request);
        if (owner == null) {
            return ApiServer.invalidSession();
        }
        JsonObject cart = findCart(owner);
        if (cart == null) {
            return ApiServer.error(EMPTY_CART, "Your cart is empty.");
        }
        JsonObject store = server.store.findById("stores", DataStore.text(cart, "store_id"));
        JsonObject city = server.store.findById("cities", DataStore.text(store, "city_id"));
        JsonObject answer = ApiServer.success("");
        answer.addProperty("cart_id", DataStore.text(cart, "_id"));
        answer.addProperty("city_id", DataStore.text(cart, "city_id"));
        answer.addProperty("currency", city == null ? "$" : DataStore.text(city, "currency_sign"));
        answer.add("is_tax_included", store.get("is_tax_included"));
        answer.add("is_use_item_tax", store.get("is_use_item_tax"));
        answer.add("total_taxes", store.get("total_taxes"));
        answer.add("tax_details", storeTaxes(store));
        answer.add("langs", store.has("lang") ? store.get("lang") : new JsonArray());
        answer.add("pickup_addresses", cart.get("pickup_addresses"));
        answer.add("destination_addresses", cart.get("destination_addresses"));
        for (String key : new String[]{"booking_type", "booking_fee", "no_of_persons", "table_no"}) {
            answer.add(key, cart.get(key));
        }
        JsonObject cartDetail = cart.deepCopy();
        for (JsonElement product : cartDetail.getAsJsonArray("products")) {
            for (JsonElement line : product.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = server.store.findById("items", DataStore.text(line.getAsJsonObject(), "item_id"));
                line.getAsJsonObject().add("product_item", item.deepCopy());
            }
        }
        answer.add("cart", cartDetail);
        return answer;
    }

    private JsonObject clearCart(Request request) {
        String owner = owner(request);
        if (owner == null) {
            return ApiServer.invalidSession();
        }
        JsonObject cart = findCart(owner);
        if (cart != null) {
            server.store.remove("carts", cart);
        }
        return ApiServer.success("Your cart is cleared.");
    }

    /**
     * The cart as kept: the sent lines with their prices and taxes from the catalog, the product
     * groups' sums, the cart's totals and the table booking. The app's own sums are not trusted.
     */
    JsonObject priceCart(JsonObject sent, JsonObject store) throws CartError {
        String storeId = DataStore.text(store, "_id");
        JsonArray sentProducts = sent.has("products") && sent.get("products").isJsonArray()
                ? sent.getAsJsonArray("products") : new JsonArray();
        JsonArray products = new JsonArray();
        double total = 0;
        double totalTax = 0;
        boolean taxIncluded = store.get("is_tax_included").getAsBoolean();
        for (JsonElement sentProduct : sentProducts) {
            JsonArray lines = new JsonArray();
            double productTotal = 0;
            double productTax = 0;
            JsonObject productRecord = null;
            for (JsonElement sentLine : sentProduct.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = server.store.findById("items", DataStore.text(sentLine.getAsJsonObject(), "item_id"));
                if (item == null) {
                    throw new CartError(StoreRoutes.UNKNOWN_ITEM, "An item of your cart is not available.");
                }
                if (!storeId.equals(DataStore.text(item, "store_id"))) {
                    throw new CartError(OTHER_STORE_ITEM, "Your cart holds items of another store.");
                }
                productRecord = server.store.findById("products", DataStore.text(item, "product_id"));
                JsonObject line = priceLine(sentLine.getAsJsonObject(), item, store);
                productTotal += line.get("total_item_and_specification_price").getAsDouble();
                productTax += line.get("total_item_tax").getAsDouble();
                lines.add(line);
            }
            if (lines.size() == 0) {
                continue;
            }
            JsonObject product = new JsonObject();
            product.add("cart_product_item_detail", productRecord.deepCopy());
            product.addProperty("product_id", DataStore.text(productRecord, "_id"));
            product.addProperty("product_name", DataStore.text(productRecord, "name"));
            product.add("unique_id", productRecord.get("unique_id"));
            product.add("items", lines);
            product.addProperty("total_product_item_price", productTotal);
            product.addProperty("total_item_tax", productTax);
            products.add(product);
            total += productTotal;
            totalTax += productTax;
        }
        if (products.size() == 0) {
            throw new CartError(EMPTY_CART, "Your cart is empty.");
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("store_id", storeId);
        cart.add("products", products);
        cart.addProperty("is_tax_included", taxIncluded);
        cart.addProperty("is_use_item_tax", store.get("is_use_item_tax").getAsBoolean());
        // Prices that include tax have it taken out of the cart price; otherwise it comes on top.
        cart.addProperty("cart_order_total_price", round(taxIncluded ? total - totalTax : total));
        cart.addProperty("cart_order_total_tax_price", round(totalTax));
        cart.addProperty("total_cart_amount_without_tax", round(total));
        int bookingType = (int) number(sent, "booking_type");
        cart.addProperty("booking_type", bookingType);
        cart.addProperty("delivery_type", bookingType > 0 ? 3 : 1);
        cart.addProperty("table_no", bookingType > 0 ? (int) number(sent, "table_no") : 0);
        cart.addProperty("no_of_persons", bookingType > 0 ? (int) number(sent, "no_of_persons") : 0);
        cart.addProperty("table_id", bookingType > 0 ? DataStore.text(sent, "table_id") : "");
        JsonObject settings = server.store.find("table_settings", "store_id", storeId);
        cart.addProperty("booking_fee", bookingType > 0 && settings != null ? settings.get("booking_fees").getAsDouble() : 0);
        cart.addProperty("order_start_at", (long) number(sent, "order_start_at"));
        cart.addProperty("order_start_at2", (long) number(sent, "order_start_at2"));
        return cart;
    }

    /**
     * One cart line: the item's catalog price, the chosen specification items at their catalog
     * prices times their quantities, and the tax of each at the store's (or the item's) rate.
     */
    JsonObject priceLine(JsonObject sentLine, JsonObject item, JsonObject store) throws CartError {
        int quantity = (int) number(sentLine, "quantity");
        if (quantity < 1) {
            throw new CartError(WRONG_QUANTITY, "Please choose a quantity of at least 1.");
        }
        JsonArray sentSpecifications = sentLine.has("specifications") && sentLine.get("specifications").isJsonArray()
                ? sentLine.getAsJsonArray("specifications") : new JsonArray();
        JsonArray specifications = new JsonArray();
        double specificationPrice = 0;
        for (JsonElement catalogElement : item.getAsJsonArray("specifications")) {
            JsonObject catalog = catalogElement.getAsJsonObject();
            JsonObject sentGroup = null;
            for (JsonElement element : sentSpecifications) {
                if (catalog.get("unique_id").getAsInt() == (int) number(element.getAsJsonObject(), "unique_id")) {
                    sentGroup = element.getAsJsonObject();
                }
            }
            JsonArray chosen = new JsonArray();
            double groupPrice = 0;
            if (sentGroup != null && sentGroup.has("list")) {
                for (JsonElement sentSub : sentGroup.getAsJsonArray("list")) {
                    for (JsonElement subElement : catalog.getAsJsonArray("list")) {
                        JsonObject sub = subElement.getAsJsonObject();
                        if (sub.get("unique_id").getAsInt() == (int) number(sentSub.getAsJsonObject(), "unique_id")) {
                            int subQuantity = Math.max(1, (int) number(sentSub.getAsJsonObject(), "quantity"));
                            if (!catalog.get("is_user_can_add_specification_quantity").getAsBoolean()) {
                                subQuantity = 1;
                            }
                            JsonObject copy = sub.deepCopy();
                            copy.addProperty("quantity", subQuantity);
                            copy.addProperty("is_default_selected", true);
                            chosen.add(copy);
                            groupPrice += sub.get("price").getAsDouble() * subQuantity;
                        }
                    }
                }
            }
            int count = chosen.size();
            int range = catalog.get("range").getAsInt();
            int maxRange = catalog.get("max_range").getAsInt();
            boolean required = catalog.get("is_required").getAsBoolean() && !catalog.get("is_associated").getAsBoolean();
            if ((required && count < Math.max(range, 1)) || (count > 0 && (count < range || (maxRange > 0 && count > maxRange)))) {
                throw new CartError(SPECIFICATION_NOT_CHOSEN, "Please choose " + DataStore.text(catalog, "name")
                        + " of " + DataStore.text(item, "name") + ".");
            }
            if (count > 0) {
                JsonObject group = new JsonObject();
                group.add("_id", catalog.get("_id"));
                group.add("unique_id", catalog.get("unique_id"));
                group.add("name", catalog.get("name"));
                group.add("type", catalog.get("type"));
                group.addProperty("price", groupPrice);
                group.add("list", chosen);
                specifications.add(group);
                specificationPrice += groupPrice;
            }
        }
        double itemPrice = item.get("price").getAsDouble();
        boolean included = store.get("is_tax_included").getAsBoolean();
        double rate = store.get("is_use_item_tax").getAsBoolean() ? item.get("total_tax").getAsDouble() : store.get("total_taxes").getAsDouble();
        double itemTax = tax(itemPrice, rate, included);
        double specificationTax = tax(specificationPrice, rate, included);
        JsonObject line = new JsonObject();
        line.addProperty("item_id", DataStore.text(item, "_id"));
        line.add("unique_id", item.get("unique_id"));
        line.add("item_name", item.get("name"));
        line.add("details", item.get("details"));
        line.add("image_url", item.get("image_url"));
        line.addProperty("quantity", quantity);
        line.addProperty("item_note", DataStore.text(sentLine, "item_note"));
        line.add("specifications", specifications);
        line.addProperty("item_price", itemPrice);
        line.addProperty("total_specification_price", round(specificationPrice));
        line.addProperty("total_price", round(itemPrice + specificationPrice));
        line.addProperty("total_item_and_specification_price", round((itemPrice + specificationPrice) * quantity));
        line.addProperty("tax", rate);
        line.addProperty("item_tax", round(itemTax));
        line.addProperty("total_specification_tax", round(specificationTax));
        line.addProperty("total_tax", round(itemTax + specificationTax));
        line.addProperty("total_item_tax", round((itemTax + specificationTax) * quantity));
        return line;
    }

    /** Tax in percent: contained in an inclusive price, or on top of an exclusive one. */
    static double tax(double price, double rate, boolean included) {
        return included ? price - (100 * price) / (100 + rate) : price * rate / 100;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static double number(JsonObject object, String field) {
        try {
            return Double.parseDouble(DataStore.text(object, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonArray storeTaxes(JsonObject store) {
        JsonArray taxes = new JsonArray();
        if (store.get("total_taxes").getAsDouble() > 0) {
            JsonObject tax = new JsonObject();
            JsonArray names = new JsonArray();
            names.add("Tax");
            tax.add("tax_name", names);
            tax.add("tax", store.get("total_taxes"));
            taxes.add(tax);
        }
        return taxes;
    }

    private JsonArray pickupAddresses(JsonObject store) {
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"name", "email", "country_phone_code", "phone", "image_url"}) {
            detail.add(key, store.get(key));
        }
        JsonObject address = new JsonObject();
        address.add("address", store.get("address"));
        address.add("location", store.get("location"));
        address.addProperty("address_type", "pickup");
        address.addProperty("user_type", 2);
        address.addProperty("city", "");
        address.addProperty("note", "");
        address.add("user_details", detail);
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        return addresses;
    }

    /**
     * The address the app sent when it has a location; else the user's address at the centre of
     * the store's city.
     */
    private JsonArray destinationAddresses(JsonObject sent, JsonObject store, String owner) {
        if (sent.has("destination_addresses") && sent.get("destination_addresses").isJsonArray()) {
            JsonArray addresses = sent.getAsJsonArray("destination_addresses");
            if (addresses.size() > 0) {
                JsonElement location = addresses.get(0).getAsJsonObject().get("location");
                if (location != null && location.isJsonArray() && location.getAsJsonArray().size() == 2) {
                    return addresses.deepCopy();
                }
            }
        }
        JsonObject user = owner.startsWith("user:") ? server.store.findById("users", owner.substring(5)) : null;
        JsonObject city = server.store.findById("cities", DataStore.text(store, "city_id"));
        JsonObject detail = new JsonObject();
        detail.addProperty("name", user == null ? "" : DataStore.text(user, "first_name") + " " + DataStore.text(user, "last_name"));
        detail.addProperty("email", user == null ? "" : DataStore.text(user, "email"));
        detail.addProperty("country_phone_code", user == null ? "" : DataStore.text(user, "country_phone_code"));
        detail.addProperty("phone", user == null ? "" : DataStore.text(user, "phone"));
        detail.addProperty("image_url", user == null ? "" : DataStore.text(user, "image_url"));
        JsonObject address = new JsonObject();
        address.addProperty("address", user == null ? DataStore.text(city, "city_name") : DataStore.text(user, "address"));
        address.add("location", city != null && city.has("location") ? city.get("location") : store.get("location"));
        address.addProperty("address_type", "destination");
        address.addProperty("user_type", 7);
        address.addProperty("city", city == null ? "" : DataStore.text(city, "city_name"));
        address.addProperty("note", "");
        address.add("user_details", detail);
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        return addresses;
    }
}

// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Checkout and payment (seed-pay.json): the invoice of a cart ("order_payments" records), promo
 * codes (store's "promo_codes"), the payment gateways of a city, the user's saved cards, the
 * wallet (its use flag, top-ups, payments from it; movements through WalletRoutes.addMovement),
 * paying an order and creating it from the cart ("orders" records in the shape OrderRoutes serves).
 * <p>
 * Card charges: Stripe's servers cannot be reached from here, so a Stripe payment or setup intent
 * is handed out (ids in the SDK's form) but never confirmed; a payment that needs its
 * confirmation is not completed. The Paystack gateway is played by this server: its card page
 * (a file it serves) saves a card, and a charge asks for the card's PIN (required_param
 * "send_pin"). Like every billing service here it answers unpaid: a charge with a valid PIN is
 * refused unless a test sets {@link #cardChargesPay}.
 */
public class PaymentRoutes implements ApiServer.Routes {

    public static final String CASH_GATEWAY = "0";
    public static final String STRIPE_GATEWAY = "58b0eec6a5739aa8f02a4db9";
    public static final String PAYSTACK_GATEWAY = "613602def1d028b84bf85ae6";

    /** Only a test's own call may make card charges succeed. */
    public static boolean cardChargesPay;

    static final int NO_GATEWAY = 701;
    static final int CART_NOT_FOUND = 702;
    static final int CARD_NOT_FOUND = 703;
    static final int NO_DEFAULT_CARD = 704;
    static final int WRONG_AMOUNT = 705;
    static final int PAYMENT_NOT_FOUND = 706;
    static final int PAYMENT_NOT_DONE = 707;
    static final int GATEWAY_NOT_AVAILABLE = 708;
    static final int WRONG_CARD = 709;
    static final int INVALID_PROMO = 681;
    static final int PROMO_EXPIRED = 682;
    static final int PROMO_MIN_AMOUNT = 683;
    static final int PROMO_MIN_ITEMS = 684;
    static final int PROMO_COMPLETED_ORDERS = 685;
    static final int PROMO_USED_UP = 686;

    /** promo_code_type of a percentage of the order price; any other type is an amount. */
    static final int PROMO_TYPE_PERCENT = 2;

    private static final String ORDER_PAYMENTS = "order_payments";
    private static final String CARDS = "cards";
    private static final String INTENTS = "payment_intents";

    private ApiServer server;
    private DataStore store;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        this.store = server.store;
        cardChargesPay = false;
        store.seed("seed-pay.json");
        server.on("getCartInvoice", this::getCartInvoice);
        server.on("applyPromoCode", this::applyPromoCode);
        server.on("getPromoDetail", this::getPromoDetail);
        server.on("getPaymentGateway", this::getPaymentGateway);
        server.on("toggleWalletUse", this::toggleWalletUse);
        server.on("getAllCreditCards", this::getAllCreditCards);
        server.on("selectCreditCard", this::selectCreditCard);
        server.on("deleteCreditCard", this::deleteCreditCard);
        server.on("getAddCreditCard", this::getAddCreditCard);
        server.on("getStripSetupIntent", this::getStripSetupIntent);
        server.on("paystackCallback", this::paystackCallback);
        server.on("getStripPaymentIntentWallet", this::getStripPaymentIntentWallet);
        server.on("getStripPaymentIntent", this::getStripPaymentIntent);
        server.on("getAddWalletAmount", this::getAddWalletAmount);
        server.on("payOrderPayment", this::payOrderPayment);
        server.on("sendPayStackRequiredDetails", this::sendPayStackRequiredDetails);
        server.on("createOrder", this::createOrder);
    }

    // ---- invoice and promo codes ----

    private JsonObject getCartInvoice(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject cart = userCart(user, request.text("cart_id"));
        if (cart == null) {
            return ApiServer.error(CART_NOT_FOUND, "Your cart is empty.");
        }
        if (request.has("destination_address") && cart.has("destination_addresses")
                && cart.getAsJsonArray("destination_addresses").size() > 0) {
            JsonObject destination = cart.getAsJsonArray("destination_addresses").get(0).getAsJsonObject();
            destination.addProperty("address", request.text("destination_address"));
            JsonArray location = new JsonArray();
            location.add(request.number("latitude"));
            location.add(request.number("longitude"));
            destination.add("location", location);
        }
        JsonObject payment = openPayment(user, cart);
        JsonObject promo = store.findById("promo_codes", DataStore.text(payment, "promo_id"));
        try {
            fillInvoice(payment, cart, promo);
        } catch (PromoError e) {
            // The cart changed and the promo no longer applies: the invoice goes on without it.
            payment.addProperty("promo_id", "");
            fillInvoiceQuietly(payment, cart);
        }
        return invoiceAnswer("", cart, payment);
    }

    private JsonObject applyPromoCode(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject cart = userCart(user, request.text("cart_id"));
        if (cart == null) {
            return ApiServer.error(CART_NOT_FOUND, "Your cart is empty.");
        }
        JsonObject promo = null;
        for (JsonElement element : store.list("promo_codes")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("promo_code_name").getAsString().equalsIgnoreCase(request.text("promo_code_name").trim())
                    && DataStore.text(record, "store_id").equals(DataStore.text(cart, "store_id"))
                    && !"false".equals(DataStore.text(record, "is_active"))) {
                promo = record;
            }
        }
        if (promo == null) {
            return ApiServer.error(INVALID_PROMO, "This promo code is not valid for this store.");
        }
        JsonObject payment = openPayment(user, cart);
        try {
            checkPromoUser(promo, user);
            fillInvoice(payment, cart, promo);
        } catch (PromoError e) {
            return ApiServer.error(e.code, e.getMessage());
        }
        payment.addProperty("promo_id", DataStore.text(promo, "_id"));
        return invoiceAnswer("Promo code applied.", cart, payment);
    }

    private JsonObject getPromoDetail(Request request) {
        JsonObject promo = store.findById("promo_codes", request.text("promo_id"));
        if (promo == null) {
            return ApiServer.error(INVALID_PROMO, "This promo code is not valid.");
        }
        JsonObject answer = ApiServer.success("");
        answer.add("promo_code_detail", promo.deepCopy());
        return answer;
    }

    /** A promo code rule the order does not meet. */
    static class PromoError extends Exception {
        final int code;

        PromoError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The rules of a promo code that depend on its user and its past uses. */
    private void checkPromoUser(JsonObject promo, JsonObject user) throws PromoError {
        String userId = DataStore.text(user, "_id");
        String promoId = DataStore.text(promo, "_id");
        int completed = 0;
        Set<String> users = new HashSet<>();
        for (JsonElement element : store.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (userId.equals(DataStore.text(order, "user_id")) && "25".equals(DataStore.text(order, "order_status"))) {
                completed++;
            }
            if (promoId.equals(DataStore.text(order, "promo_id"))) {
                users.add(DataStore.text(order, "user_id"));
            }
        }
        if (bool(promo, "is_promo_apply_on_completed_order") && completed < number(promo, "promo_apply_after_completed_order")) {
            throw new PromoError(PROMO_COMPLETED_ORDERS, "This promo code applies after "
                    + (int) number(promo, "promo_apply_after_completed_order") + " completed orders.");
        }
        if (bool(promo, "is_promo_required_uses") && !users.contains(userId) && users.size() >= number(promo, "promo_recursion_type")) {
            throw new PromoError(PROMO_USED_UP, "This promo code has been used up.");
        }
    }

    /**
     * The promo's discount on the order price, after the rules of the order itself (dates, the
     * minimum amount, the minimum item count): a percentage (type 2) up to the maximum discount
     * when it has one, or an amount; never more than the order price.
     */
    static double promoDiscount(JsonObject promo, double orderPrice, int itemCount, Date now) throws PromoError {
        if (bool(promo, "is_promo_have_date")) {
            try {
                Date start = isoFormat().parse(DataStore.text(promo, "promo_start_date"));
                Date end = isoFormat().parse(DataStore.text(promo, "promo_expire_date"));
                if (now.before(start) || now.after(end)) {
                    throw new PromoError(PROMO_EXPIRED, "This promo code is not valid today.");
                }
            } catch (ParseException e) {
                throw new PromoError(PROMO_EXPIRED, "This promo code is not valid today.");
            }
        }
        if (bool(promo, "is_promo_have_minimum_amount_limit") && orderPrice < number(promo, "promo_code_apply_on_minimum_amount")) {
            throw new PromoError(PROMO_MIN_AMOUNT, String.format(Locale.US, "Order at least %.2f to use this promo code.",
                    number(promo, "promo_code_apply_on_minimum_amount")));
        }
        if (bool(promo, "is_promo_have_item_count_limit") && itemCount < number(promo, "promo_code_apply_on_minimum_item_count")) {
            throw new PromoError(PROMO_MIN_ITEMS, "Order at least " + (int) number(promo, "promo_code_apply_on_minimum_item_count")
                    + " items to use this promo code.");
        }
        double discount;
        if ((int) number(promo, "promo_code_type") == PROMO_TYPE_PERCENT) {
            discount = orderPrice * number(promo, "promo_code_value") / 100;
            if (bool(promo, "is_promo_have_max_discount_limit")) {
                discount = Math.min(discount, number(promo, "promo_code_max_discount_amount"));
            }
        } else {
            discount = number(promo, "promo_code_value");
        }
        return round(Math.min(discount, orderPrice));
    }

    /** The user's unpaid invoice of the cart, made when there is none yet. */
    private JsonObject openPayment(JsonObject user, JsonObject cart) {
        String cartId = DataStore.text(cart, "_id");
        for (JsonElement element : store.list(ORDER_PAYMENTS)) {
            JsonObject payment = element.getAsJsonObject();
            if (cartId.equals(DataStore.text(payment, "cart_id")) && !bool(payment, "is_paid")) {
                return payment;
            }
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("user_id", DataStore.text(user, "_id"));
        payment.addProperty("cart_id", cartId);
        payment.addProperty("promo_id", "");
        payment.addProperty("is_paid", false);
        return store.insert(ORDER_PAYMENTS, payment);
    }

    private void fillInvoiceQuietly(JsonObject payment, JsonObject cart) {
        try {
            fillInvoice(payment, cart, null);
        } catch (PromoError e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Works the invoice of the cart out into the payment record: the items and their tax (as the
     * cart holds them), the delivery price for the distance from the store to the delivery
     * address, a table booking's fee, the promo's discount, and the total.
     */
    void fillInvoice(JsonObject payment, JsonObject cart, JsonObject promo) throws PromoError {
        JsonObject storeRecord = store.findById("stores", DataStore.text(cart, "store_id"));
        JsonObject pricing = store.object("delivery_pricing");
        boolean taxIncluded = bool(cart, "is_tax_included");
        double cartPrice = number(cart, "cart_order_total_price");
        double tax = number(cart, "cart_order_total_tax_price");
        double orderPrice = round(cartPrice + tax);
        int itemCount = 0;
        for (JsonElement product : cart.getAsJsonArray("products")) {
            for (JsonElement line : product.getAsJsonObject().getAsJsonArray("items")) {
                itemCount += line.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        double distance = 0;
        double basePrice = 0;
        double distancePrice = 0;
        // Only a delivery (type 1) has a delivery price; a table booking (type 3) has its fee.
        if ((int) number(cart, "delivery_type") == 1 && storeRecord != null) {
            distance = distanceKm(storeRecord.getAsJsonArray("location"), destinationLocation(cart));
            basePrice = number(pricing, "base_price");
            distancePrice = round(Math.max(0, distance - number(pricing, "base_price_distance")) * number(pricing, "price_per_unit_distance"));
        }
        double deliveryPrice = round(basePrice + distancePrice);
        double bookingFee = number(cart, "booking_fee");
        double promoPayment = promo == null ? 0 : promoDiscount(promo, orderPrice, itemCount, new Date());
        double total = round(Math.max(0, orderPrice + deliveryPrice + bookingFee - promoPayment));

        payment.addProperty("is_tax_included", taxIncluded);
        payment.addProperty("is_distance_unit_mile", false);
        payment.add("taxes", taxes(storeRecord));
        payment.addProperty("total_item", itemCount);
        payment.addProperty("total_cart_price", round(cartPrice));
        payment.addProperty("total_store_tax_price", round(tax));
        payment.addProperty("total_order_price", orderPrice);
        payment.addProperty("base_price", basePrice);
        payment.addProperty("base_price_distance", number(pricing, "base_price_distance"));
        payment.addProperty("total_base_price", basePrice);
        payment.addProperty("price_per_unit_distance", number(pricing, "price_per_unit_distance"));
        payment.addProperty("distance_price", distancePrice);
        payment.addProperty("total_delivery_price", deliveryPrice);
        payment.addProperty("booking_fees", bookingFee);
        payment.addProperty("promo_payment", promoPayment);
        payment.addProperty("total", total);
        payment.addProperty("user_pay_payment", total);
        payment.addProperty("total_distance", round(distance));
        payment.addProperty("total_time", storeRecord == null ? 0 : number(storeRecord, "delivery_time") * 60);
        payment.addProperty("is_store_pay_delivery_fees", false);
        payment.addProperty("is_promo_for_delivery_service", false);
    }

    private JsonObject invoiceAnswer(String message, JsonObject cart, JsonObject payment) {
        JsonObject storeRecord = store.findById("stores", DataStore.text(cart, "store_id"));
        JsonObject answer = ApiServer.success(message);
        answer.add("order_payment", payment.deepCopy());
        answer.addProperty("is_tax_included", bool(cart, "is_tax_included"));
        answer.addProperty("currency", currency(storeRecord));
        if (storeRecord != null) {
            JsonObject storeDetail = storeRecord.deepCopy();
            JsonObject times = store.find("store_times", "store_id", DataStore.text(storeRecord, "_id"));
            storeDetail.add("store_time", times == null ? new JsonArray() : times.get("store_time").deepCopy());
            answer.add("store", storeDetail);
        }
        return answer;
    }

    // ---- gateways and the wallet ----

    private JsonObject getPaymentGateway(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject city = store.findById("cities", request.text("city_id"));
        for (String name : new String[]{"city1", "city2", "city3"}) {
            if (city == null && request.has(name)) {
                city = store.find("cities", "city_name", request.text(name));
            }
        }
        if (city == null) {
            return ApiServer.error(NO_GATEWAY, "Payments are not available in your city.");
        }
        JsonArray gateways = new JsonArray();
        for (JsonElement element : store.list("payment_gateways")) {
            JsonObject gateway = element.getAsJsonObject();
            if (gateway.getAsJsonArray("city_ids").contains(city.get("_id"))) {
                JsonObject shown = gateway.deepCopy();
                shown.remove("city_ids");
                gateways.add(shown);
            }
        }
        JsonObject answer = ApiServer.success("");
        answer.add("payment_gateway", gateways);
        answer.addProperty("is_cash_payment_mode", bool(city, "is_cash_payment_mode"));
        answer.addProperty("is_use_wallet", bool(user, "is_use_wallet"));
        answer.addProperty("wallet_amount", number(user, "wallet"));
        answer.addProperty("wallet_currency_code", DataStore.text(user, "currency"));
        return answer;
    }

    private JsonObject toggleWalletUse(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        user.addProperty("is_use_wallet", request.bool("is_use_wallet"));
        JsonObject answer = ApiServer.success(request.bool("is_use_wallet") ? "The wallet pays first." : "The wallet is not used.");
        answer.addProperty("is_use_wallet", request.bool("is_use_wallet"));
        return answer;
    }

    // ---- cards ----

    private JsonObject getAllCreditCards(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonArray cards = new JsonArray();
        for (JsonElement element : store.list(CARDS)) {
            JsonObject card = element.getAsJsonObject();
            if (DataStore.text(user, "_id").equals(DataStore.text(card, "user_id"))
                    && request.text("payment_gateway_id").equals(DataStore.text(card, "payment_id"))) {
                cards.add(card);
            }
        }
        JsonObject answer = ApiServer.success("");
        answer.add("cards", cards);
        return answer;
    }

    /** Makes the card the default of its gateway (one default per user and gateway). */
    private JsonObject selectCreditCard(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject card = userCard(user, request.text("card_id"));
        if (card == null) {
            return ApiServer.error(CARD_NOT_FOUND, "This card is not saved.");
        }
        makeDefault(card);
        JsonObject answer = ApiServer.success("Card selected.");
        answer.add("card", card);
        return answer;
    }

    private JsonObject deleteCreditCard(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject card = userCard(user, request.text("card_id"));
        if (card == null) {
            return ApiServer.error(CARD_NOT_FOUND, "This card is not saved.");
        }
        store.remove(CARDS, card);
        return ApiServer.success("Card deleted.");
    }

    /** Saves the card of a confirmed Stripe setup (its payment method) as the gateway's default. */
    private JsonObject getAddCreditCard(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        if (!request.text("payment_method").startsWith("pm_") || request.text("last_four").length() != 4) {
            return ApiServer.error(WRONG_CARD, "The card could not be saved.");
        }
        JsonObject card = saveCard(user, request.text("payment_id"), request.text("last_four"), request.text("card_type"));
        card.addProperty("payment_method", request.text("payment_method"));
        JsonObject answer = ApiServer.success("Card added.");
        answer.add("card", card);
        return answer;
    }

    /**
     * Stripe: a setup intent's client secret for the SDK. Paystack: the address of its card page
     * for this user, good for one card.
     */
    private JsonObject getStripSetupIntent(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        String gateway = request.text("payment_id");
        JsonObject answer = ApiServer.success("");
        if (STRIPE_GATEWAY.equals(gateway)) {
            // The setup intent exists only in this server's store and never at Stripe, so a Stripe
            // SDK that tries to confirm this client secret against Stripe's servers gets an error
            // for an unknown intent, unlike a secret that Stripe issued, which it can confirm.
            answer.addProperty("client_secret", newIntent(user, "seti_", "card", 0, "").get("client_secret").getAsString());
        } else if (PAYSTACK_GATEWAY.equals(gateway)) {
            JsonObject reference = newIntent(user, "ref_", "card", 0, "");
            String page = "<html><body><h3>Add a card</h3>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"" + server.baseUrl() + "api/user/paystackCallback\">"
                    + "<input type=\"hidden\" name=\"reference\" value=\"" + DataStore.text(reference, "_id") + "\">"
                    + "<input name=\"card_number\" placeholder=\"Card number\"><input name=\"expiry\" placeholder=\"MM/YY\">"
                    + "<input name=\"cvv\" placeholder=\"CVV\"><button type=\"submit\">Save</button></form></body></html>";
            answer.addProperty("authorization_url", server.baseUrl()
                    + store.saveFile("paystack", "card.html", page.getBytes(StandardCharsets.UTF_8)));
        } else {
            return ApiServer.error(GATEWAY_NOT_AVAILABLE, "Cards cannot be added to this payment method.");
        }
        return answer;
    }

    /** The Paystack card page's form: a card number that passes the Luhn check is saved. */
    private JsonObject paystackCallback(Request request) {
        JsonObject reference = store.findById(INTENTS, request.text("reference"));
        if (reference == null || !"card".equals(DataStore.text(reference, "purpose")) || bool(reference, "is_used")) {
            return ApiServer.error(PAYMENT_NOT_FOUND, "This page has expired.");
        }
        String number = request.text("card_number").replace(" ", "");
        if (!luhn(number)) {
            return ApiServer.error(WRONG_CARD, "The card number is not valid.");
        }
        reference.addProperty("is_used", true);
        JsonObject user = store.findById("users", DataStore.text(reference, "user_id"));
        saveCard(user, PAYSTACK_GATEWAY, number.substring(number.length() - 4), "card");
        return ApiServer.success("Card added.");
    }

    // ---- wallet top-up ----

    private JsonObject getStripPaymentIntentWallet(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        double amount = request.number("amount");
        if (amount <= 0) {
            return ApiServer.error(WRONG_AMOUNT, "Please enter a valid amount.");
        }
        return chargeCard(user, request.text("payment_id"), "wallet", amount, "");
    }

    private JsonObject getStripPaymentIntent(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject payment = userPayment(user, request.text("order_payment_id"));
        if (payment == null) {
            return ApiServer.error(PAYMENT_NOT_FOUND, "This order payment is not known.");
        }
        return chargeCard(user, request.text("payment_id"), "order", walletSplit(user, payment)[1], DataStore.text(payment, "_id"));
    }

    /**
     * Adds a Stripe-confirmed payment to the wallet. Stripe cannot be asked here whether the
     * payment intent succeeded, so it counts as not done.
     */
    private JsonObject getAddWalletAmount(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject intent = store.findById(INTENTS, request.text("payment_intent_id"));
        if (intent == null || !DataStore.text(user, "_id").equals(DataStore.text(intent, "user_id"))) {
            return ApiServer.error(PAYMENT_NOT_FOUND, "This payment is not known.");
        }
        return ApiServer.error(PAYMENT_NOT_DONE, "The card payment was not completed.");
    }

    /**
     * A charge of the user's default card of the gateway. Stripe: a payment intent for the SDK to
     * confirm (not paid here). Paystack: the charge waits for the card's PIN.
     */
    private JsonObject chargeCard(JsonObject user, String gateway, String purpose, double amount, String paymentId) {
        JsonObject card = defaultCard(user, gateway);
        if (!STRIPE_GATEWAY.equals(gateway) && !PAYSTACK_GATEWAY.equals(gateway)) {
            return ApiServer.error(GATEWAY_NOT_AVAILABLE, "This payment method is not available.");
        }
        if (card == null) {
            return ApiServer.error(NO_DEFAULT_CARD, "Please add a card first.");
        }
        if (STRIPE_GATEWAY.equals(gateway)) {
            // As with setup intents, this payment intent and its client secret are made up locally
            // rather than created at Stripe, so Stripe itself does not know them; a confirmation
            // sent from the SDK to Stripe cannot succeed, and the charge is never paid.
            JsonObject intent = newIntent(user, "pi_", purpose, amount, paymentId);
            JsonObject answer = ApiServer.success("");
            answer.addProperty("is_payment_paid", false);
            answer.addProperty("client_secret", intent.get("client_secret").getAsString());
            answer.addProperty("payment_method", card.has("payment_method") ? card.get("payment_method").getAsString() : "pm_" + DataStore.text(card, "_id"));
            return answer;
        }
        JsonObject reference = newIntent(user, "ref_", purpose, amount, paymentId);
        reference.addProperty("last_four", DataStore.text(card, "last_four"));
        JsonObject answer = ApiServer.error(PAYMENT_NOT_DONE, "Please enter the PIN of your card.");
        answer.addProperty("required_param", "send_pin");
        answer.addProperty("reference", DataStore.text(reference, "_id"));
        return answer;
    }

    /** The PIN a Paystack charge asked for: four digits make the charge, where charges pay. */
    private JsonObject sendPayStackRequiredDetails(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject reference = store.findById(INTENTS, request.text("reference"));
        if (reference == null || bool(reference, "is_used") || !DataStore.text(user, "_id").equals(DataStore.text(reference, "user_id"))) {
            return ApiServer.error(PAYMENT_NOT_FOUND, "This payment is not known.");
        }
        if (!request.text("pin").matches("\\d{4}")) {
            JsonObject answer = ApiServer.error(PAYMENT_NOT_DONE, "");
            answer.addProperty("error", "The PIN is not valid.");
            return answer;
        }
        if (!cardChargesPay) {
            JsonObject answer = ApiServer.error(PAYMENT_NOT_DONE, "");
            answer.addProperty("error", "The card could not be charged.");
            return answer;
        }
        reference.addProperty("is_used", true);
        double amount = number(reference, "amount");
        if ("wallet".equals(DataStore.text(reference, "purpose"))) {
            WalletRoutes.addMovement(store, user, WalletRoutes.WALLET_STATUS_ADDED, amount,
                    "Wallet top-up by card **** " + DataStore.text(reference, "last_four"));
            JsonObject answer = ApiServer.success("Money added to your wallet.");
            answer.addProperty("wallet", number(user, "wallet"));
            answer.addProperty("wallet_currency_code", DataStore.text(user, "currency"));
            return answer;
        }
        JsonObject payment = userPayment(user, DataStore.text(reference, "order_payment_id"));
        if (payment == null) {
            return ApiServer.error(PAYMENT_NOT_FOUND, "This order payment is not known.");
        }
        markPaid(user, payment, PAYSTACK_GATEWAY, false);
        JsonObject answer = ApiServer.success("Payment done.");
        answer.addProperty("is_payment_paid", true);
        return answer;
    }

    // ---- paying and creating the order ----

    /**
     * Pays the invoice: the wallet first when the user uses it; what it leaves is paid in cash on
     * delivery, or charged to the gateway's default card.
     */
    private JsonObject payOrderPayment(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject payment = userPayment(user, request.text("order_payment_id"));
        if (payment == null || bool(payment, "is_paid")) {
            return ApiServer.error(PAYMENT_NOT_FOUND, "This order payment is not known.");
        }
        double remaining = walletSplit(user, payment)[1];
        boolean cash = request.bool("is_payment_mode_cash") || CASH_GATEWAY.equals(request.text("payment_id"));
        if (remaining <= 0 || cash) {
            markPaid(user, payment, request.text("payment_id"), cash && remaining > 0);
            JsonObject answer = ApiServer.success(remaining <= 0 ? "Paid from your wallet." : "Please pay in cash on delivery.");
            answer.addProperty("is_payment_paid", true);
            return answer;
        }
        return chargeCard(user, request.text("payment_id"), "order", remaining, DataStore.text(payment, "_id"));
    }

    /** {wallet part, remaining part} of the invoice's total for this user. */
    static double[] walletSplit(JsonObject user, JsonObject payment) {
        double total = number(payment, "total");
        double wallet = bool(user, "is_use_wallet") ? Math.max(0, Math.min(number(user, "wallet"), total)) : 0;
        return new double[]{round(wallet), round(total - wallet)};
    }

    private void markPaid(JsonObject user, JsonObject payment, String gateway, boolean cash) {
        double[] split = walletSplit(user, payment);
        if (split[0] > 0) {
            WalletRoutes.addMovement(store, user, WalletRoutes.WALLET_STATUS_DEDUCTED, split[0], "Order payment");
        }
        payment.addProperty("wallet_payment", split[0]);
        payment.addProperty("user_pay_payment", split[1]);
        payment.addProperty("cash_payment", cash ? split[1] : 0);
        payment.addProperty("card_payment", cash ? 0 : split[1]);
        payment.addProperty("is_payment_mode_cash", cash);
        payment.addProperty("payment_id", gateway);
        payment.addProperty("is_paid", true);
    }

    private JsonObject createOrder(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject payment = userPayment(user, request.text("order_payment_id"));
        if (payment == null || !bool(payment, "is_paid") || payment.has("order_id")) {
            return ApiServer.error(PAYMENT_NOT_DONE, "Please pay for the order first.");
        }
        JsonObject cart = userCart(user, request.text("cart_id"));
        if (cart == null || !DataStore.text(cart, "_id").equals(DataStore.text(payment, "cart_id"))) {
            return ApiServer.error(CART_NOT_FOUND, "Your cart is empty.");
        }
        JsonObject storeRecord = store.findById("stores", DataStore.text(cart, "store_id"));
        int uniqueId = 1000;
        for (JsonElement element : store.list("orders")) {
            uniqueId = Math.max(uniqueId, element.getAsJsonObject().get("unique_id").getAsInt());
        }
        JsonObject order = new JsonObject();
        order.addProperty("unique_id", uniqueId + 1);
        order.addProperty("user_id", DataStore.text(user, "_id"));
        order.addProperty("store_id", DataStore.text(cart, "store_id"));
        order.addProperty("store_name", storeRecord == null ? "" : DataStore.text(storeRecord, "name"));
        order.addProperty("delivery_type", request.has("delivery_type") ? request.integer("delivery_type") : (int) number(cart, "delivery_type"));
        order.addProperty("order_status", 1);
        order.addProperty("delivery_status", 0);
        order.addProperty("is_order_change", false);
        order.addProperty("total_time", number(payment, "total_time"));
        order.addProperty("currency", currency(storeRecord));
        order.addProperty("created_at", isoFormat().format(new Date()));
        order.addProperty("promo_id", DataStore.text(payment, "promo_id"));
        order.addProperty("order_payment_id", DataStore.text(payment, "_id"));
        order.addProperty("payment_intent_id", request.text("payment_intent_id"));
        order.addProperty("is_schedule_order", request.bool("is_schedule_order"));
        order.addProperty("order_start_at", (long) request.number("order_start_at"));
        order.addProperty("order_start_at2", (long) request.number("order_start_at2"));
        order.addProperty("table_id", request.text("table_id"));
        order.addProperty("vehicle_id", request.text("vehicle_id"));
        order.addProperty("is_bring_change", request.bool("is_bring_change"));
        order.addProperty("is_allow_contactless_delivery", request.bool("is_allow_contactless_delivery"));
        JsonArray images = new JsonArray();
        if (request.files.get("images") != null) {
            for (Request.Upload upload : request.files.get("images")) {
                images.add(store.saveFile("orders", upload.fileName, upload.bytes));
            }
        }
        order.add("images", images);
        JsonObject cartDetail = cart.deepCopy();
        cartDetail.remove("owner");
        order.add("cart_detail", cartDetail);
        JsonObject orderPayment = payment.deepCopy();
        order.add("order_payment", orderPayment);
        store.insert("orders", order);
        orderPayment.addProperty("order_id", DataStore.text(order, "_id"));
        payment.addProperty("order_id", DataStore.text(order, "_id"));
        if (!user.has("orders")) {
            user.add("orders", new JsonArray());
        }
        user.getAsJsonArray("orders").add(DataStore.text(order, "_id"));
        store.remove("carts", cart);
        return ApiServer.success("Your order has been placed.");
    }

    // ---- records ----

    private JsonObject userCart(JsonObject user, String cartId) {
        JsonObject cart = store.findById("carts", cartId);
        return cart != null && DataStore.text(user, "_id").equals(DataStore.text(cart, "user_id")) ? cart : null;
    }

    private JsonObject userPayment(JsonObject user, String paymentId) {
        JsonObject payment = store.findById(ORDER_PAYMENTS, paymentId);
        return payment != null && DataStore.text(user, "_id").equals(DataStore.text(payment, "user_id")) ? payment : null;
    }

    private JsonObject userCard(JsonObject user, String cardId) {
        JsonObject card = store.findById(CARDS, cardId);
        return card != null && DataStore.text(user, "_id").equals(DataStore.text(card, "user_id")) ? card : null;
    }

    private JsonObject defaultCard(JsonObject user, String gateway) {
        for (JsonElement element : store.list(CARDS)) {
            JsonObject card = element.getAsJsonObject();
            if (DataStore.text(user, "_id").equals(DataStore.text(card, "user_id"))
                    && gateway.equals(DataStore.text(card, "payment_id")) && bool(card, "is_default")) {
                return card;
            }
        }
        return null;
    }

    private JsonObject saveCard(JsonObject user, String gateway, String lastFour, String cardType) {
        JsonObject card = new JsonObject();
        card.addProperty("user_id", DataStore.text(user, "_id"));
        card.addProperty("payment_id", gateway);
        card.addProperty("last_four", lastFour);
        card.addProperty("card_type", cardType);
        store.insert(CARDS, card);
        makeDefault(card);
        return card;
    }

    private void makeDefault(JsonObject card) {
        for (JsonElement element : store.list(CARDS)) {
            JsonObject other = element.getAsJsonObject();
            if (DataStore.text(card, "user_id").equals(DataStore.text(other, "user_id"))
                    && DataStore.text(card, "payment_id").equals(DataStore.text(other, "payment_id"))) {
                other.addProperty("is_default", other == card);
            }
        }
    }

    /** A Stripe intent ("pi_"/"seti_": id and client secret in Stripe's form) or a Paystack reference. */
    private JsonObject newIntent(JsonObject user, String prefix, String purpose, double amount, String paymentId) {
        JsonObject intent = new JsonObject();
        intent.addProperty("user_id", DataStore.text(user, "_id"));
        intent.addProperty("purpose", purpose);
        intent.addProperty("amount", amount);
        intent.addProperty("order_payment_id", paymentId);
        store.insert(INTENTS, intent);
        // The record's id becomes the intent's id.
        String id = prefix + DataStore.text(intent, "_id");
        intent.addProperty("_id", id);
        intent.addProperty("client_secret", id + "_secret_" + DataStore.newToken());
        return intent;
    }

    private static JsonArray destinationLocation(JsonObject cart) {
        JsonArray addresses = cart.getAsJsonArray("destination_addresses");
        return addresses == null || addresses.size() == 0 ? null : addresses.get(0).getAsJsonObject().getAsJsonArray("location");
    }

    /** The great-circle distance between two [latitude, longitude] points, in km. */
    static double distanceKm(JsonArray from, JsonArray to) {
        if (from == null || to == null || from.size() < 2 || to.size() < 2) {
            return 0;
        }
        double lat1 = Math.toRadians(from.get(0).getAsDouble());
        double lat2 = Math.toRadians(to.get(0).getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.get(1).getAsDouble() - from.get(1).getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonArray taxes(JsonObject storeRecord) {
        JsonArray taxes = new JsonArray();
        if (storeRecord != null && number(storeRecord, "total_taxes") > 0) {
            JsonObject tax = new JsonObject();
            JsonArray names = new JsonArray();
            names.add("Tax");
            tax.add("tax_name", names);
            tax.add("tax", storeRecord.get("total_taxes"));
            taxes.add(tax);
        }
        return taxes;
    }

    private String currency(JsonObject storeRecord) {
        JsonObject city = storeRecord == null ? null : store.findById("cities", DataStore.text(storeRecord, "city_id"));
        return city == null ? "$" : DataStore.text(city, "currency_sign");
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static double number(JsonObject object, String field) {
        try {
            return Double.parseDouble(DataStore.text(object, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject object, String field) {
        return "true".equals(DataStore.text(object, field));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}

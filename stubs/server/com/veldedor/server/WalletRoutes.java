// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The wallet's history: every movement of a user's wallet ("wallet_history" records, seeded from
 * seed-wallet.json). Whatever changes a wallet (a top-up, an order paid from it) records it with
 * {@link #addMovement}.
 */
public class WalletRoutes implements ApiServer.Routes {

    /** wallet_status of an amount added to the wallet. */
    public static final int WALLET_STATUS_ADDED = 1;
    /** wallet_status of an amount taken from the wallet. */
    public static final int WALLET_STATUS_DEDUCTED = 2;

    private static final String WALLET_HISTORY = "wallet_history";

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.store.seed("seed-wallet.json");
        server.on("getWalletHistory", this::getWalletHistory);
    }

    /** The caller's wallet movements, in the order they were made ([] when none). */
    private JsonObject getWalletHistory(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        String userId = DataStore.text(user, "_id");
        JsonArray history = new JsonArray();
        for (JsonElement record : server.store.list(WALLET_HISTORY)) {
            if (userId.equals(DataStore.text(record.getAsJsonObject(), "user_id"))) {
                history.add(record);
            }
        }
        JsonObject answer = ApiServer.success("");
        answer.add(WALLET_HISTORY, history);
        return answer;
    }

    /**
     * Adds (WALLET_STATUS_ADDED) or takes (WALLET_STATUS_DEDUCTED) the amount to or from the user's
     * "wallet", records the movement with the balances before and after it, and returns the record.
     */
    public static JsonObject addMovement(DataStore store, JsonObject user, int status, double amount, String description) {
        double before = user.has("wallet") ? user.get("wallet").getAsDouble() : 0;
        double after = status == WALLET_STATUS_ADDED ? before + amount : before - amount;
        user.addProperty("wallet", after);
        int uniqueId = 1;
        for (JsonElement record : store.list(WALLET_HISTORY)) {
            uniqueId = Math.max(uniqueId, record.getAsJsonObject().get("unique_id").getAsInt() + 1);
        }
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject record = new JsonObject();
        record.addProperty("user_id", DataStore.text(user, "_id"));
        record.addProperty("unique_id", uniqueId);
        record.addProperty("wallet_status", status);
        record.addProperty("wallet_amount", before);
        record.addProperty("added_wallet", amount);
        record.addProperty("total_wallet_amount", after);
        record.addProperty("wallet_currency_code", DataStore.text(user, "currency"));
        record.addProperty("wallet_description", description);
        record.addProperty("created_at", isoFormat.format(new Date()));
        return store.insert(WALLET_HISTORY, record);
    }
}

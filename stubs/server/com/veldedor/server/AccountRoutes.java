// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user's documents and favourite addresses. The document types asked of users are seeded
 * (seed-account.json, "document_types" of a user type); each user gets one "user_documents"
 * record per type, filled by uploads. Favourite addresses are kept on the user record.
 */
public class AccountRoutes implements ApiServer.Routes {

    static final int DOCUMENT_NOT_FOUND = 601;
    static final int DOCUMENT_FIELD_MISSING = 602;
    static final int ADDRESS_NOT_FOUND = 611;
    static final int ADDRESS_FIELD_MISSING = 612;

    private static final String USER_DOCUMENTS = "user_documents";
    private static final String FAVOURITE_ADDRESSES = "favourite_addresses";

    private ApiServer server;
    private DataStore store;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        this.store = server.store;
        store.seed("seed-account.json");
        server.on("getAllDocument", this::getAllDocument);
        server.on("uploadDocument", this::uploadDocument);
        server.on("getFavAddressList", this::getFavAddressList);
        server.on("addFavAddress", this::addFavAddress);
        server.on("updateFavAddress", this::updateFavAddress);
        server.on("deleteFavAddress", this::deleteFavAddress);
    }

    /** The documents of the user's type, each with what the user uploaded for it. */
    private JsonObject getAllDocument(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonArray documents = new JsonArray();
        for (JsonElement type : store.list("document_types")) {
            if (type.getAsJsonObject().get("type").getAsInt() == request.integer("type")) {
                documents.add(shown(userDocument(user, type.getAsJsonObject())));
            }
        }
        JsonObject answer = ApiServer.success(null);
        answer.add("documents", documents);
        answer.addProperty("is_document_uploaded", updateUploaded(user));
        return answer;
    }

    /**
     * Fills the user's document: the image (required when none is stored yet), the unique code
     * and the expiry date where its type asks for them.
     */
    private JsonObject uploadDocument(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject document = store.findById(USER_DOCUMENTS, request.text("document_id"));
        if (document == null || !DataStore.text(document, "user_id").equals(DataStore.text(user, "_id"))) {
            return ApiServer.error(DOCUMENT_NOT_FOUND, "Document not found.");
        }
        JsonObject type = store.findById("document_types", DataStore.text(document, "document_id"));
        Request.Upload image = request.file("image_url");
        if (image == null && DataStore.text(document, "image_url").isEmpty()) {
            return ApiServer.error(DOCUMENT_FIELD_MISSING, "Please upload the document image.");
        }
        if (type.get("is_unique_code").getAsBoolean() && !request.has("unique_code")) {
            return ApiServer.error(DOCUMENT_FIELD_MISSING, "Please enter the ID number.");
        }
        if (type.get("is_expired_date").getAsBoolean() && !request.has("expired_date")) {
            return ApiServer.error(DOCUMENT_FIELD_MISSING, "Please enter the expiry date.");
        }
        if (image != null) {
            document.addProperty("image_url", store.saveFile("user_documents", image.fileName, image.bytes));
        }
        document.addProperty("unique_code", request.text("unique_code").trim());
        document.addProperty("expired_date", request.text("expired_date"));
        JsonObject answer = ApiServer.success("Document uploaded successfully.");
        for (String field : new String[]{"image_url", "unique_code", "expired_date"}) {
            answer.addProperty(field, DataStore.text(document, field));
        }
        answer.addProperty("is_document_uploaded", updateUploaded(user));
        return answer;
    }

    private JsonObject getFavAddressList(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject answer = ApiServer.success(null);
        answer.add(FAVOURITE_ADDRESSES, addresses(user).deepCopy());
        return answer;
    }

    private JsonObject addFavAddress(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject address = new JsonObject();
        address.addProperty("_id", DataStore.newId());
        JsonObject missing = copyAddress(request, address);
        if (missing != null) {
            return missing;
        }
        addresses(user).add(address);
        return ApiServer.success("Address saved.");
    }

    private JsonObject updateFavAddress(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject address = findAddress(user, request.text("address_id"));
        if (address == null) {
            return ApiServer.error(ADDRESS_NOT_FOUND, "Address not found.");
        }
        JsonObject changed = address.deepCopy();
        JsonObject missing = copyAddress(request, changed);
        if (missing != null) {
            return missing;
        }
        for (String field : changed.keySet()) {
            address.add(field, changed.get(field));
        }
        return ApiServer.success("Address saved.");
    }

    private JsonObject deleteFavAddress(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        JsonObject address = findAddress(user, request.text("address_id"));
        if (address == null) {
            return ApiServer.error(ADDRESS_NOT_FOUND, "Address not found.");
        }
        addresses(user).remove(address);
        return ApiServer.success("Address removed.");
    }

    /** The address needs a name, a text and a location [latitude, longitude]. */
    private JsonObject copyAddress(Request request, JsonObject address) {
        JsonElement location = request.fields.get("location");
        if (!request.has("address_name") || !request.has("address") || location == null
                || !location.isJsonArray() || location.getAsJsonArray().size() != 2) {
            return ApiServer.error(ADDRESS_FIELD_MISSING, "Please enter the address name and choose the address.");
        }
        for (String field : new String[]{"address_name", "address", "flat_no", "street", "landmark"}) {
            address.addProperty(field, request.text(field).trim());
        }
        address.add("location", location.deepCopy());
        return null;
    }

    private JsonArray addresses(JsonObject user) {
        if (!user.has(FAVOURITE_ADDRESSES)) {
            user.add(FAVOURITE_ADDRESSES, new JsonArray());
        }
        return user.getAsJsonArray(FAVOURITE_ADDRESSES);
    }

    private JsonObject findAddress(JsonObject user, String id) {
        for (JsonElement address : addresses(user)) {
            if (DataStore.text(address.getAsJsonObject(), "_id").equals(id)) {
                return address.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's record for the document type, made empty on first use. */
    private JsonObject userDocument(JsonObject user, JsonObject type) {
        String userId = DataStore.text(user, "_id");
        for (JsonElement record : store.list(USER_DOCUMENTS)) {
            JsonObject document = record.getAsJsonObject();
            if (DataStore.text(document, "user_id").equals(userId)
                    && DataStore.text(document, "document_id").equals(DataStore.text(type, "_id"))) {
                return document;
            }
        }
        JsonObject document = new JsonObject();
        document.addProperty("user_id", userId);
        document.addProperty("document_id", DataStore.text(type, "_id"));
        document.addProperty("image_url", "");
        document.addProperty("unique_code", "");
        document.addProperty("expired_date", "");
        return store.insert(USER_DOCUMENTS, document);
    }

    private JsonObject shown(JsonObject document) {
        JsonObject shown = document.deepCopy();
        shown.add("document_details", store.findById("document_types", DataStore.text(document, "document_id")).deepCopy());
        return shown;
    }

    /**
     * The user's documents count as uploaded when every mandatory type of the user has an image;
     * the user record keeps the answer.
     */
    private boolean updateUploaded(JsonObject user) {
        boolean uploaded = true;
        for (JsonElement type : store.list("document_types")) {
            if (type.getAsJsonObject().get("is_mandatory").getAsBoolean()
                    && DataStore.text(userDocument(user, type.getAsJsonObject()), "image_url").isEmpty()) {
                uploaded = false;
            }
        }
        user.addProperty("is_document_uploaded", uploaded);
        return uploaded;
    }
}

// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The API server's data, held in memory: named sections of the seed data (objects such as
 * "settings", arrays of records such as "users"), changed by the requests, and uploaded files.
 * Records are JSON objects with an "_id".
 */
public class DataStore {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data = new JsonObject();
    private final Map<String, byte[]> files = new HashMap<>();

    /**
     * Adds the sections of a seed file on the test class path (stubs/data): a new section is
     * added, the records of an array section already there are appended to it, the keys of an
     * object section are merged into it.
     */
    public void seed(String resource) {
        InputStream in = DataStore.class.getResourceAsStream("/" + resource);
        if (in == null) {
            throw new IllegalStateException("No seed data " + resource);
        }
        JsonObject sections = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> section : sections.entrySet()) {
            JsonElement old = data.get(section.getKey());
            if (old != null && old.isJsonArray() && section.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(section.getValue().getAsJsonArray());
            } else if (old != null && old.isJsonObject() && section.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> key : section.getValue().getAsJsonObject().entrySet()) {
                    old.getAsJsonObject().add(key.getKey(), key.getValue());
                }
            } else {
                data.add(section.getKey(), section.getValue());
            }
        }
    }

    /** An object section (empty when the seed has none). */
    public JsonObject object(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonObject());
        }
        return data.getAsJsonObject(section);
    }

    /** An array section of records (empty when the seed has none). */
    public JsonArray list(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    /** The first record of the section whose field has the value, or null. */
    public JsonObject find(String section, String field, String value) {
        for (JsonElement record : list(section)) {
            if (value.equals(text(record.getAsJsonObject(), field))) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject findById(String section, String id) {
        return id == null || id.isEmpty() ? null : find(section, "_id", id);
    }

    /** Adds the record to the section with a new "_id" and returns it. */
    public JsonObject insert(String section, JsonObject record) {
        record.addProperty("_id", newId());
        list(section).add(record);
        return record;
    }

    public boolean remove(String section, JsonObject record) {
        return list(section).remove(record);
    }

    /** Keeps the uploaded bytes and returns the path the server serves them on. */
    public String saveFile(String folder, String fileName, byte[] bytes) {
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "uploads/" + folder + "/" + newId() + extension;
        files.put(path, bytes);
        return path;
    }

    /** The bytes served on the path, or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    /** A new record id: 24 hex digits. */
    public static String newId() {
        return randomHex(12);
    }

    /** A new session token: 32 hex digits. */
    public static String newToken() {
        return randomHex(16);
    }

    /** A code of the given number of digits, e.g. an OTP. */
    public static String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** The field of a JSON object as text ("" when absent or null). */
    public static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }
}

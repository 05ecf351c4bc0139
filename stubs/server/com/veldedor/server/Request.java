// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the API server: its fields (a JSON body, or the text parts of a multipart
 * body), its files (the file parts, by part name) and its headers.
 */
public class Request {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final JsonObject fields;
    public final Map<String, List<Upload>> files = new HashMap<>();
    private final HttpExchange exchange;
    private final DataStore store;

    Request(HttpExchange exchange, DataStore store) {
        this.exchange = exchange;
        this.store = store;
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            fields = new JsonObject();
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            fields = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } else {
            fields = new JsonObject();
        }
    }

    public DataStore store() {
        return store;
    }

    /** The field as text ("" when absent or null). */
    public String text(String name) {
        return DataStore.text(fields, name);
    }

    /** The field as a number, whether sent as a number or as text (0 when absent or not one). */
    public double number(String name) {
        try {
            return Double.parseDouble(text(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int integer(String name) {
        return (int) number(name);
    }

    /** True when the field is true or "true". */
    public boolean bool(String name) {
        return "true".equalsIgnoreCase(text(name).trim());
    }

    public boolean has(String name) {
        return !text(name).isEmpty();
    }

    /** The first file of the part, or null. */
    public Upload file(String partName) {
        List<Upload> uploads = files.get(partName);
        return uploads == null || uploads.isEmpty() ? null : uploads.get(0);
    }

    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            // the part's content ends with the CRLF before the next delimiter
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                List<Upload> uploads = files.get(name);
                if (uploads == null) {
                    uploads = new ArrayList<>();
                    files.put(name, uploads);
                }
                uploads.add(new Upload(fileName, content));
            } else if (name != null) {
                fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + attribute + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

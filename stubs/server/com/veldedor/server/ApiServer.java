// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend API server: a small HTTP server on a loopback port, run in the
 * same process as the app (tests and the start driver). It serves the paths of
 * com.veldedor.parser.ApiInterface ("api/user/&lt;method&gt;") on data it holds in memory, seeded
 * from stubs/data.
 * <p>
 * Adding an area: write stubs/server/com/veldedor/server/&lt;Area&gt;Routes.java implementing
 * Routes; in register(server) call server.on("methodName", this::handler) for each ApiInterface
 * method (path "api/user/methodName") and, for its data, server.store.seed("seed-&lt;area&gt;.json")
 * (a file in stubs/data; its sections are added to the store's). Then add one line to AREAS.
 * A handler reads the request's fields (request.text/number/integer/bool, files by part name),
 * finds the caller with server.sessionUser(request) (null: answer ApiServer.invalidSession()),
 * and answers ApiServer.success(message) or ApiServer.error(code, message) plus its fields.
 */
public class ApiServer {

    /** One area of paths (users, stores, orders...). */
    public interface Routes {
        void register(ApiServer server);
    }

    /** Answers one request with the JSON the app reads. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** Every area of paths: one line each. */
    private static final Routes[] AREAS = {
            new SettingsRoutes(),
            new UserRoutes(),
            new AccountRoutes(),
            new WalletRoutes(),
            new StoreRoutes(),
            new CartRoutes(),
            new CourierRoutes(),
            new OrderRoutes(),
            new HomeRoutes(),
            new PaymentRoutes(),
    };

    /** Error codes the app reads (AppUtils.handleErrorCode logs out on INVALID_SESSION). */
    public static final int INVALID_SESSION = 999;

    /** The JSON names every answer carries (IsSuccessResponse and the other responses). */
    public static final String SUCCESS = "success";
    public static final String MESSAGE = "message";
    public static final String ERROR_CODE = "error_code";

    private static ApiServer current;

    public final DataStore store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;

    private ApiServer() throws IOException {
        store = new DataStore();
        store.seed("seed.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        for (Routes area : AREAS) {
            area.register(this);
        }
    }

    /**
     * Starts a server with fresh seed data (stopping the one running before) and returns its
     * base URL, e.g. "http://127.0.0.1:40123/", for the app's API URL setting.
     */
    public static synchronized String start() {
        stop();
        try {
            current = new ApiServer();
        } catch (IOException e) {
            throw new IllegalStateException("API server could not start", e);
        }
        current.http.start();
        return current.baseUrl();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    /** The running server (for tests that read or change its data). */
    public static ApiServer current() {
        return current;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Serves POST "api/user/" + method with the handler. */
    public void on(String method, Handler handler) {
        handlers.put("/api/user/" + method, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] file = store.file(path.substring(1));
            if ("GET".equals(exchange.getRequestMethod()) && file != null) {
                send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file);
                return;
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("No path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = handler.handle(new Request(exchange, store));
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            System.err.println("[api-server] " + path + ": " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** {"success": true, "message": message} */
    public static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty(SUCCESS, true);
        answer.addProperty(MESSAGE, message);
        return answer;
    }

    /** {"success": false, "error_code": code, "message": message} */
    public static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty(SUCCESS, false);
        answer.addProperty(ERROR_CODE, code);
        answer.addProperty(MESSAGE, message);
        return answer;
    }

    /**
     * The user whose id (user_id, or id) and server_token the request carries, in its fields or
     * else in the session headers ApiClient adds; null when they match no logged-in user.
     */
    public JsonObject sessionUser(Request request) {
        String id = request.text("user_id");
        if (id.isEmpty()) {
            id = request.text("id");
        }
        if (id.isEmpty()) {
            id = request.header("user_id");
        }
        String token = request.text("server_token");
        if (token.isEmpty()) {
            token = request.header("server_token");
        }
        JsonObject user = store.findById("users", id);
        if (user == null || token.isEmpty() || !token.equals(DataStore.text(user, "server_token"))) {
            return null;
        }
        return user;
    }

    public static JsonObject invalidSession() {
        return error(INVALID_SESSION, "Your session has expired. Please log in again.");
    }
}

/*
 * Stand-in for the shop's HTTP API (the real server can't be had here). Loopback only, in
 * memory, seeded from the small JSON data files beside this class (one per area). It answers the paths of
 * com.pedro.http.HttpPath under the base URL that HttpUtils.url is pointed at, in the envelope
 * PortalResponse parses (Sign, Timestamp, Msg, Status "true"/"false"/"revoke", StatusCode,
 * Result). Each endpoint is registered by the area class that serves it (see the routes in the
 * constructor) and computes its answer from the request and the state kept here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {

    /** What an endpoint gets: the path after the base, the query and form or JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
        /** The body as sent (multipart uploads are kept only here). */
        public byte[] raw = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The body as JSON: an object or an array, or null when there is none. */
        public JsonElement json() {
            return body.isEmpty() ? null : JsonParser.parseString(body);
        }

        public JsonObject jsonObject() {
            JsonElement json = json();
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** The user id of a logged-in caller (UserId header with a valid token), else null. */
        public String userId;
    }

    /** An answer with Status "false" (or another status) and a message the app shows. */
    public static class Fail extends RuntimeException {
        final String status;
        final String code;

        public Fail(String msg) {
            this("false", "500", msg);
        }

        public Fail(String status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public final Gson gson = new Gson();
    /** The seed data, changed in place by the endpoints that keep state. */
    public final JsonObject data = new JsonObject();
    /** Every request, as "METHOD path?query body", for tests and the start run. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Issued tokens by user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Map<String, Endpoint> exact = new LinkedHashMap<>();
    private final Map<String, Endpoint> prefixed = new LinkedHashMap<>();
    private HttpServer http;

    public ShopServer() {
        HomeEndpoints.register(this);
        TabEndpoints.register(this);
        NavigationEndpoints.register(this);
        ProductEndpoints.register(this);
        OrderEndpoints.register(this);
        AccountEndpoints.register(this);
        CommunityEndpoints.register(this);
        ServiceEndpoints.register(this);
    }

    /** Adds the lists of a data file beside this class to the seed data. */
    public void load(String file) {
        try (InputStream in = ShopServer.class.getResourceAsStream(file)) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            seed.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server on a free loopback port. */
    public static ShopServer start() {
        ShopServer server = new ShopServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for HttpUtils.url. */
    public String baseUrl() {
        return rootUrl() + "/api/shop/v2";
    }

    /** The server's own address, under which its pages, pictures and files lie beside the API. */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves a path exactly as HttpPath writes it, e.g. "/system/init". */
    public void on(String path, Endpoint endpoint) {
        exact.put(path, endpoint);
    }

    /** Serves every path that starts with the given one, e.g. "/navigation/menu/". */
    public void onPrefix(String prefix, Endpoint endpoint) {
        prefixed.put(prefix, endpoint);
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** The seed object of a list whose "id" equals the given one, or null. */
    public JsonObject byId(String list, int id) {
        for (JsonElement element : array(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("id") && object.get("id").getAsInt() == id) {
                return object;
            }
        }
        return null;
    }

    /** The caller's user id; a caller that isn't logged in gets the forced log-in answer. */
    public String requireUser(Request request) {
        if (request.userId == null) {
            throw new Fail("revoke", "401", "请重新登录");
        }
        return request.userId;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String full = exchange.getRequestURI().getRawPath();
        String base = "/api/shop/v2";
        String path = full.startsWith(base) ? full.substring(base.length()) : full;
        Request request = new Request(exchange.getRequestMethod(), path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        request.raw = raw;
        if (!contentType.startsWith("multipart/")) {
            request.body = new String(raw, StandardCharsets.UTF_8);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.body, request.params);
            }
        }
        String userId = request.headers.get("Userid");
        String auth = request.headers.get("Authorization");
        if (userId != null && !userId.isEmpty() && auth != null && auth.endsWith(" " + tokens.get(userId))) {
            request.userId = userId;
        }
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(request.method + " " + path + (query == null ? "" : "?" + query)
                + (request.body.isEmpty() ? "" : " " + request.body));

        JsonObject envelope = new JsonObject();
        envelope.addProperty("Sign", "");
        envelope.addProperty("Timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        try {
            Endpoint endpoint = find(path);
            if (endpoint == null) {
                throw new Fail("false", "404", "no such path: " + path);
            }
            Object result = endpoint.handle(request);
            if (result instanceof byte[]) {
                send(exchange, "image/png", (byte[]) result);
                return;
            }
            if (result instanceof String) {
                send(exchange, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
                return;
            }
            envelope.addProperty("Msg", "");
            envelope.addProperty("Status", "true");
            envelope.addProperty("StatusCode", "200");
            envelope.add("Result", result == null ? new JsonObject() : gson.toJsonTree(result));
        } catch (Fail fail) {
            envelope.addProperty("Msg", fail.getMessage());
            envelope.addProperty("Status", fail.status);
            envelope.addProperty("StatusCode", fail.code);
            envelope.add("Result", new JsonObject());
        } catch (Exception e) {
            envelope.addProperty("Msg", String.valueOf(e));
            envelope.addProperty("Status", "false");
            envelope.addProperty("StatusCode", "500");
            envelope.add("Result", new JsonObject());
        }
        send(exchange, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An endpoint's byte[] result is sent as it is, as a PNG picture, a String as an HTML page; anything else in the envelope. */
    private static void send(HttpExchange exchange, String contentType, byte[] out) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Endpoint find(String path) {
        Endpoint endpoint = exact.get(path);
        if (endpoint != null) {
            return endpoint;
        }
        String best = null;
        for (String prefix : prefixed.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixed.get(best);
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}

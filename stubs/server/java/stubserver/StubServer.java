// Stand-in for the app's learning server, which can't be had here: HTTP plumbing, routing, auth and error replies.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the client and multimedia web services under /KnowledgePulse/ws/rest/... on 127.0.0.1.
 * Requests asking for JSON (Accept: application/json) get JSON, the others XML, as the app's
 * Retrofit interfaces and its older XML requests expect.
 */
public final class StubServer {
    static final String CLIENT = "/KnowledgePulse/ws/rest/client/3.0";
    static final String MULTIMEDIA = "/KnowledgePulse/ws/rest/multimedia/3.0";
    static final String VOUCHER = "/KnowledgePulse/ws/rest/voucher";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one), seeded from seed.json. */
    public static StubServer start(int port) {
        try {
            Store store = Store.load();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, executor, store);
            new Accounts(store).register(server);
            new Learning(store).register(server);
            new Matches(store).register(server);
            http.createContext("/", server::dispatch);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the server is bound to, e.g. for the app's server-URL setting. */
    public String getUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The organisation's settings the server reports as its server info; changes take effect at once. */
    public JsonObject serverInfo() {
        return store.serverInfo;
    }

    /** The client versions the server supports (minimumVersion, latestVersion, texts); changes take effect at once. */
    public JsonObject clientSupport() {
        return store.clientSupport;
    }

    /** The card problem reports received so far, each as "cardId:category:comment" (for tests). */
    public List<String> userFeedback() {
        List<String> list = new ArrayList<>();
        synchronized (store) {
            store.userFeedback.forEach(f -> list.add(f.get("cardId").getAsLong() + ":" + f.get("category").getAsLong()
                    + ":" + f.get("comment").getAsString()));
        }
        return list;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : System.getProperty("stub.port", "8099");
        StubServer server = start(Integer.parseInt(port.trim()));
        System.out.println("Learning server stand-in listening on " + server.getUrl());
    }

    // ---- routing ----

    interface Handler {
        Reply handle(Req r);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern path, boolean auth, Handler handler) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** Adds a route; auth means a valid X-Auth-Token is required, else 401. */
    void on(String method, String pathRegex, boolean auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), auth, handler));
    }

    private void dispatch(HttpExchange ex) {
        Req r = null;
        Reply reply;
        try {
            r = new Req(ex);
            Route route = null;
            boolean pathKnown = false;
            for (Route candidate : routes) {
                Matcher m = candidate.path.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (candidate.method.equals(r.method)) {
                        route = candidate;
                        r.match = m;
                        break;
                    }
                }
            }
            if (route == null) {
                throw new ApiError(pathKnown ? 405 : 404, pathKnown ? 405 : 404, "NOT_FOUND",
                        "No " + r.method + " " + r.path);
            }
            synchronized (store) {
                r.user = store.userForToken(r.token);
                if (route.auth && r.user == null) {
                    throw ApiError.unauthorized("Auth token missing or not valid");
                }
                reply = route.handler.handle(r);
            }
        } catch (ApiError e) {
            reply = errorReply(r, e);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = errorReply(r, new ApiError(500, 666, "UNSPECIFIED_SERVER_ERROR", String.valueOf(e)));
        }
        send(ex, reply);
    }

    private static Reply errorReply(Req r, ApiError e) {
        if (r == null || r.json) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", e.code);
            o.addProperty("errorName", e.name);
            o.addProperty("message", e.getMessage());
            // Errors of the learning logic travel with HTTP 200, which the app's interceptor turns
            // into the exception for the error code.
            return Reply.json(o).status(e.http == 0 ? 200 : e.http);
        }
        Xml x = new Xml().open("error").el("errorCode", e.code).el("errorName", e.name).el("message", e.getMessage()).close("error");
        return Reply.xml(x.toString()).status(e.http == 0 ? 400 : e.http);
    }

    private static void send(HttpExchange ex, Reply reply) {
        try {
            if (reply.type != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
            }
            if (reply.body == null || reply.body.length == 0) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length);
                ex.getResponseBody().write(reply.body);
            }
        } catch (IOException e) {
            // the client went away; nothing to do
        } finally {
            ex.close();
        }
    }

    /** Adds name/value pairs to o: numbers, booleans, strings, JSON elements or null. */
    static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(name, (Boolean) value);
            } else {
                o.addProperty(name, value == null ? null : String.valueOf(value));
            }
        }
        return o;
    }

    // ---- request / reply ----

    static final class Req {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final String body;
        final boolean json;
        final String base;
        final String token;
        Matcher match;
        Store.User user;
        private Map<String, List<String>> form;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            query = parseParams(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String accept = ex.getRequestHeaders().getFirst("Accept");
            json = (accept != null && accept.contains("application/json")) || "json".equals(q("type"));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
            }
            base = "http://" + host;
            token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            return query.getOrDefault(name, Collections.emptyList());
        }

        String need(String name) {
            String value = q(name);
            if (value == null || value.isEmpty()) {
                throw ApiError.bad("Parameter " + name + " missing");
            }
            return value;
        }

        long needLong(String name) {
            return toLong(need(name), name);
        }

        long optLong(String name, long fallback) {
            String value = q(name);
            return value == null || value.isEmpty() ? fallback : toLong(value, name);
        }

        long pathLong(int group) {
            return toLong(match.group(group), "path");
        }

        String form(String name) {
            if (form == null) {
                form = parseParams(body);
            }
            List<String> values = form.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        JsonObject jsonBody() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // reported below
            }
            throw ApiError.bad("JSON object expected");
        }

        static long toLong(String value, String name) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw ApiError.bad("Not a number: " + name + "=" + value);
            }
        }

        static Map<String, List<String>> parseParams(String raw) {
            Map<String, List<String>> params = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return params;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
            return params;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }
    }

    static final class Reply {
        int status = 200;
        final String type;
        final byte[] body;

        private Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        Reply status(int status) {
            this.status = status;
            return this;
        }

        static Reply json(JsonElement e) {
            return new Reply("application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply xml(String xml) {
            return new Reply("application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String type, byte[] data) {
            return new Reply(type, data);
        }

        static Reply noContent() {
            return new Reply(null, null).status(204);
        }

        /** JSON or XML, whichever the request asked for. */
        static Reply of(Req r, java.util.function.Supplier<JsonElement> json, java.util.function.Supplier<Xml> xml) {
            return r.json ? json(json.get()) : xml(xml.get().toString());
        }

        /** The success marker the app's KPWebServiceException adapter reads as ResourceOKMessage. */
        static Reply ok(Req r) {
            JsonObject o = new JsonObject();
            o.addProperty("responseOk", "true");
            return of(r, () -> o, () -> new Xml().el("responseOk", "true"));
        }
    }

    /**
     * An error in the form the app parses: errorCode, errorName, message. http 0 means the error
     * belongs to the learning logic and is reported in the body (JSON: HTTP 200, XML: HTTP 400).
     */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        static final int AUTHENTICATION_FAILED = 1;
        static final int COURSE_NOT_SUBSCRIBED = 7;
        static final int PROHIBITED_ACCESS = 22;
        static final int COURSE_REPEAT_NOT_FINISHED = 27;
        static final int VOUCHER_STATE_CASHED = 302;
        static final int VOUCHER_CODE_INVALID = 401;
        static final int UNSPECIFIED = 666;

        final int http;
        final int code;
        final String name;

        ApiError(int http, int code, String name, String message) {
            super(message);
            this.http = http;
            this.code = code;
            this.name = name;
        }

        static ApiError app(int code, String name, String message) {
            return new ApiError(0, code, name, message);
        }

        static ApiError notFound(String message) {
            return new ApiError(404, 404, "OBJECT_NOT_FOUND", message);
        }

        static ApiError bad(String message) {
            return new ApiError(400, 400, "BAD_REQUEST", message);
        }

        static ApiError conflict(String message) {
            return new ApiError(409, 409, "RESOURCE_CONFLICT", message);
        }

        static ApiError unauthorized(String message) {
            return new ApiError(401, AUTHENTICATION_FAILED, "AUTHENTICATION_FAILED", message);
        }

        static ApiError prohibited(String message) {
            return app(PROHIBITED_ACCESS, "PROHIBITED_ACCESS", message);
        }

        static ApiError notSubscribed(long courseId) {
            return app(COURSE_NOT_SUBSCRIBED, "COURSE_NOT_SUBSCRIBED", "Course " + courseId + " is not subscribed");
        }
    }
}

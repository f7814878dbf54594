package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend, which can't be had here: the API gateway (ApiService and
 * EndpointInterface paths under /qqx, /ort, /xmkp-qqx-platform, /xmkp-qqx-wrapper), the passport
 * host (LoginUrls), the pay host, the kid content host (UrlResolver) and the upload host
 * (UploadUrls). One local HTTP server on 127.0.0.1 answers all of them, since their paths don't
 * overlap; the app reaches it through the system property {@code app.server}. Its data set is
 * data.json beside this file (the folder also holds the audio, picture and app package it serves under
 * /media/); what users change lives in memory.
 * Start: {@code java -cp target/classes:<gson jar> server.LocalServer [port]} or in-process with
 * {@link #start(int)} (0 = a free port).
 */
public final class LocalServer {

    /** An answer: its HTTP status and its JSON body. */
    record Reply(int status, JsonElement body) {}

    /** Thrown by a route to answer at once (refusals, missing login). */
    static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    interface Route {
        Reply handle(Req req);
    }

    /** A parsed request: path, query and body parameters, JSON body, signed-in user (by token). */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json = new JsonObject();
        byte[] raw = new byte[0];
        com.sun.net.httpserver.Headers headers = new com.sun.net.httpserver.Headers();
        final String base;
        Long uid;
        /** Set when the request's token was signed out by sign-ins on other devices. */
        Long kickedUid;
        private final Store store;

        Req(String path, String base, Store store) {
            this.path = path;
            this.base = base;
            this.store = store;
        }

        Store store() {
            return store;
        }

        String param(String name) {
            String v = params.get(name);
            if (v == null && json.has(name) && json.get(name).isJsonPrimitive()) {
                v = json.get(name).getAsString();
            }
            return v;
        }

        String need(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                throw new Refusal(fail(1001, "missing " + name));
            }
            return v;
        }

        long num(String name, long dflt) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? dflt : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(fail(1001, "bad " + name));
            }
        }

        /** The signed-in user's record; a request without a valid token is refused with 401. */
        JsonObject user() {
            JsonObject u = uid == null ? null : store.user(uid);
            if (u == null) {
                throw new Refusal(new Reply(401, error(1008, "not logged in", 401)));
            }
            return u;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] GATEWAYS = {"/qqx/", "/ort/", "/xmkp-qqx-platform/", "/xmkp-qqx-wrapper/"};

    final Store store;
    private final HttpServer http;
    private final File dataDir;
    private final Map<String, Route> routes = new HashMap<>();

    private LocalServer(int port, File dataFile) throws IOException {
        store = new Store(JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject());
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        Passport.register(routes, store);
        AppRoutes.register(routes, store);
        ContentRoutes.register(routes, store);
        KidRoutes.register(routes, store);
        UploadRoutes.register(routes);
        ModelRoutes.register(routes);
        ModsRoutes.register(routes, store, dataDir);
        NavRoutes.register(routes);
        LogCollectorRoutes.register(routes);
        PunchRoutes.register(routes, store, dataDir);
        UserInfoRoutes.register(routes, store);
        SetupUserRoutes.register(routes, dataDir);
        ExtendRoutes.register(routes, store);
        BaseModeRoutes.register(routes);
        DnsCheckRoutes.register(routes, store);
        AppExtraRoutes.register(routes, store);
        ConfigRoutes.register(routes, dataDir);
        CosRoutes.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server with the data file named by -Dapp.server.data, else stubs/server/data.json. */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port, new File(System.getProperty("app.server.data", "stubs/server/data.json")));
    }

    private static LocalServer forApp;

    /**
     * The server that the app of this class loader uses: started once (on the port of
     * {@code app.server} when that is set and free, else on a free port) and kept, since the app caches
     * its HTTP services; {@code app.server} is pointed at it. What the start run and tests call.
     */
    public static synchronized LocalServer startForApp() throws IOException {
        if (forApp == null) {
            String url = System.getProperty("app.server");
            int port = url == null ? 0 : Math.max(0, java.net.URI.create(url).getPort());
            try {
                forApp = start(port);
            } catch (java.net.BindException taken) {
                forApp = start(0);
            }
        }
        System.setProperty("app.server", forApp.url());
        return forApp;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS outbox: the last code sent to this mobile (as the app sent the number), or null. */
    public String lastSmsCode(String mobile) {
        return store.smsCode(mobile);
    }

    /** A file that the upload host joined from its blocks, by its upload id, or null. */
    public byte[] uploadedFile(long id) {
        return UploadRoutes.FILES.get(id);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        LocalServer server = start(port);
        System.out.println("Local backend on " + server.url() + " (start the app with -Dapp.server=" + server.url() + ")");
        Thread keep = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException ignored) {
            }
        });
        keep.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/media/")) {
                sendFile(ex, new File(dataDir, path.substring(7).replace("/", "")));
                return;
            }
            JsonElement page = store.data.getAsJsonObject("pages").get(path);
            if (page != null) {
                sendPage(ex, page.getAsString());
                return;
            }
            if (path.startsWith("/storage/")) {
                CosRoutes.object(ex, path);
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(path, base, store);
            req.raw = ex.getRequestBody().readAllBytes();
            req.headers = ex.getRequestHeaders();
            boolean binary = "application/octet-stream".equals(ex.getRequestHeaders().getFirst("Content-Type"));
            parse(req, ex.getRequestURI().getRawQuery(), binary ? "" : new String(req.raw, StandardCharsets.UTF_8));
            req.uid = store.uidOf(ex.getRequestHeaders(), req.param("token"));
            req.kickedUid = store.kickedUidOf(ex.getRequestHeaders(), req.param("token"));
            Route route = find(path);
            Reply reply;
            if (route == null) {
                System.out.println("[local-server] no route for " + ex.getRequestMethod() + " " + path);
                reply = new Reply(404, error(404, "no such endpoint: " + path, 404));
            } else {
                try {
                    reply = route.handle(req);
                } catch (Refusal r) {
                    reply = r.reply;
                }
            }
            send(ex, reply.status(), "application/json; charset=utf-8",
                    GSON.toJson(withBase(reply.body(), base)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
    }

    /** Exact path first, then without the gateway segment, then without a trailing time stamp (or id and time stamp). */
    private Route find(String path) {
        for (String p : new String[]{path, path.replaceFirst("/\\d+$", ""), path.replaceFirst("/mkfile/.*", "/mkfile"), path.replaceFirst("(/\\d+){2}$", "")}) {
            if (routes.containsKey(p)) {
                return routes.get(p);
            }
            for (String g : GATEWAYS) {
                if (p.startsWith(g) && routes.containsKey(p.substring(g.length() - 1))) {
                    return routes.get(p.substring(g.length() - 1));
                }
            }
        }
        return null;
    }

    private static void parse(Req req, String query, String body) {
        putForm(req.params, query);
        String b = body.trim();
        if (b.startsWith("{")) {
            req.json = JsonParser.parseString(b).getAsJsonObject();
        } else if (!b.isEmpty()) {
            putForm(req.params, b);
        }
    }

    private static void putForm(Map<String, String> into, String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        boolean lottie = f.getName().equals("kipper.json"); // the one Lottie animation of the data set; its other .json files stay unserved
        if (!f.isFile() || f.getName().endsWith(".json") && !lottie || f.getName().endsWith(".java")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, 200, lottie ? "application/json" : f.getName().endsWith(".wav") ? "audio/wav" : "image/png", Files.readAllBytes(f.toPath()));
    }

    /** A page of the data set's pages (path to title): plain HTML with its title as the heading. */
    private static void sendPage(HttpExchange ex, String title) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with the body as the given type (an empty body as none). */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Turns the data set's /media/ and /gatekeeper/ (page) paths into URLs of this server, as the client sees it. */
    private static JsonElement withBase(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), withBase(en.getValue(), base)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(withBase(x, base)));
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() && p.getAsString().matches("/(media|gatekeeper)/.*") ? new JsonPrimitive(base + p.getAsString()) : p;
    }

    /** The gateway's envelope as ResponseInfo, DataResponse and BaseResponse read it. */
    static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.addProperty("message", "ok");
        o.addProperty("statusCode", 200);
        o.add("data", data);
        return new Reply(200, o);
    }

    static Reply ok(Object data) {
        return ok(GSON.toJsonTree(data));
    }

    /** A business refusal: HTTP 200 with a failing ret and code and an error block. */
    static Reply fail(int code, String message) {
        return new Reply(200, error(code, message, 400));
    }

    static JsonObject error(int code, String message, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("code", code);
        o.addProperty("msg", message);
        o.addProperty("message", message);
        o.addProperty("statusCode", status);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        o.add("error", err);
        return o;
    }
}

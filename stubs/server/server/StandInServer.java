// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's backend: a small HTTP server (the JDK's com.sun.net.httpserver) on
 * localhost that answers every path the app calls.
 *
 * START IT (from the project root; it prints its base URL and every OTP it issues):
 *
 *     mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=server.StandInServer -Dexec.classpathScope=test
 *
 *   Options (system properties): server.data = the data folder (default stubs/server/data),
 *   server.state = where devices, users, OTPs and profiles are kept as JSON files (default
 *   target/server-state; the in-process server of a test keeps them in memory only).
 *
 * POINT THE APP AT IT: the system property app.baseUrl (read by api.Api.setHost, by the Remote
 * Config stand-in and by network.ApiClient) replaces the base URL written in MyApplication, e.g.
 * java -Dapp.baseUrl=http://127.0.0.1:8080/ ... for a JVM that runs the app. Tests set it
 * themselves for the server they start in-process (below).
 *
 * IN A TEST: use the rule in src/test/java/testsupport/ServerRule.java:
 *
 *     @Rule public ServerRule server = new ServerRule();   // starts on a free port, sets app.baseUrl
 *     ... server.get().store("devices") ...                // what the server keeps
 *     ServerRule.await(() -> condition);                   // runs the main looper until true
 *
 *   or by hand: StandInServer s = StandInServer.start(0, null); System.setProperty("app.baseUrl",
 *   s.baseUrl()); ... s.stop(). server.get().setData("remote-config.json", json) gives one test its
 *   own data. A test that launches SplashActivity also creates the manifest's providers first
 *   (Robolectric doesn't): Robolectric.setupContentProvider(ConfigProvider.class) and
 *   (PicassoProvider.class); see src/test/java/api/CoreJobsTest.java.
 *
 * ROUTES: a route is matched on the last segment of the request path (the endpoint name, such as
 * get-announcements-by-wb-id), whatever host prefix the app's host table put before it. Each area
 * adds its routes in its own file server/routes/<Area>Routes.java implementing RouteGroup:
 *
 *     public void register(StandInServer server) {
 *         server.route("get-announcements-by-wb-id", request -> Response.json(...));
 *     }
 *
 * and one line in RouteGroups. A handler reads request.param(...) (query, form and multipart
 * fields alike), request.file(...) for uploads, server.data("x.json") for a data file of
 * stubs/server/data (read afresh on each call, so a run controls the answers), server.store("x")
 * for records it keeps (devices, users, OTPs, profiles), and server.log(...) to print.
 *
 * DEVICE AND CONFIG ROUTES (routes/CoreRoutes.java): register-device (POST device_token, signing_hash,
 * package_name: stores the device, answers a session and the host table of data/registration.json)
 * and remote-config (GET: {"entries": data/remote-config.json}, what the Firebase Remote Config
 * stand-in fetches: auth_key, <package>_network_limit, <package>_meta_data).
 */
public final class StandInServer {

    /** One route: request in, response out. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Path dataDir;
    private final Path stateDir;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Store> stores = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> dataOverrides = new ConcurrentHashMap<>();

    private StandInServer(int port, Path dataDir, Path stateDir) throws IOException {
        this.dataDir = dataDir;
        this.stateDir = stateDir;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        this.http.createContext("/", this::serve);
        for (RouteGroup group : RouteGroups.all()) {
            group.register(this);
        }
    }

    /**
     * Starts on the port (0 = any free one). stateDir null keeps the records in memory only. The
     * data folder is the system property server.data, else stubs/server/data.
     */
    public static StandInServer start(int port, Path stateDir) throws IOException {
        Path data = Paths.get(System.getProperty("server.data", "stubs/server/data")).toAbsolutePath();
        StandInServer server = new StandInServer(port, data, stateDir);
        server.http.start();
        server.log("listening on " + server.baseUrl() + " (data " + data + ")");
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        start(port, Paths.get(System.getProperty("server.state", "target/server-state")));
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The URL to give app.baseUrl, ending in a slash. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    /** Adds or replaces the route for an endpoint name. */
    public void route(String endpoint, Handler handler) {
        routes.put(endpoint, handler);
    }

    /** A data file of the data folder, parsed; a file set by setData takes its place. */
    public JsonElement data(String name) throws IOException {
        JsonElement override = dataOverrides.get(name);
        if (override != null) {
            return override.deepCopy();
        }
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    /** Puts a data file's content in place for this server only (a test's own data). */
    public void setData(String name, JsonElement value) {
        dataOverrides.put(name, value);
    }

    public Store store(String name) {
        return stores.computeIfAbsent(name, n -> new Store(stateDir == null ? null : stateDir.resolve(n + ".json")));
    }

    public void log(String message) {
        System.out.println("[stand-in server] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.endpoint());
            if (handler == null) {
                response = Response.error(404, "No route for " + request.path());
            } else {
                response = handler.handle(request);
            }
            log(request.method() + " " + request.path() + " " + request.params() + " -> " + response.status);
        } catch (Exception e) {
            log("error: " + e);
            response = Response.error(500, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}

// Stands in for the app's servers (every host of stubs/hosts): one in-memory backend on 127.0.0.1:80 and :443.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> LOG = new ArrayList<>();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private record Route(boolean auth, Handler handler) {}

    private Backend() {}

    /** Every area registers its routes here, one line each. */
    private static void registerAreas() {
        Accounts.register();
        Teams.register();
        Matches.register();
        Tournaments.register();
        Dashboard.register();
    }

    /** Adds a route: method, name = path after ".../api/" up to the path args (may hold '/'), Bearer needed or not. */
    public static void route(String method, String name, boolean auth, Handler handler) {
        ROUTES.put(method + " " + name, new Route(auth, handler));
    }

    /** Starts both listeners once; returns when they accept connections. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        if (ROUTES.isEmpty()) registerAreas();
        String ks = System.getProperty("backend.keystore", System.getProperty("javax.net.ssl.trustStore", "target/backend.jks"));
        char[] pass = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (Exception e) {
            h.stop(0);
            throw e;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {h, s}) {
            server.createContext("/", Backend::exchange);
            server.setExecutor(pool);
            server.start();
        }
        http = h;
        https = s;
        log("Backend listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Prints a line and keeps it for the tests (see log()). */
    public static void log(String line) {
        synchronized (LOG) {
            LOG.add(line);
        }
        System.out.println(line);
    }

    /** The lines printed so far. */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void exchange(HttpExchange ex) {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Req req = new Req(ex);
            synchronized (Store.class) {
                reply = dispatch(req, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.of(500, "message", "Server error: " + e);
        }
        String scheme = ex instanceof HttpsExchange ? "https://" : "http://";
        log(ex.getRequestMethod() + " " + scheme + ex.getRequestHeaders().getFirst("Host") + path + " -> " + reply.status);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] body = reply.bytes();
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            out.write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply dispatch(Req req, String path) throws Exception {
        if (path.startsWith("/API/V1/")) return ThirdParty.twoFactor(req, path.substring(8).split("/"));
        if (path.startsWith(ThirdParty.DATA_PATH)) return ThirdParty.data(path.substring(ThirdParty.DATA_PATH.length()));
        int api = path.indexOf("/api/");
        if (api >= 0) {
            String[] seg = Arrays.stream(path.substring(api + 5).split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
            for (int n = seg.length; n >= 1; n--) {
                Route r = ROUTES.get(req.method + " " + String.join("/", Arrays.copyOfRange(seg, 0, n)));
                if (r == null) continue;
                if (r.auth && req.user == null) return Reply.of(401, "message", "Unauthenticated.");
                req.args = Arrays.asList(Arrays.copyOfRange(seg, n, seg.length));
                return r.handler.handle(req);
            }
            return Reply.of(404, "message", "No route " + req.method + " " + path);
        }
        int pub = path.indexOf("/public/");
        Store.Image img = pub < 0 ? null : Store.images.get(path.substring(pub + 8));
        if (img == null) return Reply.of(404, "message", "Not found: " + path);
        return Reply.raw(img.bytes(), img.type());
    }
}

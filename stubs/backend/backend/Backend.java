// Stand-in for the app's backend (not the real service): a local HTTP server for index.php?c=..&m=.. and the object store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * api.example:39756 (the address stubs/hosts gives it, -Djdk.net.hosts.file=stubs/hosts) answers GET/POST /index.php?c=..&m=.. (parameters from the query and from a
 * form body, the token from the "token" header) and GET /pay?serialNumber=.. (the repayment page:
 * opening it settles the payment). oss.example:39757 is the object store: PUT /key stores the body,
 * GET /key returns it. Tests call start() and then use state().
 */
public final class Backend {
    public static final int PORT = 39756;
    public static final int OSS_PORT = 39757;
    /** The stand-in's key and certificate (a test key made for it, password "backend"); also the build's trust store. */
    public static final String KEY_STORE = "stubs/backend/backend.p12";
    private static final char[] KEY_PASSWORD = "backend".toCharArray();
    /** Lets a copy of this class in another class loader (another Robolectric sandbox) stop the servers. */
    private static final String STOP_KEY = "backend.stand-in.stop";

    private static Backend instance;
    private final State state = new State();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Backend() {
    }

    /** Starts both listeners once (daemon threads) and returns the running stand-in. */
    public static synchronized Backend start() {
        if (instance == null) {
            Object old = System.getProperties().get(STOP_KEY);
            if (old instanceof Runnable) {
                ((Runnable) old).run();
            }
            Backend b = new Backend();
            try {
                b.listen();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend: cannot listen on api.example:" + PORT + "/" + OSS_PORT, e);
            }
            instance = b;
        }
        return instance;
    }

    public static State state() {
        return start().state;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] stand-in listening on api.example:" + PORT + " (object store on " + OSS_PORT + ")");
        Thread.currentThread().join();
    }

    private void listen() throws IOException, InterruptedException {
        HttpsServer api = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), PORT), 0);
        HttpsServer oss = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("oss.example"), OSS_PORT), 0);
        HttpsConfigurator tls = new HttpsConfigurator(tls());
        api.setHttpsConfigurator(tls);
        oss.setHttpsConfigurator(tls);
        ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        api.setExecutor(pool);
        oss.setExecutor(pool);
        api.createContext("/", this::serveApi);
        oss.createContext("/", this::serveObject);
        // The servers' dispatcher threads take the daemon flag of the thread that starts them.
        Thread starter = new Thread(() -> {
            api.start();
            oss.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        Runnable stop = () -> {
            api.stop(0);
            oss.stop(0);
            pool.shutdown();
        };
        System.getProperties().put(STOP_KEY, stop);
    }

    /** TLS with the stand-in's own certificate (api.example, oss.example), which the build's trust store holds. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("backend: cannot read " + KEY_STORE, e);
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            if ("/pay".equals(path)) {
                boolean paid = state.pay(p.getOrDefault("serialNumber", ""));
                String html = "<html><body><h3>" + (paid ? "还款成功" : "支付单不存在或已支付") + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/static/")) { // the listings' pictures: one small plain PNG
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            if (!"/index.php".equals(path)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String json;
            synchronized (state) {
                state.calls.add(p.get("c") + "/" + p.get("m"));
                if (state.failing.contains(p.get("c") + "/" + p.get("m"))) {
                    send(ex, 500, "text/plain", new byte[0]);
                    return;
                }
                json = gson.toJson(Api.handle(state, p.get("c"), p.get("m"), p, ex.getRequestHeaders().getFirst("token")));
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveObject(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(1);
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (state) {
                state.objects.put(key, body);
            }
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] body;
        synchronized (state) {
            body = state.objects.get(key);
        }
        if (body == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", body);
        }
    }

    /** Query parameters, then form-body parameters; "=v" gives the key "" as the app sends. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, p);
        }
        return p;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in backend: replaces the app's remote servers (its own API, the card/timeline API, the content API, the
 * LeanCloud storage and the running service) for local runs and tests. Not the real service; it answers from the
 * seed data in stubs/data/*.json and keeps what is posted in memory for the life of one server.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server for every host the app names. Clients reach it as their HTTP proxy (absolute request URIs, or a
 * CONNECT tunnel for HTTPS), or directly with the host as the first path segment:
 * {@code http://127.0.0.1:8089/api.hduin.example/token}.
 */
public final class StubServer {
    /** One service: answers the request (filling {@code r}) or returns false for "no such path". */
    interface Host {
        boolean handle(Req r) throws Exception;
    }

    private static volatile StubServer last;
    static volatile boolean verbose;

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;
    /** Each request answered, as "http://host/path" or "https://host/path", oldest first. */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Host> hosts = new HashMap<>();
    private final Campus campus;

    private StubServer(int port, File dataDir) throws IOException {
        campus = new Campus(read(dataDir, "students"), read(dataDir, "term"), read(dataDir, "card"), read(dataDir, "run"));
        Content content = new Content(read(dataDir, "news"));
        Cloud cloud = new Cloud(read(dataDir, "leancloud"));
        Library library = new Library(campus, read(dataDir, "library"));
        Teaching teaching = new Teaching(campus, read(dataDir, "schedule"));
        Selection selection = new Selection(campus, read(dataDir, "lessons"));
        Exams exams = new Exams(campus, read(dataDir, "exam"));
        hosts.put("api.hduin.example", r -> campus.api(r) || library.handle(r) || teaching.api(r) || selection.handle(r) || exams.handle(r));
        hosts.put("card.hduin.example", campus::api);
        hosts.put("hdu.sunnysport.org.cn", campus::sport);
        hosts.put("203.0.113.18:1337", campus::sport);
        Radio radio = new Radio(read(dataDir, "radio"));
        Discover discover = new Discover(read(dataDir, "discover"));
        FindBack findBack = new FindBack(campus, read(dataDir, "findback"));
        hosts.put("content.hduin.example", r -> content.handle(r) || radio.handle(r) || discover.handle(r) || findBack.handle(r));
        hosts.put("leancloud.hduin.example", cloud);
        Courses courses = new Courses(read(dataDir, "rublesson"));
        hosts.put("203.0.113.18:3002", courses);
        hosts.put("203.0.113.10:3002", courses);
        hosts.put("api.campus-app.example", new Classrooms(read(dataDir, "classrooms")));
        hosts.put("flarum.example", new Group(campus, read(dataDir, "group")));
        new Older(campus, read(dataDir, "older"), read(dataDir, "students"), read(dataDir, "schedule"), read(dataDir, "run"), read(dataDir, "card")).register(hosts);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext(hosts.keySet())));
        https.createContext("/", this::serve);
        https.setExecutor(pool);
        https.start();
        front = Tls.front(port, http.getAddress().getPort(), https.getAddress().getPort());
    }

    /** Starts a server on {@code port} (0 = a free port) with the seed data of {@link #dataDir()}. */
    public static StubServer start(int port) {
        return start(port, dataDir());
    }

    public static StubServer start(int port, File dataDir) {
        try {
            StubServer s = new StubServer(port, dataDir);
            last = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The requests answered so far, each as "http://host/path" or "https://host/path". */
    public List<String> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // closed already
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        if (last == this) last = null;
    }

    /** A fresh access token for a seeded student, as if the student had signed in (null if unknown). */
    public String issueToken(String staffId) {
        return campus.issue(staffId);
    }

    /** A fresh refresh token for a seeded student, as the login page issues (null if unknown). */
    public String issueRefreshToken(String staffId) {
        return campus.issueRefresh(staffId);
    }

    /** System property {@code stubs.data}, else {@code stubs/data} under the working directory. */
    public static File dataDir() {
        String p = System.getProperty("stubs.data");
        return new File(p != null && !p.isEmpty() ? p : "stubs/data");
    }

    /** Routes every HTTP and HTTPS connection of this JVM through the server on {@code port}, trusting its certificate. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        Tls.trustInThisJvm();
    }

    /** Same, for the server started last. */
    public static void useAsProxy() {
        StubServer s = last;
        if (s == null) throw new IllegalStateException("no stub server running");
        useAsProxy(s.port());
    }

    /** Instance form: {@code StubServer.start(0).asProxy()}. */
    public StubServer asProxy() {
        useAsProxy(port());
        return this;
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.port());
        System.out.flush();
        Thread.currentThread().join();
    }

    static JSONObject read(File dir, String name) {
        File f = new File(dir, name + ".json");
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read seed " + f.getAbsolutePath()
                    + " (set -Dstubs.data=<dir> or run from the project root)", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            int port = uri.getPort();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h;
                int c = host.lastIndexOf(':');
                if (c > host.lastIndexOf(']')) {
                    port = Integer.parseInt(host.substring(c + 1));
                    host = host.substring(0, c);
                }
            }
            host = host.toLowerCase(Locale.ROOT);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            Host service = hosts.get(host + ":" + port);
            if (service == null) service = hosts.get(host);
            if (service == null && isLocal(host)) {
                // direct use: the first path segment names the host (".../203.0.113.18:1337/Run/...")
                int e = path.indexOf('/', 1);
                host = e < 0 ? path.substring(1) : path.substring(1, e);
                path = e < 0 ? "/" : path.substring(e);
                service = hosts.get(host);
                if (service == null && host.indexOf(':') > 0) service = hosts.get(host.substring(0, host.indexOf(':')));
            }
            r = new Req(ex.getRequestMethod(), host, path, uri.getRawQuery(), ex.getRequestHeaders(), ex.getRequestBody());
            seen.add((ex instanceof HttpsExchange ? "https://" : "http://") + host + path);
            try {
                boolean done;
                synchronized (this) {
                    done = service != null && service.handle(r);
                }
                if (!done) r.error(404, "no such resource: " + r.method + " " + host + path);
            } catch (Req.Fail f) {
                r.error(f.status, f.code, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                r.error(500, String.valueOf(e));
            }
        } catch (RuntimeException e) {
            r = new Req("GET", "", "/", null, ex.getRequestHeaders(), null);
            r.error(400, "bad request: " + e);
        }
        if (verbose) System.err.println(r.method + " " + r.host + r.path + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.outHeaders.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        byte[] b = r.out == null ? new byte[0] : r.out;
        boolean noBody = b.length == 0 || "HEAD".equals(r.method);
        ex.sendResponseHeaders(r.status, noBody ? -1 : b.length);
        if (!noBody) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        }
        ex.close();
    }

    private static boolean isLocal(String h) {
        return h.isEmpty() || h.equals("localhost") || h.equals("127.0.0.1") || h.equals("[::1]") || h.equals("0.0.0.0");
    }
}

// Stands in for the app's backend server (its HTTP API under /api and /ops), which can't be had here: a small in-memory replacement that the tests start
// in-process and that a developer can run alone (main) and point the app at with -Drlcf.server=...
package com.mobile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static StubServer shared;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router = new Router();
    private final Db db;
    private final java.util.concurrent.atomic.AtomicLong served = new java.util.concurrent.atomic.AtomicLong();
    private final java.util.Map<String, Integer> broken = new java.util.concurrent.ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = new Db(baseUrl());
        AppApi.register(router, db);
        MemberApi.register(router, db);
        ProductApi.register(router, db);
        FundApi.register(router, db);
        HoldingApi.register(router, db);
        AccountApi.register(router, db);
        MallApi.register(router, db);
        ContentApi.register(router, db);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** One server per JVM, started on a free port on first use. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The server state (tests may read SMS/captcha codes or inspect members). */
    public Db db() {
        return db;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How many requests have been answered (tests wait until it stops moving). */
    public long requestCount() {
        return served.get();
    }

    /**
     * The next request whose path starts with pathPrefix is answered with this HTTP status and no body,
     * as a failing server or proxy answers (500: the app's failure callback; 200: an empty body).
     */
    public void breakNext(String pathPrefix, int httpStatus) {
        broken.put(pathPrefix, httpStatus);
    }

    /** Drops all state and seeds it again. */
    public void reset() {
        broken.clear();
        synchronized (db) {
            db.seed();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        for (String prefix : broken.keySet()) {
            Integer status = path.startsWith(prefix) ? broken.remove(prefix) : null;
            if (status != null) {
                readAll(ex.getRequestBody());
                ex.sendResponseHeaders(status, -1);
                ex.close();
                served.incrementAndGet();
                return;
            }
        }
        Api.Reply reply;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Router.Match m = router.find(method, path);
            if (m == null) {
                reply = Api.fail("NODATA", "未知接口 " + path);
            } else {
                synchronized (db) {
                    Req req = new Req(method, path, m.params, ex.getRequestURI().getRawQuery(), body,
                            ex.getRequestHeaders(), db);
                    reply = m.handler.handle(req);
                }
            }
        } catch (Exception e) {
            System.out.println("Stub backend: " + method + " " + path + " failed");
            e.printStackTrace(System.out);
            reply = Api.fail("ERROR", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String[] h : reply.headers) {
            ex.getResponseHeaders().add(h[0], h[1]);
        }
        ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        served.incrementAndGet();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(port);
        System.out.println("Stub backend running at " + s.baseUrl());
        System.out.println("Start the app with -Drlcf.server=" + s.baseUrl());
        Thread.currentThread().join();
    }
}

package com.bravitra.agplove53.y2014.jecheonbus;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local HTTP server that the JVM's proxy setting points at, so the bus hosts' URLs reach it.
 * Each path answers with its set body (or 404 when none is set); a path can be made to fail its
 * first requests with 500. Request counts and the last request body are kept per path.
 */
public class FakeBusServer {
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    final Map<String, Integer> failures = new ConcurrentHashMap<>();
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    final Map<String, String> requests = new ConcurrentHashMap<>();
    private final HttpServer server;

    FakeBusServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            requests.put(path, read(exchange.getRequestBody()));
            String body = bodies.get(path);
            int status = body == null ? 404 : failures.getOrDefault(path, 0) > 0 ? 500 : 200;
            failures.computeIfPresent(path, (k, n) -> n - 1);
            byte[] out = (status == 200 ? body : "error").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}

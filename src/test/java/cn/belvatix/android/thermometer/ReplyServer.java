/*
 * Runs an HTTP server on a free loopback port and points the static RestServerAPI.HOST at it, so
 * the app's REST calls reach this server. The server's handler thread records each request as a
 * queue entry. The test thread drains that queue with take or poll, in arrival order. Building the
 * server both starts it and redirects HOST, so it must come before the calls under test, and stop
 * releases the port.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertNotNull;

import cn.belvatix.android.thermometer.network.RestServerAPI;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A server on this machine, with RestServerAPI.HOST pointed at it: it answers each request with
 * the status and body set last and keeps "METHOD path body" of each request, and the headers of
 * the last.
 */
public class ReplyServer {
    /**
     * Unbounded and thread-safe: the handler thread adds, the test thread polls, and each request
     * adds exactly one entry.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;
    /**
     * The test thread writes these and the handler thread reads them, hence volatile; until reply
     * is called every request gets 200 and "{}".
     */
    private volatile int status = 200;
    private volatile String body = "{}";
    private volatile Headers headers;

    public ReplyServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below for HOST; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = status;
                byte[] bytes = body.getBytes("UTF-8");
                // With the \A delimiter, next() returns the whole body as one token; an empty body
                // has no token, which the hasNext check turns into "".
                Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                headers = exchange.getRequestHeaders();
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                        + " " + (in.hasNext() ? in.next() : ""));
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The length is that of the UTF-8 bytes, not of the string, so a body with
                // non-ASCII characters still declares its exact size.
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        // HOST is static, so the most recently built ReplyServer is the one the app talks to.
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Takes effect for requests handled after this call; a request already answered keeps its
     * reply.
     */
    public void reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** The next request received, waiting up to 10 s for it. */
    public String take() throws InterruptedException {
        String request = requests.poll(10, TimeUnit.SECONDS);
        // Fails the test here instead of handing null to the caller.
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** The next request received within 1 s, or null. */
    public String poll() throws InterruptedException {
        // Null is an expected answer here, letting a caller check for absence or retry.
        return requests.poll(1, TimeUnit.SECONDS);
    }

    /**
     * Null until the first request arrives.
     */
    public Headers headers() {
        return headers;
    }

    public void stop() {
        // HOST keeps pointing at this port after the stop.
        server.stop(0);
    }
}

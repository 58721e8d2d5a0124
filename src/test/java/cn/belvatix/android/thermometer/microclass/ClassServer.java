package cn.belvatix.android.thermometer.microclass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class backend on this machine, with RestServerAPI.HOST pointed at it: "METHOD path" (path
 * after /v1/) gets the body given for it, or for "METHOD path part" if its query holds part, else
 * 404; "METHOD path?query" of each request is kept.
 */
public class ClassServer {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ClassServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(4);
                String query = exchange.getRequestURI().getRawQuery();
                requests.add(route + (query == null ? "" : "?" + query));
                String reply = replies.get(route);
                for (Map.Entry<String, String> entry : replies.entrySet()) {
                    String[] key = entry.getKey().split(" ");
                    if (key.length == 3 && route.equals(key[0] + " " + key[1]) && query != null && query.contains(key[2])) {
                        reply = entry.getValue();
                    }
                }
                byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    public ClassServer reply(String route, String body) {
        replies.put(route, body);
        return this;
    }

    public boolean requested(String start) {
        for (String request : requests) {
            if (request.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in as user 5 (member 9, "Amy"). */
    public void signIn(Context context) throws Exception {
        reply("POST login", "{\"id\":5,\"selfMemberId\":9,\"nickname\":\"Amy\",\"avatarAddress\":\"" + RestServerAPI.HOST + "/5.png\"}");
        final Boolean[] signedIn = new Boolean[1];
        UserBusinessManager.getInstance().login(context, 13800138000L, "", "Abc12345", new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                signedIn[0] = result;
            }
        });
        await(() -> signedIn[0] != null);
    }

    public void stop(Context context) {
        server.stop(0);
        UserBusinessManager.getInstance().logout(context);
    }

    /** Runs the main looper, its clock going with the real one, until done; at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}

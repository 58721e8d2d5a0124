package cn.belvatix.android.thermometer.ui.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import cn.belvatix.android.thermometer.FemometerApplication;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The app as FemometerApplication starts it, signed in as user 5 (member 9) against a backend on
 * this machine: it answers "METHOD path" with the body given for it (404 otherwise) and keeps
 * "METHOD path?query body" of each request.
 */
public class Backend {
    private static final String VM = System.getProperty("java.vm.name");
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public Backend(Context context) throws Exception {
        final boolean[] started = new boolean[1];
        OnEventPosting onStarted = new OnEventPosting() {
            @Override
            public void onReceived(LollypopEvent event) {
                started[0] |= FemometerApplication.INIT_FINISH.equals(event.getEvent());
            }
        };
        LollypopEventBus.register(onStarted);
        await(() -> started[0]);
        LollypopEventBus.unregister(onStarted);
        // The sandbox keeps statics from test to test, a new process remembers no earlier tap.
        Field lastClick = CommonUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(3);
                String query = exchange.getRequestURI().getRawQuery();
                Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                requests.add(route + (query == null ? "" : "?" + query) + " " + (in.hasNext() ? in.next() : ""));
                String reply = replies.get(route);
                byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
        reply("POST /login", "{\"id\":5,\"selfMemberId\":9,\"phoneNo\":13800138000,\"nickname\":\"Amy\","
                + "\"menstruationDays\":5,\"menstruationPeriod\":28,\"type\":1}");
        final Boolean[] signedIn = new Boolean[1];
        UserBusinessManager.getInstance().login(context, 13800138000L, "", "Abc12345", new Callback() {
            @Override
            public void doCallback(Boolean success, Object data) {
                signedIn[0] = success;
            }
        });
        await(() -> signedIn[0] != null);
    }

    /**
     * For @BeforeClass, with a sandbox of the test class's own: FemometerApplication binds the lock
     * and BLE services as it starts, and Retrofit hands answers to the main thread as on Android.
     */
    public static void setUpClass() {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static void tearDownClass() {
        System.clearProperty("robolectric.bindRealServices");
        System.setProperty("java.vm.name", VM);
    }

    public Backend reply(String route, String body) {
        replies.put(route, body);
        return this;
    }

    /** The first request that starts with the given text, waiting for it. */
    public String request(final String start) throws Exception {
        final String[] found = new String[1];
        await(() -> {
            for (String r : requests) {
                if (r.startsWith(start)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public void stop() {
        server.stop(0);
        UserBusinessManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /** Taps the view, past the double-tap guards. */
    public static void click(View view) {
        idle(1000);
        view.performClick();
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until done, for at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

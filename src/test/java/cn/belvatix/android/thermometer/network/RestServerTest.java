package cn.belvatix.android.thermometer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.NetworkEvent;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.exceptions.NetworkException;
import cn.belvatix.android.thermometer.storage.WebAccessToken;
import cn.belvatix.be.auth.SignAlgorithm;
import cn.belvatix.be.auth.Signer;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.google.common.collect.LinkedListMultimap;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Calls go through WebAuthRestServerImpl and the real generator to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestServerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private int status;
    private String reply;
    private Headers requestHeaders;
    private String requestPath;

    private WebAccessToken body;
    private Response response;
    private Throwable failure;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestHeaders = exchange.getRequestHeaders();
                requestPath = exchange.getRequestURI().getPath();
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    @After
    public void tearDown() {
        server.stop(0);
        AuthorizationManager.getInstance(context).clear(context);
    }

    private void call() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        new WebAuthRestServerImpl().getWebAccessToken(context, 0, new ICallback<WebAccessToken>() {
            @Override
            public void onResponse(WebAccessToken b, Response r) {
                body = b;
                response = r;
                done.countDown();
            }

            @Override
            public void onFailure(Throwable t) {
                failure = t;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void successReachesOnResponseWithParsedModel() throws Exception {
        status = 200;
        reply = "{\"token\":\"t-42\"}";
        call();
        assertTrue(response.isSuccessful());
        assertEquals("t-42", body.getToken());
        assertEquals("/v1/web_access_token", requestPath);
    }

    @Test
    public void badRequestPostsNetworkEventWithItsCode() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        OnEventPosting listener = new OnEventPosting() {
            @Override
            public void onReceived(LollypopEvent event) {
                if (event.getEvent() instanceof NetworkEvent) {
                    codes.add(((NetworkEvent) event.getEvent()).getCode());
                }
            }
        };
        LollypopEventBus.register(listener);
        status = 400;
        reply = "{\"errorCode\":10018}";
        try {
            call();
        } finally {
            LollypopEventBus.unregister(listener);
        }
        assertFalse(response.isSuccessful());
        assertEquals(400, response.getCode());
        assertEquals(context.getString(R.string.code_request_time_too_skewed), response.getMessage());
        assertEquals(1, codes.size());
        assertEquals(10018, (int) codes.get(0));
    }

    @Test
    public void transportFailureReachesOnFailure() throws Exception {
        server.stop(0);
        call();
        assertTrue(failure instanceof NetworkException);
        assertEquals(context.getString(R.string.network_error), failure.getMessage());
    }

    @Test
    public void signedHeadersAreThoseSignerComputes() throws Exception {
        AuthorizationManager.getInstance(context).setUserId(context, 7);
        AuthorizationManager.getInstance(context).setEncrypt(context, "secret-hash");
        status = 200;
        reply = "{}";
        call();
        String date = requestHeaders.getFirst("date");
        LinkedListMultimap<String, String> signed = LinkedListMultimap.create();
        signed.put("date", date);
        signed.put("content-type", "application/json; charset=utf-8");
        String sig = Signer.signToBase64("GET", new URI("/web_access_token"), signed, "secret-hash", SignAlgorithm.HmacSHA1);
        assertEquals("Belvatix-V1:7:" + sig, requestHeaders.getFirst("authorization"));
    }
}

/*
 * Calls WebAuthRestServerImpl.getWebAccessToken against a ReplyServer on this machine and waits
 * for the callback. The callback keeps whatever arrives in the body, response and failure fields.
 * Each test queues a reply or stops the server, then checks one of four outcomes: the parsed
 * model, the error message plus the NetworkEvent posted for an error code, the NetworkException
 * for a dead connection, or the authorization header against what Signer computes for the same
 * request. tearDown stops the server and clears the stored credentials so no test sees another's.
 */
package cn.belvatix.android.thermometer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.belvatix.android.thermometer.ReplyServer;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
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
    private ReplyServer server;

    /**
     * Written on the callback's thread. The latch's countDown and await make these writes visible
     * to the test thread.
     */
    private WebAccessToken body;
    private Response response;
    private Throwable failure;

    @Before
    public void setUp() throws IOException {
        // A fresh server for every test; the host suffix is appended after it is created.
        server = new ReplyServer();
        // As the app's own hosts, whose /v1 the signature leaves out.
        RestServerAPI.HOST += "/v1";
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the user id and encrypt value the signing test stores, so they don't reach other
        // tests.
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
        // Fails the test if neither callback runs within 10 seconds, rather than hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void successReachesOnResponseWithParsedModel() throws Exception {
        server.reply(200, "{\"token\":\"t-42\"}");
        call();
        assertTrue(response.isSuccessful());
        assertEquals("t-42", body.getToken());
        // take returns the next request the server recorded, and its request line must keep the
        // /v1 prefix from HOST.
        assertTrue(server.take().startsWith("GET /v1/web_access_token "));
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
        // errorCode 10018 is expected to become the request-time-skew message and to be posted
        // once as a NetworkEvent code.
        server.reply(400, "{\"errorCode\":10018}");
        try {
            call();
        } finally {
            // Unregistered even if the call throws, so the listener does not outlive the test.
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
        // With the server stopped, the connection fails and reaches onFailure instead of
        // onResponse.
        server.stop();
        call();
        assertTrue(failure instanceof NetworkException);
        assertEquals(context.getString(R.string.network_error), failure.getMessage());
    }

    @Test
    public void signedHeadersAreThoseSignerComputes() throws Exception {
        AuthorizationManager.getInstance(context).setUserId(context, 7);
        AuthorizationManager.getInstance(context).setEncrypt(context, "secret-hash");
        call();
        // The date is read from what was sent, because the signature covers that exact header
        // value.
        String date = server.headers().getFirst("date");
        LinkedListMultimap<String, String> signed = LinkedListMultimap.create();
        signed.put("date", date);
        signed.put("content-type", "application/json; charset=utf-8");
        // The signed path is /web_access_token without /v1, and the key is the encrypt value set
        // above.
        String sig = Signer.signToBase64("GET", new URI("/web_access_token"), signed, "secret-hash", SignAlgorithm.HmacSHA1);
        // The header joins the scheme, the user id 7 and the signature with colons.
        assertEquals("Belvatix-V1:7:" + sig, server.headers().getFirst("authorization"));
    }
}

package cn.belvatix.android.thermometer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.auth.PasswordUtils;

import com.activeandroid.ActiveAndroid;
import com.basic.util.Callback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Phone login through UserBusinessManager against a server on this machine that knows one account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserBusinessManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private Boolean result;
    private Object message;

    @Before
    public void setUp() throws Exception {
        ActiveAndroid.initialize(context);
        final String hash = PasswordUtils.encryptPassword("Abc12345");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
                boolean known = request.get("phoneNo").getAsLong() == 13800138000L && hash.equals(request.get("password").getAsString());
                byte[] reply = (known
                        ? "{\"id\":5,\"selfMemberId\":9,\"phoneNo\":13800138000,\"registerTimezone\":\"Asia/Shanghai\"}"
                        : "{\"errorCode\":10015}").getBytes("UTF-8");
                exchange.sendResponseHeaders(known ? 200 : 400, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    @After
    public void tearDown() {
        server.stop(0);
        UserBusinessManager.getInstance().logout(context);
    }

    private void login(String password) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        UserBusinessManager.getInstance().login(context, 13800138000L, "", password, new Callback() {
            @Override
            public void doCallback(Boolean r, Object obj) {
                result = r;
                message = obj;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void loginSignsInOnlyWithTheRightPassword() throws Exception {
        login("wrong-pass1");
        assertFalse(result);
        assertEquals(context.getString(R.string.code_password_error), message);
        assertNull(UserBusinessManager.getInstance().getUserModel());

        login("Abc12345");
        assertTrue(result);
        assertEquals(5, UserBusinessManager.getInstance().getUserId());
        assertEquals(9, UserBusinessManager.getInstance().getFamilyMemberId());
        assertEquals("Asia/Shanghai", UserBusinessManager.getInstance().getUserModel().getRegisterTimezone());
        assertEquals(PasswordUtils.encryptPassword("Abc12345"), AuthorizationManager.getInstance(context).getEncrypt());
    }
}

package cn.belvatix.android.thermometer.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;
import cn.belvatix.be.model.AppFlag;

import com.activeandroid.ActiveAndroid;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;
import com.basic.util.TimeUtil;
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
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A device reading through TemperatureManager into storage, and the upload to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TemperatureManager manager = TemperatureManager.getInstance();
    private final int now = TimeUtil.getTimestamp(System.currentTimeMillis());
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        ActiveAndroid.initialize(context);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = status;
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                exchange.sendResponseHeaders(code, -1);
                exchange.close();
            }
        });
        server.start();
        RestServerAPI.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
        AuthorizationManager.getInstance(context).setUserId(context, 5);
    }

    @After
    public void tearDown() {
        server.stop(0);
        AuthorizationManager.getInstance(context).clear(context);
    }

    @Test
    public void deviceReadingIsStoredAndShownInTheUsersUnit() {
        Utils.saveTemperatureUnit(context, UnitType.FAHRENHEIT);
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));

        TemperatureModel stored = manager.getTodayLastTemperatureModel(9);
        assertEquals(3652, stored.getRealResult());
        assertEquals(now, stored.getCalTimeStamp());
        assertEquals(97.74f, Utils.showTemperatureByUnit(context, stored.getTemperature(), 2), 0.0001f);
    }

    @Test
    public void sameReadingIsStoredOncePerMember() {
        manager.analyzeTemperatureFromDevice(5, 8, AppFlag.FEMOMETER, new Temperature(3640, now, false));
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));

        assertEquals(1, manager.getCustomList("familyMemberId = 8", null).size());
        assertEquals(1, manager.getCustomList("familyMemberId = 9", null).size());
    }

    @Test
    public void pendingReadingsAreUploadedAndMarked() throws Exception {
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now - 86400, false));
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3661, now, false));
        uploadUntilDone(1);

        assertEquals(2, requests.size());
        assertTrue(requests.get(0).startsWith("POST /v1/temperature/5/9 {"));
        assertTrue((requests.get(0) + requests.get(1)).contains("\"realResult\":3661"));
        assertTrue(manager.getNeedUploadData().isEmpty());
        assertEquals(0, manager.getUnUploadedDays(9));
    }

    @Test
    public void refusedUploadKeepsTheReadingForTheNextTry() throws Exception {
        status = 500;
        manager.analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER, new Temperature(3652, now, false));
        manager.uploadTemperature(context);
        for (int i = 0; i < 200 && requests.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, manager.getUnUploadedDays(9));

        status = 200;
        uploadUntilDone(200);
        assertEquals(2, requests.size());
        assertTrue(manager.getNeedUploadData().isEmpty());
    }

    /** Calls uploadTemperature up to tries times, 50 ms apart, until UPLOAD_TEMPERATURE_SUC is posted. */
    private void uploadUntilDone(int tries) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        OnEventPosting listener = new OnEventPosting() {
            @Override
            public void onReceived(LollypopEvent event) {
                if (event.getEvent() == RefreshCode.UPLOAD_TEMPERATURE_SUC) {
                    done.countDown();
                }
            }
        };
        LollypopEventBus.register(listener);
        try {
            for (int i = 0; i < tries && done.getCount() > 0; i++) {
                manager.uploadTemperature(context);
                done.await(tries == 1 ? 10000 : 50, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, done.getCount());
        } finally {
            LollypopEventBus.unregister(listener);
        }
    }
}

/*
 * Drives the BelvatixBLE singleton through scanning, connecting, the firmware check and an update
 * against a ThermometerStandIn, recording every BelvatixBLEEvent posted on LollypopEventBus. Each
 * test calls start to build a fresh device and init the app, then connect, which starts a scan for
 * the fixed address and feeds it one advertisement. idle runs the main looper so callbacks and
 * events settle before assertions. tearDown disconnects the shared singleton and unregisters the
 * listener so no connection or listener carries into the next test.
 */
package cn.belvatix.android.thermometer.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.BleCallback.BleStatus;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEventPosting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The app's BLE classes, from BelvatixBLE to the event bus, against the thermometer stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleThermometerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A singleton shared by every test, which is why tearDown must disconnect it.
     */
    private final BelvatixBLE ble = BelvatixBLE.getInstance();
    private final List<BelvatixBLEEvent> events = new ArrayList<>();
    /**
     * Events of other types on the bus are ignored.
     */
    private final OnEventPosting listener = new OnEventPosting() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() instanceof BelvatixBLEEvent) {
                events.add((BelvatixBLEEvent) event.getEvent());
            }
        }
    };
    private ThermometerStandIn thermometer;

    @Before
    public void setUp() {
        LollypopEventBus.register(listener);
    }

    @After
    public void tearDown() {
        ble.disconnect();
        LollypopEventBus.unregister(listener);
    }

    private void start(boolean fahrenheit, String... abandonVersions) {
        thermometer = new ThermometerStandIn(context, fahrenheit);
        // abandonVersions are passed straight to init; the test that passes "3.1.5" matches the
        // software revision ThermometerStandIn reports.
        ble.init(context, BleAutoConnectService.class, "BONGMI", abandonVersions);
        idle();
    }

    private void connect() {
        // The scan has to be registered before advertise, since an advertisement only reaches scan
        // callbacks that exist at that moment.
        ble.scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        idle();
    }

    private static void idle() {
        // Runs the tasks pending on the main looper, so work and events posted there happen before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BleStatus> statuses() {
        List<BleStatus> statuses = new ArrayList<>();
        for (BelvatixBLEEvent event : events) {
            statuses.add(event.getBleStatus());
        }
        return statuses;
    }

    /**
     * Payloads of the events with the given status, in posting order.
     */
    private List<Object> objects(BleStatus status) {
        List<Object> objects = new ArrayList<>();
        for (BelvatixBLEEvent event : events) {
            if (event.getBleStatus() == status) {
                objects.add(event.getObject());
            }
        }
        return objects;
    }

    @Test
    public void connectingReadsTheDeviceAndStartsTheMeasurement() {
        start(false);
        connect();
        assertTrue(ble.isConnected());
        // The whole list must match, so an extra, missing or reordered status fails the test.
        assertEquals(Arrays.asList(BleStatus.SCAN_ADDRESS, BleStatus.SCAN_ADDRESS_SUC, BleStatus.CONNECTING,
                BleStatus.GET_UNIT, BleStatus.MEASURE_START, BleStatus.GET_BATTERY), statuses());
        // These are the values ThermometerStandIn serves: SN "BM0001", software revision "3.1.5",
        // battery level 80.
        assertEquals("BM0001", DeviceInformationServiceUtil.getSN(context));
        assertEquals("3.1.5", DeviceInformationServiceUtil.getFirmwareVersion(context));
        assertEquals(80, BatteryServiceUtil.getBatteryLevel(context));

        // The link drops from the device side, not through the app.
        thermometer.disconnect();
        idle();
        assertFalse(ble.isConnected());
        assertEquals(BleStatus.DISCONNECTED, statuses().get(statuses().size() - 1));
    }

    @Test
    public void anAbandonedFirmwareAsksForTheUpdateInsteadOfMeasuring() {
        start(false, "3.1.5");
        connect();
        assertTrue(statuses().contains(BleStatus.ABANDON_VERSION));
        assertFalse(statuses().contains(BleStatus.MEASURE_START));
    }

    @Test
    public void theUpdateStartsOnceTheDeviceIsInItsUpdateModeAndFailsOnAnEmptyImage() {
        start(false);
        connect();
        // Counting the events first lets the check below see only those caused by the update.
        int before = events.size();
        ble.doOta(new ByteArrayInputStream(new byte[0]));
        idle();
        // Compared as sets, so order and repeated statuses don't matter, only which ones appear.
        assertEquals(new HashSet<>(Arrays.asList(BleStatus.START_OTA, BleStatus.OPERATE_FAIL)),
                new HashSet<>(statuses().subList(before, events.size())));
    }

    @Test
    public void anUpdateIsNeededOnlyForANewerFirmware() {
        start(false);
        connect();
        // As plain strings "3.1.10" would sort before "3.1.5", so true here shows the parts are
        // compared as numbers; "3.0.9" is older and equal "3.1.5" needs nothing.
        assertTrue(ble.needOTA(context, "3.1.10"));
        assertFalse(ble.needOTA(context, "3.1.5"));
        assertFalse(ble.needOTA(context, "3.0.9"));
    }
}

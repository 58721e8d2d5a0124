package cn.belvatix.android.thermometer.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.be.model.AppFlag;

import com.activeandroid.ActiveAndroid;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Readings of the thermometer stand-in, routed as FemometerApplication routes MEASURE_GET (for
 * user 5, member 9), end as stored temperatures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleReadingStorageTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final int time = TimeUtil.getTimestamp(System.currentTimeMillis());
    private final OnEvent routing = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() instanceof BelvatixBLEEvent
                    && ((BelvatixBLEEvent) event.getEvent()).getBleStatus() == BleCallback.BleStatus.MEASURE_GET) {
                TemperatureManager.getInstance().analyzeTemperatureFromDevice(5, 9, AppFlag.FEMOMETER,
                        (Temperature) ((BelvatixBLEEvent) event.getEvent()).getObject());
            }
        }
    };

    @Before
    public void setUp() {
        ActiveAndroid.initialize(context);
        LollypopEventBus.register(routing);
    }

    @After
    public void tearDown() {
        BelvatixBLE.getInstance().disconnect();
        LollypopEventBus.unregister(routing);
    }

    /** The thermometer, set to a unit, sends the readings (hundredths in their unit) on connecting. */
    private List<TemperatureModel> measure(boolean fahrenheit, int... values) {
        ThermometerStandIn thermometer = new ThermometerStandIn(context, fahrenheit);
        BelvatixBLE.getInstance().init(context, BleAutoConnectService.class, "BONGMI");
        shadowOf(Looper.getMainLooper()).idle();
        for (int value : values) {
            thermometer.measure(value, fahrenheit, time);
        }
        BelvatixBLE.getInstance().scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        shadowOf(Looper.getMainLooper()).idle();
        return TemperatureManager.getInstance().getCustomList("familyMemberId = 9", null);
    }

    @Test
    public void aCentigradeReadingIsStoredInTheUsersUnit() {
        List<TemperatureModel> stored = measure(false, 3652);
        assertEquals(1, stored.size());
        assertEquals(time, stored.get(0).getTimestamp());
        assertEquals(36.52f, Utils.showTemperatureByUnit(context, stored.get(0).getTemperature(), 2), 0);
    }

    @Test
    public void aFahrenheitReadingIsStoredInTheUsersUnit() {
        List<TemperatureModel> stored = measure(true, 9774);
        assertEquals(1, stored.size());
        assertEquals(3652, stored.get(0).getRealResult());
        assertEquals(97.74f, Utils.showTemperatureByUnit(context, stored.get(0).getTemperature(), 2), 0);
    }

    @Test
    public void theSameReadingSentTwiceIsStoredOnce() {
        assertEquals(1, measure(false, 3652, 3652).size());
    }
}

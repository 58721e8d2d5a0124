package cn.belvatix.android.thermometer.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My thermometer and its firmware update, with the thermometer stand-in beside the phone. */
public class ThermometerJobsTest extends AppTest {

    // Made before the app's start sets up the BLE, as the phone's Bluetooth is there before the app.
    private final ThermometerStandIn thermometer = new ThermometerStandIn(app, false);

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    /**
     * Waits for the AMap location threads that a measurement start begins to be idle: one still
     * binding its service while the next test's app starts deadlocks Robolectric.
     */
    @After
    public void locationIdle() throws Exception {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "amapLocManagerThread".equals(t.getName())
                && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)));
    }

    private static String content(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.inner_list_layout_content)).getText().toString();
    }

    @Test
    public void myThermometerShowsItsFirmwareReadsItsBatteryAndIsUnbound() throws Exception {
        assertTrue(Robolectric.buildActivity(MyThermometerActivity.class).setup().get().isFinishing());
        assertEquals(app.getString(R.string.not_bind_device), ShadowToast.getTextOfLatestToast());

        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        BelvatixBLE.getInstance().scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        await(BelvatixBLE.getInstance()::isConnected);
        ActivityController<MyThermometerActivity> controller = Robolectric.buildActivity(MyThermometerActivity.class).setup();
        MyThermometerActivity screen = controller.get();
        assertEquals("3.1.5", content(screen, R.id.firmWareVersion));
        click(screen.findViewById(R.id.battery));
        await(() -> app.getString(R.string.battery_high).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.medium), content(screen, R.id.battery));

        click(screen.findViewById(R.id.reBindDevice));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
        assertTrue(TextUtils.isEmpty(DeviceManager.getInstance().getAddress()));
        await(() -> !BelvatixBLE.getInstance().isConnected());
        controller.pause().stop().destroy();
    }

    @Test
    public void theUpdateConnectsFirstAndClosesWhenTheFirmwareCannotBeDownloaded() throws Exception {
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        thermometer.advertise(-60);
        await(ota::isFinishing);
        assertTrue(BelvatixBLE.getInstance().isConnected());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_error)));
        BelvatixBLE.getInstance().disconnect();
    }
}

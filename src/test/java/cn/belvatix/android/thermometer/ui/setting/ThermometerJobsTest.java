/*
 * Drives the thermometer settings screens under Robolectric against the ThermometerStandIn held in
 * the thermometer field, with every test signed in first. The connect helper saves the address,
 * starts a scan for it, makes the thermometer advertise and then waits for BelvatixBLE to report a
 * link. The screen tests call it before building MyThermometerActivity, because the firmware
 * version and battery views read from a connected device. Tests that end with a link still open
 * disconnect it and take their controller through pause, stop and destroy. The @After hook waits
 * for the location threads before the next test's app starts.
 */
package cn.belvatix.android.thermometer.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.DeviceType;

import com.basic.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** My thermometer and its firmware update, with the thermometer stand-in beside the phone. */
public class ThermometerJobsTest extends AppTest {

    // Made before the app's start sets up the BLE, as the phone's Bluetooth is there before the app.
    private final ThermometerStandIn thermometer = new ThermometerStandIn(app, false);

    /**
     * signIn comes from AppTest; every test here needs a signed-in user.
     */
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
        // A thread with that name counts as idle once it is waiting or terminated, so the check
        // passes at once when no measurement was started.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "amapLocManagerThread".equals(t.getName())
                && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)));
    }

    /** Binds the thermometer and connects it as the app does once it is in reach. */
    private void connect() throws Exception {
        // The address is saved first so that the app treats the device as bound. scanToConnect
        // then looks for that same address, and the advertisement is what the scan finds.
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        BelvatixBLE.getInstance().scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        // await polls the condition, so connect returns only once the link is up.
        await(BelvatixBLE.getInstance()::isConnected);
    }

    @Test
    public void myThermometerShowsItsFirmwareReadsItsBatteryAndIsUnbound() throws Exception {
        // With no bound device the screen finishes during setup and toasts not_bind_device.
        assertTrue(Robolectric.buildActivity(MyThermometerActivity.class).setup().get().isFinishing());
        assertEquals(app.getString(R.string.not_bind_device), ShadowToast.getTextOfLatestToast());

        connect();
        ActivityController<MyThermometerActivity> controller = Robolectric.buildActivity(MyThermometerActivity.class).setup();
        MyThermometerActivity screen = controller.get();
        // The version shown comes from the connected thermometer.
        assertEquals("3.1.5", content(screen, R.id.firmWareVersion));
        click(screen.findViewById(R.id.battery));
        // The battery read is asynchronous, so the toast is awaited before the label is checked.
        await(() -> app.getString(R.string.battery_high).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.medium), content(screen, R.id.battery));

        click(screen.findViewById(R.id.reBindDevice));
        // The positive button clears the saved address, finishes the screen and drops the link.
        // The disconnect happens asynchronously, so it is awaited below.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
        assertTrue(TextUtils.isEmpty(DeviceManager.getInstance().getAddress()));
        await(() -> !BelvatixBLE.getInstance().isConnected());
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewerFirmwareIsSentToTheThermometerWhichRestartsOnIt() throws Exception {
        // The newest firmware, as the Measurement tab asks for it when it is made.
        call(cb -> DeviceManager.getInstance().getFirmwareInfoFromServer(app, DeviceType.BASAL_THERMOMETER.getValue(), cb));
        // The version is recorded before the update so the screen can be checked against it
        // afterwards.
        String version = DeviceManager.getInstance().getFirmwareInfo().getVersion();
        connect();
        ActivityController<MyThermometerActivity> controller = Robolectric.buildActivity(MyThermometerActivity.class).setup();
        MyThermometerActivity screen = controller.get();
        // Tapping the version offers the update, and accepting it starts OtaActivity, which next
        // returns.
        click(screen.findViewById(R.id.firmWareVersion));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        OtaActivity ota = next(screen, OtaActivity.class);
        TextView progress = (TextView) ota.findViewById(R.id.ota_progress_txt);
        TextView state = (TextView) ota.findViewById(R.id.ota_txt);

        // Sent to its end, the image is run: the thermometer restarts and is found again on it.
        await(() -> !BelvatixBLE.getInstance().isConnected());
        // When the link drops, the transfer has reached 100 and the state shows restart_firmware.
        assertEquals("100", progress.getText().toString());
        assertEquals(app.getString(R.string.restart_firmware), state.getText().toString());
        // The thermometer advertises again on every poll, so the app finds it whenever it next
        // scans after the restart.
        await(() -> {
            thermometer.advertise(-60);
            return BelvatixBLE.getInstance().isConnected();
        });
        await(() -> app.getString(R.string.ota_suc).equals(state.getText().toString()));
        await(ota::isFinishing);
        try (InputStream served = new URL(DeviceManager.getInstance().getFirmwareInfo().getDownloadAddress()).openStream()) {
            // The thermometer must now hold exactly the bytes served at the download address, so
            // the whole image arrived unaltered.
            assertArrayEquals(served.readAllBytes(), thermometer.getFirmware());
        }
        // The version view shows the version fetched before the update.
        assertEquals(version, content(screen, R.id.firmWareVersion));
        BelvatixBLE.getInstance().disconnect();
        controller.pause().stop().destroy();
    }

    @Test
    public void aThermometerLastUsedOverAMonthAgoReportsOnlyTodayAsActive() {
        int user = UserBusinessManager.getInstance().getUserId();
        DeviceActiveStatusModel used = new DeviceActiveStatusModel();
        used.setUserId(user);
        // 40 × 24 × 3600 = 3,456,000 seconds, so the stored use lies 40 days before the start of
        // today.
        used.setActiveTime(TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())) - 40 * 24 * 3600);
        used.save();
        // A use that old adds nothing, so createData counts only today, giving 1.
        assertEquals(1, DeviceActiveStatusModel.createData(user));
    }

    @Test
    public void theUpdateConnectsFirstAndClosesWhenTheFirmwareCannotBeDownloaded() throws Exception {
        DeviceManager.getInstance().saveAddress(ThermometerStandIn.ADDRESS);
        // The screen is built with a saved address and no link; this test fetches no firmware info
        // beforehand.
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        thermometer.advertise(-60);
        await(ota::isFinishing);
        // The link is made before the screen closes, which shows the connection comes ahead of the
        // download.
        assertTrue(BelvatixBLE.getInstance().isConnected());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_error)));
        // There is no controller here to tear down, so the link is closed directly.
        BelvatixBLE.getInstance().disconnect();
    }
}

/*
 * Bound service that owns the Bluetooth adapter and the scanning and connection helpers, all built
 * in onCreate. Clients register one BleCallback. Every status from scans and from BleConnection
 * passes through reporter, which may rewrite MEASURE_START and starts a reconnect after a firmware
 * update. Pairing scans by name; connecting scans by address and hands the found device to
 * BleConnection. The device commands are passed on to BleConnection's BleActionManager.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans for the thermometer, by its advertised name to pair or by its address to connect, keeps
 * the connection and reports every status to the registered BleCallback.
 */
public class BleAutoConnectService extends Service {

    public class LocalBinder extends Binder {
        public BleAutoConnectService getService() {
            return BleAutoConnectService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Firmware versions compared by exact match with the one DeviceInformationServiceUtil reports;
     * adding a duplicate changes nothing.
     */
    private final List<String> abandonVersions = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private BleScan bleScan;
    private BleScanConnect bleScanConnect;
    private BleConnection bleConnection;
    private BleCallback bleCallback;
    /**
     * Read when a connection starts, so a change applies to the next connect, not the current one.
     */
    private boolean originalTemperatureSwitcher;
    /**
     * Last address given to scanToConnect; it is reused for the rescan after an update.
     */
    private String address;
    /**
     * Set by END_OTA and cleared by the next DISCONNECTED, which then triggers the rescan.
     */
    private boolean updated;

    /**
     * A firmware that must be updated reports ABANDON_VERSION in place of MEASURE_START. A device
     * that took an update restarts on it and is looked for again.
     */
    private final BleCallback reporter = new BleCallback() {
        @Override
        public void callback(BleStatus state, Object object) {
            // The version is checked when MEASURE_START arrives; in BleActionImpl's connect
            // sequence the device information reads come before the measurement start.
            if (state == BleStatus.MEASURE_START
                    && abandonVersions.contains(DeviceInformationServiceUtil.getFirmwareVersion(BleAutoConnectService.this))) {
                state = BleStatus.ABANDON_VERSION;
            }
            // The registered callback receives the possibly rewritten state, and the checks below
            // use that same state.
            if (bleCallback != null) {
                bleCallback.callback(state, object);
            }
            if (state == BleStatus.END_OTA) {
                updated = true;
            } else if (state == BleStatus.DISCONNECTED && updated) {
                // The rescan passes needConnect as true, so the updated device is reconnected
                // whatever its advertising data says.
                updated = false;
                scanToConnect(address, true);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        bleScanConnect = new BleScanConnect(this, bluetoothAdapter);
        bleConnection = new BleConnection(this, reporter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    public void registerBleCallback(BleCallback bleCallback) {
        this.bleCallback = bleCallback;
    }

    /**
     * Whether the raw samples are collected with each measurement.
     */
    public void setOriginalTemperatureSwitcher(boolean on) {
        originalTemperatureSwitcher = on;
    }

    public void addAbandonVersions(String version) {
        abandonVersions.add(version);
    }

    /**
     * Reports SCAN_SUC with the address of the nearest device of that name, or SCAN_FAIL.
     *
     * @return whether Bluetooth is on
     */
    public boolean scanToPair(String scanName) {
        // The scanner is built once, with the first name given; later calls with another name
        // reuse it as it stands.
        if (bleScan == null) {
            bleScan = new BleScan(bluetoothAdapter, scanName);
        }
        bleScan.doScan(new BleCallback() {
            @Override
            public void callback(BleStatus state, Object object) {
                // The pairing screen keeps the object's text as the address, which a
                // BluetoothDevice gives redacted from Android 14 on.
                reporter.callback(state, object instanceof BluetoothDevice ? ((BluetoothDevice) object).getAddress() : object);
            }
        });
        // Checked after the scan call, so a scan is attempted even with Bluetooth off; the return
        // value only informs the caller.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Connects to the device once it is found, unless needConnect is false and its advertising
     * data says there is nothing to connect for; the scan then goes on.
     */
    public void scanToConnect(String deviceAddress, final boolean needConnect) {
        // Stored before scanning, so a reconnect after an update targets this device.
        address = deviceAddress;
        // SCAN_ADDRESS is reported with no object before the scan starts.
        reporter.callback(BleCallback.BleStatus.SCAN_ADDRESS, null);
        bleScanConnect.doScan(new BleCallback() {
            @Override
            public void callback(BleStatus state, Object object) {
                reporter.callback(state, object);
                // On failure the scan is stopped and nothing connects. Any other report is taken
                // to carry the found BluetoothDevice.
                if (state == BleStatus.SCAN_ADDRESS_FAIL) {
                    bleScanConnect.stopScan();
                } else if (needConnect || !ScanInfoUtils.doNotConnect(bleScanConnect.getScanRecord())) {
                    bleScanConnect.stopScan();
                    bleConnection.connect((BluetoothDevice) object, originalTemperatureSwitcher);
                }
            }
        }, deviceAddress);
    }

    public boolean isConnected() {
        return bleConnection.isConnected();
    }

    public void stopScan() {
        bleScanConnect.stopScan();
    }

    /**
     * Stops any scan and ends the connection; onDestroy also runs it.
     */
    public void destroy() {
        stopScan();
        bleConnection.disconnect();
    }

    public void startMeasure(boolean collectRawSamples) {
        bleConnection.getBleActionManager().startMeasure(collectRawSamples);
    }

    /**
     * Asks the device into its update mode; START_OTA is reported once it is.
     */
    public void doOta() {
        bleConnection.getBleActionManager().doOta();
    }

    public void startOta(InputStream firmware) {
        bleConnection.startOta(firmware);
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        bleConnection.getBleActionManager().setAlarm(alarmTimeModel);
    }

    public void getBatteryLevel() {
        bleConnection.getBleActionManager().getBatteryLevel();
    }

    public void triggerBeep() {
        bleConnection.getBleActionManager().triggerBeep();
    }

    public void enterDebug() {
        bleConnection.getBleActionManager().enterDebug();
    }

    public void quitDebug() {
        bleConnection.getBleActionManager().quitDebug();
    }

    public void setUnit(boolean isCentigrade) {
        bleConnection.getBleActionManager().setUnit(isCentigrade);
    }
}

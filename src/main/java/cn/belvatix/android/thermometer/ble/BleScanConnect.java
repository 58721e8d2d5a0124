/*
 * Scans for one device by its address and reports each sighting until no sighting arrives within a
 * timeout. doScan arms the timeout and starts an unfiltered scan on the "BLE_SCAN" thread.
 * handlerResult, fed by either scan callback, keeps the scan record of the matching device, passes
 * it to ScanInfoUtils, reports SCAN_ADDRESS_SUC and re-arms the timeout. If the timeout fires
 * while still scanning, scanRunnable reports SCAN_ADDRESS_FAIL. The timeout is read from
 * SharedPreferences with a 10 second default and is raised when the device first needs longer than
 * that, up to 20 seconds. isScanning is static, so all instances share it.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.HexUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * scan for one device by its address
 */
class BleScanConnect {
    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private static final String BLE_SCAN_CONNECT_TIMEOUT = "BLE_SCAN_CONNECT_TIMEOUT";

    private static final int SCAN_TIMEOUT = 10 * 1000;
    /**
     * Static: while one instance scans, doScan on any other instance starts no scan.
     */
    private static boolean isScanning;
    private BluetoothAdapter bluetoothAdapter;
    private String address;
    /**
     * Scan start time, used in handlerResult to measure how long a sighting took.
     */
    private long currentTime;
    private Context context;
    private byte[] scanRecord;
    private final Handler scanHandler = new Handler();
    private final Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            if (isScanning) {
                Logger.i("ble scan connect scan timeout after " + getTimeout(context));
                // doScan arms the timeout on every call, so several copies may be pending; this
                // removes the rest so failure is reported once.
                scanHandler.removeCallbacks(scanRunnable);
                // Reports failure but leaves isScanning and the scan itself as they are; stopping
                // is left to stopScan.
                scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_FAIL, null);
            }
        }
    };

    private BleCallback scanCallback;

    BleScanConnect(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        threadHandler = LollypopThreadPool.getInstance().get("BLE_SCAN");
    }

    /**
     * Reads the stored timeout on every call, so a value saved by handlerResult applies from the
     * next arming.
     */
    void setTimeout() {
        scanHandler.postDelayed(scanRunnable, getTimeout(context));
    }

    void doScan(BleCallback scanCallback, String bleAddress) {
        this.scanCallback = scanCallback;
        this.address = bleAddress;
        // Armed before the checks below; if the adapter is missing or off, isScanning stays false,
        // so the timeout fires without reporting and the caller gets no callback.
        setTimeout();
        if (isScanning) {
            Logger.w("ble scan connect is scanning, directly return");
        } else {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                Logger.i("ble scan connect begin scan " + address);
                isScanning = true;
                currentTime = System.currentTimeMillis();
                threadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new ScanFilter.Builder().setDeviceAddress(address).build();
                            // An empty filter list passes every advertiser; the address check
                            // happens in handlerResult.
                            List<ScanFilter> filters = new ArrayList<>();
                            // Rebuilt for each scan; the stop runnable stops whichever callback is
                            // current.
                            bleScanCallback = new android.bluetooth.le.ScanCallback() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                                    handlerResult(result.getDevice(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
                                }

                                @Override
                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                                    for (android.bluetooth.le.ScanResult sr : results) {
                                        Logger.d("ble scan connect Result - Results : " + sr.toString());
                                    }
                                }

                                @Override
                                public void onScanFailed(int errorCode) {
                                    Logger.e("Scan Failed", "Error Code: " + errorCode);
                                }
                            };
                            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                            bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, bleScanCallback);
                        } else {
                            boolean b = bluetoothAdapter.startLeScan(leScanCallback);
                            Logger.i("ble scan connect  scanToConnect ： " + b);
                        }
                    }
                });

            }
        }

    }

    void stopScan() {
        if (isScanning) {
            Logger.i("ble scan connect stopScan");
            // Cancels pending timeouts first so SCAN_ADDRESS_FAIL cannot arrive after an explicit
            // stop.
            scanHandler.removeCallbacks(scanRunnable);
            isScanning = false;
            threadHandler.post(runnable);
        }
    }

    private void handlerResult(BluetoothDevice device, byte[] scanRecord) {
        if (isScanning) {
            // Exact, case-sensitive string compare against the address given to doScan.
            if (!TextUtils.isEmpty(address) && address.equals(device.getAddress())) {
                this.scanRecord = scanRecord;
                // The record may be null here when the LE scan result carries none.
                ScanInfoUtils.setVersionFlag(context, scanRecord);
                Logger.d("ble scan connect find devices : " + (scanRecord == null ? "" : HexUtil.Bytes2HexString(scanRecord)));
                if (currentTime > 0) {
                    int elapsedMillis = (int) (System.currentTimeMillis() - currentTime);
                    // Example: with the default 10000 ms, a sighting at 14000 ms saves 14000; one
                    // at 8000 ms or at 25000 ms saves nothing. currentTime is not reset on a
                    // match, so later sightings in the same scan also count from its start.
                    if (elapsedMillis > getTimeout(context) && elapsedMillis <= 20 * 1000) {
                        setTimeout(context, elapsedMillis);
                    }
                }
                // Fires for every matching advertisement while scanning, not just the first.
                scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_SUC, device);
                scanHandler.removeCallbacks(scanRunnable);
                // Re-arming after each sighting means failure is reported only when the device is
                // silent for a full timeout period.
                setTimeout();
            }
        }
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, scanRecord);
        }
    };


    private ScanCallback bleScanCallback;
    private final LollypopHandler threadHandler;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null && bleScanCallback != null)
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    };

    /**
     * Record from the latest sighting, or null if there has been none.
     */
    byte[] getScanRecord() {
        return scanRecord;
    }

    boolean isScanning() {
        return isScanning;
    }

    /**
     * 设置scan的矫正时间
     */
    private void setTimeout(Context context, int timeoutMillis) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(BLE_SCAN_CONNECT_TIMEOUT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BLE_SCAN_CONNECT_TIMEOUT, timeoutMillis);
        // apply writes to disk in the background; the in-memory value is visible to getTimeout at
        // once.
        editor.apply();
    }

    private int getTimeout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(BLE_SCAN_CONNECT_TIMEOUT, Context.MODE_PRIVATE);
        // Falls back to SCAN_TIMEOUT (10000 ms) when nothing has been stored yet.
        return sharedPreferences.getInt(BLE_SCAN_CONNECT_TIMEOUT, SCAN_TIMEOUT);
    }
}

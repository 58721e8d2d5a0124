/*
 * Scans for nearby LE devices with a given name and, after a fixed 10 second window, reports the
 * strongest one. doScan resets the best RSSI and device, arms a timeout on scanHandler and posts
 * the scan start to the shared "BLE_SCAN" thread. On API 21+ it uses the BluetoothLeScanner,
 * otherwise the older startLeScan. Both scan callbacks feed handlerResult, which keeps the
 * matching device with the highest RSSI. When the timeout fires, scanRunnable stops the scan and
 * reports SCAN_SUC with that device or SCAN_FAIL.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopThreadPool;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

class BleScan {
    /**
     * 10 * 1000 = 10000 ms.
     */
    private static final int SCAN_TIMEOUT = 10 * 1000;
    private BluetoothAdapter bluetoothAdapter;
    private final LollypopHandler threadHandler;
    private boolean isScanning;
    /**
     * Reset to -999 at each scan start, so the first matching result, say -70, replaces it.
     */
    private int strongestRssi;
    private BluetoothDevice nearestDevice;
    private String deviceName;
    /**
     * new Handler() uses the looper of the thread that builds this object, so the timeout runs
     * there and not on the scan thread.
     */
    private final Handler scanHandler = new Handler();
    private final Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.i("ble scan timeout after " + SCAN_TIMEOUT);
            stopScan();
            // Also clears any other pending copy of this runnable.
            scanHandler.removeCallbacks(this);
            if (nearestDevice != null) {
                Logger.i("ble find device address : " + nearestDevice.getAddress());
                scanCallback.callback(BleCallback.BleStatus.SCAN_SUC, nearestDevice);
            } else {
                Logger.i("ble scan failed");
                scanCallback.callback(BleCallback.BleStatus.SCAN_FAIL, null);
            }
        }
    };
    private BleCallback scanCallback;

    BleScan(BluetoothAdapter bluetoothAdapter, String deviceName) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.deviceName = deviceName;
        threadHandler = LollypopThreadPool.getInstance().get("BLE_SCAN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Built only on API 21 and above; on older systems the field stays null and
            // leScanCallback is used.
            bleScanCallback = new android.bluetooth.le.ScanCallback() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                    handlerResult(result.getDevice(), result.getRssi());
                }

                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                    // Batched results are only logged and never become candidates.
                    for (android.bluetooth.le.ScanResult sr : results) {
                        Logger.i("ScanResult - Results : " + sr.toString());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.e("Scan Failed", "Error Code: " + errorCode);
                }
            };
        }
    }


    void doScan(BleCallback scanCallback) {
        // Set before the isScanning check, so a repeat call during a scan redirects the pending
        // result to the new callback without restarting the timer.
        this.scanCallback = scanCallback;
        Logger.i("begin scan ble ...");
        if (isScanning) {
            Logger.w("it is scanning, directly return");
        } else {
            isScanning = true;
            strongestRssi = -999;
            nearestDevice = null;
            // Armed before the scan starts, so even with a null adapter or scanner the timeout
            // still fires and reports SCAN_FAIL.
            scanHandler.postDelayed(scanRunnable, SCAN_TIMEOUT);
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.i("SDK_INT = " + Build.VERSION.SDK_INT);
                    if (bluetoothAdapter == null) {
                        Logger.d("bluetoothAdapter is null.");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The empty filter list lets every advertiser through; matching by name is
                        // done in handlerResult.
                        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                        List<ScanFilter> filters = new ArrayList<>();
                        // getBluetoothLeScanner returns null while Bluetooth is off, in which case
                        // nothing is scanned and the timeout ends in SCAN_FAIL.
                        if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                            Logger.d("start scan bluetooth.");
                            bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, bleScanCallback);
                        }
                    } else {
                        boolean b = bluetoothAdapter.startLeScan(leScanCallback);
                        Logger.i("ble scanToPair ： " + b);
                    }
                }
            });

        }
    }

    private void stopScan() {
        if (isScanning) {
            // Cleared at once, not on the scan thread, so handlerResult ignores results that
            // arrive before the stop has run.
            isScanning = false;
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null)
                            bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
                    } else if (bluetoothAdapter != null) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }
            });
        }
    }

    private void handlerResult(BluetoothDevice device, int rssi) {
        if (isScanning) {
            Logger.i("ble find devices : " + device.getName() + ", " + device.getAddress() + ", " + device.getType() + ", " + rssi);
            // filter by device name
            if (BluetoothDevice.DEVICE_TYPE_LE == device.getType() && !TextUtils.isEmpty(device.getName()) && device.getName().toUpperCase().equals(deviceName)) {
                // Strictly greater: on a tie the device seen first is kept.
                if (rssi > strongestRssi) {
                    // find nearest one
                    strongestRssi = rssi;
                    nearestDevice = device;
                }
            }
        }
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, rssi);
        }
    };

    private ScanCallback bleScanCallback;
}

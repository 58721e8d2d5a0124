/*
 * Wraps one BluetoothGatt and turns its callbacks into BleCallback statuses. Each GATT callback
 * only posts to handler, so connected, bluetoothGatt and the request queue are worked on from one
 * thread, in arrival order. After a connect, service discovery hands the GATT to BleActionManager,
 * which sends its requests one at a time. Each read, write or descriptor-write result goes to
 * onRequestDone, which moves the queue on or repeats the request, unless OtaManager claims the
 * result first. Notifications go to onCharacteristicChanged.
 */
package cn.belvatix.android.thermometer.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.action.BleActionImpl;
import cn.belvatix.android.thermometer.ble.action.BleActionManager;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.ble.ota.OtaManager;
import cn.belvatix.android.thermometer.ble.utils.HealthThermometerServiceUtil;

import com.basic.util.Callback;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.UUID;

/**
 * GATT connection to the thermometer. The GATT callbacks come on a binder thread; they are
 * handled in order on the thread that made the connection. Requests run through
 * BleActionManager, the firmware update through OtaManager.
 */
public class BleConnection {

    /**
     * Lets BleActionManager report a status without an object; the constructor routes it to
     * bleCallback.
     */
    public interface IResponse {
        void refreshView(BleCallback.BleStatus status);
    }

    private final Context context;
    private final BleCallback bleCallback;
    private final BleActionManager bleActionManager;
    private final OtaManager otaManager = new OtaManager();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * BleAutoConnectService.onCreate runs on the main thread, so that is where the work runs.
     */
    private final Handler handler = new Handler();
    private BluetoothGatt bluetoothGatt;
    /**
     * Set on STATE_CONNECTED, before discovery finishes, so it does not mean that requests have
     * started.
     */
    private boolean connected;
    private boolean collectRawSamples;

    BleConnection(Context context, final BleCallback bleCallback) {
        this.context = context;
        this.bleCallback = bleCallback;
        bleActionManager = new BleActionManager(context, new IResponse() {
            @Override
            public void refreshView(BleCallback.BleStatus status) {
                bleCallback.callback(status, null);
            }
        }, new BleActionImpl());
    }

    /**
     * @param collectRawSamples whether the raw samples are asked for too
     */
    void connect(BluetoothDevice device, boolean collectRawSamples) {
        // Kept for onServicesDiscovered, which starts the request sequence later.
        this.collectRawSamples = collectRawSamples;
        bleCallback.callback(BleCallback.BleStatus.CONNECTING, null);
        // autoConnect is false, so this is a direct connect attempt; CONNECTING has already been
        // reported.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * A connected device reports DISCONNECTED once it is gone.
     */
    void disconnect() {
        if (bluetoothGatt != null) {
            if (connected) {
                bluetoothGatt.disconnect();
            } else {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }
    }

    boolean isConnected() {
        return connected;
    }

    BleActionManager getBleActionManager() {
        return bleActionManager;
    }

    void startOta(InputStream inputStream) {
        otaManager.start(inputStream, bluetoothGatt, bleCallback);
    }

    private void onConnectionStateChange(BluetoothGatt gatt, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            connected = true;
            // Readings stamped up to now were taken while the device was offline.
            BelvatixBLE.getInstance().setConnectTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
            // Requests start only after discovery, in onServicesDiscovered.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connected = false;
            bleActionManager.end();
            gatt.close();
            // The field is cleared only when it holds this GATT, so a late callback from an older
            // GATT does not drop a newer connection.
            if (gatt == bluetoothGatt) {
                bluetoothGatt = null;
            }
            bleCallback.callback(BleCallback.BleStatus.DISCONNECTED, null);
        }
    }

    /**
     * Ends the current request: its status is reported and the next one sent, or it is redone.
     */
    private void onRequestDone(UUID uuid, byte[] value, int status) {
        BleRequest request = bleActionManager.getCurBleRequest();
        // Results for a characteristic other than the current request's are ignored, as are
        // results that arrive with no request in progress.
        if (request == null || !request.getCharacteristicUUID().equals(uuid)) {
            return;
        }
        // A result counts only when the GATT reports success and the request accepts the bytes; if
        // either fails, the same request is sent again.
        if (status == BluetoothGatt.GATT_SUCCESS && request.analyzeData(context, value)) {
            // Requests built with a null status, such as the sleep command, move the queue on
            // without reporting anything.
            if (request.getCurrentBleStatus() != null) {
                bleCallback.callback(request.getCurrentBleStatus(), request.getObject());
            }
            bleActionManager.doNextAction();
        } else {
            bleActionManager.reDoAction();
        }
    }

    private void onCharacteristicChanged(UUID uuid, byte[] value) {
        // Raw sample bytes are passed on unparsed as the MEASURE_SAMPLE_GET object.
        if (Constants.UUID_SAMPLE_DATA.equals(uuid)) {
            bleCallback.callback(BleCallback.BleStatus.MEASURE_SAMPLE_GET, value);
        } else if (Constants.UUID_TEMPERATE_MEASUREMENT.equals(uuid)) {
            // A temperature notification is one of three kinds: a measurement in progress (only
            // logged), all readings sent, or a reading.
            if (HealthThermometerServiceUtil.checkMeasuring(value)) {
                Logger.i("ble measuring");
            } else if (HealthThermometerServiceUtil.checkOver(value)) {
                // Every reading is sent: the device may sleep.
                bleActionManager.makeDeviceSleep();
            } else {
                int timestamp = HealthThermometerServiceUtil.getTimestamp(value);
                // A device whose clock was never set stamps earlier times; the reading is taken
                // as measured now.
                if (timestamp < Constants.TIME_LOWER_LIMIT) {
                    timestamp = TimeUtil.getTimestamp(System.currentTimeMillis());
                }
                bleCallback.callback(BleCallback.BleStatus.MEASURE_GET, new Temperature(HealthThermometerServiceUtil.getValue(value),
                        timestamp, HealthThermometerServiceUtil.getCalculateFlag(value) > 0));
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleConnection.this.onConnectionStateChange(gatt, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The discovery status is not checked; the sequence starts with the raw-sample
                    // flag stored by connect.
                    bleActionManager.start(gatt, collectRawSamples, new Callback() {
                        @Override
                        public void doCallback(Boolean b, Object service) {
                            // The service object that BleActionManager hands back is cast to
                            // BluetoothGattService for OtaManager.
                            otaManager.initCharacteristic((BluetoothGattService) service);
                        }
                    });
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // Read before posting, so the bytes handled are the ones present when the callback
            // arrived, not when the Runnable runs.
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // OtaManager gets the first look; only results it does not claim reach the
                    // request queue.
                    if (!otaManager.ackRead(characteristic, status)) {
                        onRequestDone(characteristic.getUuid(), value, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same order as for reads: OTA acknowledgements are taken out before the
                    // request queue sees the write.
                    if (!otaManager.ackWrite(characteristic, status)) {
                        onRequestDone(characteristic.getUuid(), value, status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Notification requests complete here, because the descriptor's characteristic
                    // UUID is the one the NotifyRequest named.
                    onRequestDone(descriptor.getCharacteristic().getUuid(), descriptor.getValue(), status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleConnection.this.onCharacteristicChanged(characteristic.getUuid(), value);
                }
            });
        }
    };
}

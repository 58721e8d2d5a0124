/*
 * The constructor prepares the adapter, the device and its GATT services. When the app connects,
 * onConnect publishes those services and wraps the app's callback in a forwarding one, so every
 * write changes the device's state before the app hears of it. Readings from measure wait in
 * stored until listening holds: the app's callback is known, indications are enabled on the
 * measurement's config descriptor, and the interval is nonzero. Each forwarded write rechecks this
 * and flushes the queue with send. Update-service writes go through update, which builds the image
 * and sets the one-byte status; the restart command reads the new version out of the image and
 * drops the link.
 */
package cn.belvatix.android.thermometer.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.basic.thread.LollypopThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the BLE thermometer (hardware that can't be had here), played through Robolectric's
 * Bluetooth shadows: it advertises the name BONGMI, offers the health thermometer, battery, device
 * information and custom services, takes the app's unit, alarm and interval writes and indicates
 * its temperature measurements once the app listens. For a firmware update it offers the update
 * service: it keeps the image written to it block by block, tells the status of each step, and on
 * the restart command drops the connection and comes back on the image's version. It also
 * switches the phone's Bluetooth on and hands the app's BleAutoConnectService to bindService, as
 * Android would.
 */
public class ThermometerStandIn {
    /**
     * The device's fixed address, used for the shadow device and for connection and disconnection
     * notices; BleThermometerTest scans for it.
     */
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    // The update's memory-device commands: the image goes to flash from here, it has ended, restart on it.
    private static final byte[] IMAGE_START = {0, 0, 0, 0x13}, IMAGE_END = {0, 0, 0, (byte) 0xFE}, RESTART = {0, 0, 0, (byte) 0xFD};
    // The update's status after each step: image started, ready for data, block received, image ended.
    private static final byte STARTED = 0x10, READY = 0x01, RECEIVED = 0x02, ENDED = 0x03;

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    /**
     * An indicate property makes characteristic() add the config descriptor that listening reads.
     */
    private final BluetoothGattCharacteristic measurement = characteristic(GattAttributes.TEMPERATURE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    /**
     * The app writes a nonzero value here to start measuring; it is 0 at construction and reset to
     * 0 on every disconnection.
     */
    private final BluetoothGattCharacteristic interval = characteristic(GattAttributes.MEASUREMENT_INTERVAL, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic custom = characteristic(GattAttributes.CUSTOM_READ, BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic refresh = characteristic(GattAttributes.CUSTOM_REFRESH_SETTING, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic sample = characteristic(GattAttributes.SAMPLE_DATA_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    /**
     * Kept as a field because a restart replaces its value with the version taken from the new
     * image.
     */
    private final BluetoothGattCharacteristic software = readable(GattAttributes.SOFTWARE_REVISION, "3.1.5".getBytes());
    /**
     * The update characteristics are fields so that writes can be told apart by identity in
     * onCharacteristicWrite and update.
     */
    private final BluetoothGattCharacteristic memory = characteristic("8082caa8-41a6-4021-91c6-56f9b954cc34", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic length = characteristic("9d84b9a3-000c-49d8-9183-855b673fda31", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic data = characteristic("457871e8-d516-4ca1-9116-57d0b17b9cb2", BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic otaStatus = characteristic("5f78df94-798c-46f5-990a-b3eb6a065c88", BluetoothGattCharacteristic.PROPERTY_READ);
    /**
     * Reset by IMAGE_START and appended to by each data write.
     */
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final List<BluetoothGattService> services = new ArrayList<>();
    /**
     * Readings not yet sent, in the order taken; send empties it.
     */
    private final List<byte[]> stored = new ArrayList<>();
    /**
     * Both are set on each connect, replacing the previous connection's.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private byte[] alarm;
    /**
     * Bytes still expected in the current block: set by a length write, lowered by each data
     * write.
     */
    private int blockLeft;

    /**
     * @param fahrenheit the unit the thermometer is set to
     */
    public ThermometerStandIn(Application context, boolean fahrenheit) {
        // The app is shown a device that supports BLE, with Bluetooth already on.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // A bindService for BleAutoConnectService gets the binder of a service instance that
        // Robolectric creates and starts.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, BleAutoConnectService.class),
                Robolectric.setupService(BleAutoConnectService.class).onBind(null));

        device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName("BONGMI");
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        // The app's connectGatt on this device lands in onConnect.
        shadowDevice.setGattConnectionInterceptor(this::onConnect);

        // The first byte is the unit, 1 when fahrenheit and 0 otherwise, which refresh writes can
        // change; the other bytes are served as set.
        custom.setValue(new byte[]{(byte) (fahrenheit ? 1 : 0), (byte) 0xB8, 0x0B, 0x4C, 0x09, 0});
        // Interval 0 keeps listening false until the app writes a nonzero interval.
        interval.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        services.add(service(GattAttributes.HEALTH_THERMOMETER_SERVICE, measurement, interval));
        services.add(service(GattAttributes.BATTERY_SERVICE, readable(GattAttributes.BATTERY_LEVEL, new byte[]{80})));
        services.add(service(GattAttributes.DEVICE_INFORMATION_SERVICE,
                readable(GattAttributes.SN, "BM0001".getBytes()),
                software,
                readable(GattAttributes.HARDWARE_REVISION, "1.0".getBytes())));
        services.add(service(GattAttributes.CUSTOM_SERVICE, custom, refresh, sample));
        // The update service: memory device, GPIO map, memory information, patch length, patch data, status.
        services.add(service("0000fef5-0000-1000-8000-00805f9b34fb", memory,
                characteristic("724249f0-5ec3-4b5f-8804-42345af08651", BluetoothGattCharacteristic.PROPERTY_WRITE),
                characteristic("6c53db25-47a1-45fe-a022-7c92fb334fd4", BluetoothGattCharacteristic.PROPERTY_WRITE),
                length, data, otaStatus));
    }

    /**
     * One advertisement, seen by every scan the app has started.
     */
    public void advertise(int rssi) {
        // The app starts its scans on its BLE_SCAN thread.
        shadowOf(LollypopThreadPool.getInstance().get("BLE_SCAN").getLooper()).idle();
        // The result carries no scan record, only the device, the signal strength and the current
        // time.
        ScanResult result = new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos());
        // If no scan is registered, the advertisement reaches no one.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * Takes a reading of value hundredths of a degree in the given unit at time (seconds), sent
     * at once if the app listens, else once it starts the measurement.
     */
    public void measure(int value, boolean fahrenheit, int time) {
        // The fields below come from the default time zone, so the packet carries local time.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000L);
        int year = c.get(Calendar.YEAR);
        // Layout: a flags byte (3 for fahrenheit, 2 otherwise), the value in three bytes low
        // first, 0xFE, the year in two bytes low first, then month, day, hour, minute, second.
        // Month gets +1 because Calendar.MONTH counts from 0. Example: 3652 gives 0x44, 0x0E,
        // 0x00.
        byte[] packet = {(byte) (fahrenheit ? 3 : 2), (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) 0xFE,
                (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
        // Queued even when it can go out at once, so send delivers it together with any earlier
        // readings, in order.
        stored.add(packet);
        if (listening()) {
            send();
        }
    }

    public void disconnect() {
        // The notice passes through the forwarding callback, which resets the interval before the
        // app is told.
        shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    /**
     * The alarm as last written: week, hour, minute.
     */
    public byte[] getAlarm() {
        return alarm;
    }

    public int getUnit() {
        // The byte is widened as signed.
        return custom.getValue()[0];
    }

    /**
     * The firmware image as it was last written, from its start address on.
     */
    public byte[] getFirmware() {
        return image.toByteArray();
    }

    private boolean listening() {
        BluetoothGattDescriptor config = measurement.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        // All three must hold: a callback to send to, indications enabled by the app, and a
        // measurement started through the interval.
        return app != null && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
                && interval.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0) > 0;
    }

    private void send() {
        // One indication per reading, each overwriting the measurement's value first; clearing
        // afterwards keeps a reading from being sent twice.
        for (byte[] packet : stored) {
            measurement.setValue(packet);
            app.onCharacteristicChanged(gatt, measurement);
        }
        stored.clear();
    }

    /**
     * The app's connectGatt: the GATT offers the services, and the device stands between it and
     * the app's callback to see the writes.
     */
    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The app's own callback is captured before the forwarding one below replaces it.
        app = shadowGatt.getGattCallback();
        for (BluetoothGattService service : services) {
            shadowGatt.addDiscoverableService(service);
        }
        // Lets the app turn on notifications for these two characteristics through the shadow.
        shadowGatt.allowCharacteristicNotification(measurement);
        shadowGatt.allowCharacteristicNotification(sample);
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Measuring ends with the link, so after a reconnection the app must write the
                    // interval again before readings flow.
                    interval.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue();
                // Command 0x01 puts the second byte into the unit byte of custom's value in place,
                // e.g. {0x01, 1} sets unit 1.
                if (c == refresh && value[0] == 0x01) {
                    custom.getValue()[0] = value[1];
                } else if (c == refresh && value[0] == 0x02) {
                    // Command 0x02 keeps bytes 1 to 3 (the end index is exclusive), so the alarm
                    // is three bytes.
                    alarm = Arrays.copyOfRange(value, 1, 4);
                } else if (c.getService() == memory.getService()) {
                    update(c, value);
                }
                // The app hears of the write only after the state has changed, so the status it
                // reads next already reflects this step.
                app.onCharacteristicWrite(g, c, status);
                if (c == memory && Arrays.equals(value, RESTART)) {
                    // It restarts on the image it took, whose version its device information tells.
                    byte[] received = image.toByteArray();
                    int end = 0;
                    while (received[end] != 0) {
                        end++;
                    }
                    software.setValue(Arrays.copyOf(received, end));
                    // After a restart nothing is sent; the link drops at once.
                    disconnect();
                } else if (listening()) {
                    send();
                }
            }
        });
        // Reports the connection, which reaches the app through the forwarding callback.
        shadowGatt.notifyConnection(ADDRESS);
    }

    /**
     * A write of the update: an image begins or ends, a block's length comes, then its data; the
     * GPIO map and memory information are kept as written.
     */
    private void update(BluetoothGattCharacteristic c, byte[] value) {
        // READY is the answer for the GPIO map, the memory information, a length write and any
        // other memory write.
        byte answer = READY;
        if (c == memory && Arrays.equals(value, IMAGE_START)) {
            // A new image drops whatever the previous one left.
            image.reset();
            answer = STARTED;
        } else if (c == memory && Arrays.equals(value, IMAGE_END)) {
            answer = ENDED;
        } else if (c == length) {
            // Read as an unsigned 16-bit value, low byte first.
            blockLeft = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        } else if (c == data) {
            image.write(value, 0, value.length);
            blockLeft -= value.length;
            // Example: a length of 240, then data writes of 120 and 120, leaves 120 after the
            // first (READY) and 0 after the second (RECEIVED).
            answer = blockLeft == 0 ? RECEIVED : READY;
        }
        // The status is a single byte, replaced by every update write.
        otaStatus.setValue(new byte[]{answer});
    }

    private static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Only notify or indicate characteristics get a client config descriptor, which is where
        // the app enables them.
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    private static BluetoothGattCharacteristic readable(String uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ);
        c.setValue(value);
        return c;
    }

    private static BluetoothGattService service(String uuid, BluetoothGattCharacteristic... characteristics) {
        // Every service offered is primary.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        return service;
    }
}

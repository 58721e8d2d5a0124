/*
 * Turns one queued request into a single GATT call: a characteristic read, a characteristic write,
 * or the descriptor write that enables notifications. The boolean returned says whether the
 * platform accepted the call. The outcome arrives later through BleConnection's GATT callback and
 * onRequestDone.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.GattAttributes;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.action.request.BleRequestValueType;

import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙交互: starts one request on the GATT; its result arrives in the connection's callback.
 */
public class BleGattInteraction {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

    /**
     * @return false when the request could not be started, e.g. the device lacks the
     * characteristic
     */
    public boolean doInteractive(BluetoothGatt gatt, BleRequest request, Map<UUID, BluetoothGattCharacteristic> characteristics, BleConnection.IResponse response) {
        // Looked up by the request's UUID in the map of discovered characteristics. A missing
        // entry or a null GATT fails without touching the device.
        BluetoothGattCharacteristic characteristic = characteristics.get(request.getCharacteristicUUID());
        if (gatt == null || characteristic == null) {
            Logger.w("ble no characteristic " + request.getCharacteristicUUID());
            return false;
        }
        switch (request.getActionType()) {
            case READ:
                // Returns whether the platform accepted the read, not whether the read succeeded.
                return gatt.readCharacteristic(characteristic);
            case WRITE:
                // UINT16 requests write an integer at the request's offset into the
                // characteristic's current value; all others replace the whole value with the
                // request's bytes.
                if (request.getValueType() == BleRequestValueType.UINT16) {
                    characteristic.setValue(request.getValueInt(), BluetoothGattCharacteristic.FORMAT_UINT16, request.getOffset());
                } else {
                    characteristic.setValue(request.getValue());
                }
                return gatt.writeCharacteristic(characteristic);
            default:
                // Any action type other than READ and WRITE is treated as enabling notifications.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // Enabling locally is needed for the platform to deliver changes, and the
                // descriptor write tells the device. A characteristic without a config descriptor
                // fails the request.
                if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                // Indications where the characteristic offers them (temperature measurement).
                descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // Completes through onDescriptorWrite, which matches the request by the
                // descriptor's characteristic UUID.
                return gatt.writeDescriptor(descriptor);
        }
    }
}

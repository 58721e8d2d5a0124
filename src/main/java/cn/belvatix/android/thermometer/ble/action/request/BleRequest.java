/*
 * Holds everything the request queue needs for one GATT operation. Subclass constructors fill the
 * protected fields once, and the queue reads them back through the getters. After the operation,
 * analyzeData parses the result and may set currentBleStatus and object, which the getters then
 * return.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;

import java.util.UUID;

/**
 * One queued GATT operation. Once it completed, analyzeData takes the characteristic's value;
 * a set currentBleStatus is then reported with object.
 */
public abstract class BleRequest {
    /**
     * Set by every subclass constructor; it names the characteristic to read, write or subscribe
     * to.
     */
    protected UUID characteristicUUID;
    protected BleRequestActionType actionType;
    /**
     * Only set for writes; valueInt goes with UINT16 and value goes with BYTES.
     */
    protected BleRequestValueType valueType;
    protected int valueInt;
    protected int offset;
    protected byte[] value;
    /**
     * Left null by requests that report nothing, such as NotifyRequest or a CommandRequest made
     * with a null status.
     */
    protected BleCallback.BleStatus currentBleStatus;
    /**
     * The payload that goes with currentBleStatus, such as the battery level as an Integer.
     */
    protected Object object;

    /**
     * @return false when the value is not usable and the request is to be redone
     */
    public abstract boolean analyzeData(Context context, byte[] bytes);

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public BleRequestActionType getActionType() {
        return actionType;
    }

    public BleRequestValueType getValueType() {
        return valueType;
    }

    public int getValueInt() {
        return valueInt;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getValue() {
        return value;
    }

    public BleCallback.BleStatus getCurrentBleStatus() {
        return currentBleStatus;
    }

    public Object getObject() {
        return object;
    }
}

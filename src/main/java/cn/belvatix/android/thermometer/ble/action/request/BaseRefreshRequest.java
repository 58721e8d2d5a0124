/*
 * Base for one-byte-command writes to the refresh-setting characteristic. The command codes below
 * fill byte 0 of value, and each subclass sets value in its constructor, after this one has chosen
 * the UUID, WRITE and BYTES.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;

/**
 * 刷新设置: writes a command (first byte) and its arguments to the custom service.
 */
public abstract class BaseRefreshRequest extends BleRequest {
    /**
     * Codes are sent as the first byte of value, so each code must be unique within this set.
     */
    public static final byte UNIT = 0x01, ALARM = 0x02, BEEP = 0x03, DEBUG_ON = 0x04,
            DEBUG_OFF = 0x05, SLEEP = 0x06, OTA = 0x07;

    public BaseRefreshRequest() {
        characteristicUUID = Constants.UUID_CUSTOM_REFRESH_SETTING;
        actionType = BleRequestActionType.WRITE;
        valueType = BleRequestValueType.BYTES;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // A write's reply is not inspected, so it is never redone.
        return true;
    }
}

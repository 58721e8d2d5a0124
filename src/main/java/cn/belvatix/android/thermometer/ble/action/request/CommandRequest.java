/*
 * Sends a single command byte and, once the write completes, sets the status given at construction
 * so the callback can be told.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;

/**
 * 设备命令 (beep, debug mode, sleep, OTA); bleStatus, if any, is reported once it is written.
 */
public class CommandRequest extends BaseRefreshRequest {
    private final BleCallback.BleStatus bleStatus;

    public CommandRequest(byte command, BleCallback.BleStatus bleStatus) {
        value = new byte[]{command};
        this.bleStatus = bleStatus;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // A null bleStatus leaves currentBleStatus null, so nothing is reported.
        currentBleStatus = bleStatus;
        return super.analyzeData(context, bytes);
    }
}

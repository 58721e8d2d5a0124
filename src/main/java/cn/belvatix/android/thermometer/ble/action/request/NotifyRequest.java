/*
 * Turns on notifications for one characteristic. Later values are not handled by this request.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import java.util.UUID;

/**
 * 打开通知: the device then sends the characteristic's values by itself.
 */
public class NotifyRequest extends BleRequest {
    public NotifyRequest(UUID uuid) {
        characteristicUUID = uuid;
        actionType = BleRequestActionType.NOTIFY;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // Subscribing has no value to check, so it is never redone.
        return true;
    }
}

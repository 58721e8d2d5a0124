/*
 * Base for requests that read the custom read characteristic. Subclasses each parse their own
 * slice of the same read value.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;

/**
 * 读取自定义服务: one read of the device settings (unit, voltage, indoor temperature, debug info),
 * each subclass keeping its part.
 */
public abstract class BaseCustomReadRequest extends BleRequest {
    public BaseCustomReadRequest() {
        characteristicUUID = Constants.UUID_CUSTOM_READ;
        // No valueType is set, because a read sends no value.
        actionType = BleRequestActionType.READ;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // The default takes any value as usable, so the request is never redone.
        return true;
    }
}

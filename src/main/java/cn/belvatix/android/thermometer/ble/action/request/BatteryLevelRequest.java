/*
 * Reads the battery characteristic, saves the level through BatteryServiceUtil, and reports it to
 * the callback as GET_BATTERY with the level as object.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;

/**
 * 读取电量
 */
public class BatteryLevelRequest extends BleRequest {
    public BatteryLevelRequest() {
        characteristicUUID = Constants.UUID_BATTERY_LEVEL;
        actionType = BleRequestActionType.READ;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        // The level is parsed first so that the same value is both saved and reported.
        int level = BatteryServiceUtil.getBatteryLevel(bytes);
        BatteryServiceUtil.setBatteryLevel(context, level);
        currentBleStatus = BleCallback.BleStatus.GET_BATTERY;
        object = level;
        // Always true, so an unexpected value is not read again.
        return true;
    }
}

/*
 * Handles a unit read. It sets the status to GET_UNIT, stores the reply bytes, reads the stored
 * value back into object, then returns whatever the base read request's analyzeData returns.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.utils.UnitServiceUtil;

/**
 * 获取单位
 */
public class UnitReadRequest extends BaseCustomReadRequest {
    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        currentBleStatus = BleCallback.BleStatus.GET_UNIT;
        UnitServiceUtil.setData(context, bytes);
        object = UnitServiceUtil.getData(context);
        return super.analyzeData(context, bytes);
    }
}

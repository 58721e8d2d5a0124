/*
 * Write request carrying the given unit bytes. Its reply sets the status to SET_UNIT, then the
 * base refresh handling decides the result.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;

/**
 * 设置单位
 */
public class UnitWriteRequest extends BaseRefreshRequest {
    public UnitWriteRequest(byte[] value) {
        super.value = value;
    }

    @Override
    public boolean analyzeData(Context context,byte[] bytes) {
        currentBleStatus = BleCallback.BleStatus.SET_UNIT;
        return super.analyzeData(context,bytes);
    }
}

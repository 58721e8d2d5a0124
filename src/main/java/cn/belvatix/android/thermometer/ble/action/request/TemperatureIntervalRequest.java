/*
 * Builds a write of an unsigned 16-bit value to the measurement interval characteristic, carrying
 * writeTime in the offset field. When the reply is analysed, a value of 1 sets the status to
 * MEASURE_START, other values leave it unchanged, and true is always returned.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;

import com.orhanobut.logger.Logger;

/**
 * 设置测温采样率
 */
public class TemperatureIntervalRequest extends BleRequest {
    public TemperatureIntervalRequest(int value,int writeTime) {
        characteristicUUID = Constants.UUID_MEASUREMENT_INTERVAL;
        actionType = BleRequestActionType.WRITE;
        valueType = BleRequestValueType.UINT16;
        this.valueInt = value;
        offset = writeTime;
    }

    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        if(valueInt == 1){
            currentBleStatus = BleCallback.BleStatus.MEASURE_START;
            Logger.i("ble start listening temperature");
        }
        return true;
    }
}

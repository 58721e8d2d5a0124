/*
 * Handles the reply to a current-voltage read. It stores the raw bytes through CustomServiceUtil,
 * logs them as hex only when non-null, and returns true for any input.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

import com.basic.util.HexUtil;
import com.orhanobut.logger.Logger;

/**
 * 读取当前电压
 */
public class CurrentVoltageRequest extends BaseCustomReadRequest{
    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        CustomServiceUtil.setCurrentVoltage(context, bytes);
        if(null !=  bytes){
            Logger.i("ble get voltage : " + HexUtil.Bytes2HexString(bytes));
        }
        return true;
    }
}

/*
 * Handles the reply to an indoor-temperature read. It stores the raw bytes through
 * CustomServiceUtil, logs them as hex only when non-null, and returns true for any input, null
 * included.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

import com.basic.util.HexUtil;
import com.orhanobut.logger.Logger;

/**
 * 获取室内温度
 */
public class IndoorTemperatureRequest extends BaseCustomReadRequest{
    @Override
    public boolean analyzeData(Context context, byte[] bytes) {
        CustomServiceUtil.setIndoorTemperature(context,bytes);
        if(null !=  bytes){
            Logger.i("ble get indoor temperature : " + HexUtil.Bytes2HexString(bytes));
        }
        return true;
    }
}

package cn.belvatix.android.thermometer.ble.action;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import java.util.List;

/**
 * 蓝牙操作: the requests each operation queues.
 */
public interface IBleAction {

    /**
     * @param isTransformUnit 是否切换原始温度
     */
    List<BleRequest> initConnect(Context context, boolean isTransformUnit);

    List<BleRequest> startMeasure(boolean isTransformUnit);

    List<BleRequest> setAlarm(AlarmTimeModel alarmTimeModel);

    List<BleRequest> getBatteryLevel();

    List<BleRequest> doOta();

    List<BleRequest> makeDeviceSleep();

    List<BleRequest> enterDebugMode();

    List<BleRequest> quitDebugMode();

    List<BleRequest> triggerBeep();

    List<BleRequest> setUnit(boolean useCentigrade);
}

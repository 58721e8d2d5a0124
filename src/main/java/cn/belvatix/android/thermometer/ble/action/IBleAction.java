/*
 * Declares each thermometer operation as a builder of BleRequest objects. A caller gets the list
 * and has the requests run in list order, so nothing reaches the device when a method is called;
 * initConnect alone needs a Context, and two methods take a flag that changes which requests are
 * built.
 */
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
     * @param collectRawSamples 是否同时订阅原始采样数据
     */
    List<BleRequest> initConnect(Context context, boolean collectRawSamples);

    List<BleRequest> startMeasure(boolean collectRawSamples);

    List<BleRequest> setAlarm(AlarmTimeModel alarmTimeModel);

    List<BleRequest> getBatteryLevel();

    List<BleRequest> doOta();

    List<BleRequest> makeDeviceSleep();

    List<BleRequest> enterDebugMode();

    List<BleRequest> quitDebugMode();

    List<BleRequest> triggerBeep();

    List<BleRequest> setUnit(boolean useCentigrade);
}

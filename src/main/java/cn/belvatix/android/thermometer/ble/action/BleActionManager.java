/*
 * Queues BLE requests and sends them to the device one at a time over the GATT connection held
 * here. start records the GATT, indexes the characteristics of the known services, replaces the
 * queue with the connection setup requests, sends the first one and arms a 60-second failure
 * timer. Each public command appends the requests built by IBleAction and calls doAction, which
 * sends only when no request is in flight. Afterwards doNextAction advances the queue and
 * reDoAction resends the current request. The current request and the retry count are shared state
 * that clearRequest resets.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙操作流程管理器
 */
public class  BleActionManager {
    private Context context;
    private IBleAction bleAction;
    private BleConnection.IResponse response;
    //蓝牙操作队列
    private final List<BleRequest> bleRequestList = new ArrayList<>();
    //蓝牙交互操作
    private final BleGattInteraction bleGattInteraction = new BleGattInteraction();
    //操作蓝牙的方法集合，包括所有的read和write方法
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    //蓝牙接口handler，用来超时控制
    private final Handler timeoutHandler = new Handler();
    /**
     * Null until start runs, and it is passed to every send made by doInteractive.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * The request sent and not yet finished. While it is non-null with a zero retry count,
     * doAction sends nothing new, which keeps sends strictly one at a time.
     */
    private BleRequest curBleRequest;
    /**
     * Counts resends of curBleRequest. doAction fails the whole queue once this reaches
     * RE_DO_ACTION_MAX, so a request is resent at most twice.
     */
    private int reDoActionCount;
    private static final int RE_DO_ACTION_MAX = 3;

    /**
     * 初始化管理器
     *
     * @param context    context
     * @param response   蓝牙回调
     * @param bleAction  蓝牙操作
     */
    public BleActionManager(Context context, BleConnection.IResponse response, IBleAction bleAction) {
        this.context = context;
        this.response = response;
        this.bleAction = bleAction;
    }

    /**
     * 管理器开始(发现服务之后)
     *
     * @param gatt                  gatt
     * @param collectRawSamples     是否同时订阅原始采样数据
     * @param gattServiceCallback   服务初始化回调
     */
    public void start(final BluetoothGatt gatt, final boolean collectRawSamples, final Callback gattServiceCallback) {
        bluetoothGatt = gatt;
        handlerGattServices(gatt.getServices(), gattServiceCallback);
        // The queue is cleared before the setup requests are added, so anything queued earlier is
        // dropped and a leftover retry count is zeroed.
        clearRequest();
        bleRequestList.addAll(bleAction.initConnect(context, collectRawSamples));
        doAction();
        // The timer is re-armed on each start. If it fires before getAction finds the queue empty,
        // timeoutRunnable drops the queue and reports OPERATE_FAIL.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, 60000);
    }

    /**
     * 处理蓝牙服务数据（将所有的写入值的Characteristic放入characteristics）
     *
     * @param gattServices gattServices
     */
    private void handlerGattServices(List<BluetoothGattService> gattServices, Callback configureBluetoothCallback) {
        // With a null list nothing changes, not even the map, so characteristics indexed earlier
        // stay.
        if (gattServices != null) {
            characteristics.clear();
            for (BluetoothGattService gattService : gattServices) {
                // Only these six services are indexed. If a characteristic UUID appears in two of
                // them, the later service overwrites the earlier one.
                if (Constants.UUID_HEALTH_THERMOMETER_SERVICE.equals(gattService.getUuid())
                        || Constants.UUID_BATTERY_SERVICE.equals(gattService.getUuid())
                        || Constants.UUID_CUSTOM_SERVICE.equals(gattService.getUuid())
                        || Constants.UUID_CURRENT_TIME_SERVICE.equals(gattService.getUuid())
                        || Constants.UUID_DEVICE_INFORMATION_SERVICE.equals(gattService.getUuid())
                        || Constants.UUID_REFERENCE_TIME_UPDATE_SERVICE.equals(gattService.getUuid())) {
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        characteristics.put(characteristic.getUuid(), characteristic);
                    }
                }
                // The callback runs for every discovered service, including ones not indexed
                // above, always with true.
                configureBluetoothCallback.doCallback(true, gattService);
            }
        }
    }

    /**
     * Cancels the timeout and empties the queue, so nothing more is sent until new requests
     * arrive.
     */
    public void end() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        this.clearRequest();
    }

    public void clearRequest() {
        bleRequestList.clear();
        curBleRequest = null;
        reDoActionCount = 0;
    }

    /**
     * Like every command method below, this appends to the queue and calls doAction. If a request
     * is in flight, the new ones wait for doNextAction. None of them re-arms the timeout.
     */
    public void startMeasure(boolean collectRawSamples) {
        bleRequestList.addAll(bleAction.startMeasure(collectRawSamples));
        doAction();
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel){
        bleRequestList.addAll(bleAction.setAlarm(alarmTimeModel));
        doAction();
    }

    public void getBatteryLevel() {
        bleRequestList.addAll(bleAction.getBatteryLevel());
        doAction();
    }

    public void doOta() {
        bleRequestList.addAll(bleAction.doOta());
        doAction();
    }

    public void makeDeviceSleep() {
        bleRequestList.addAll(bleAction.makeDeviceSleep());
        doAction();
    }

    public void enterDebug(){
        bleRequestList.addAll(bleAction.enterDebugMode());
        doAction();
    }

    public void quitDebug(){
        bleRequestList.addAll(bleAction.quitDebugMode());
        doAction();
    }

    public void triggerBeep(){
        bleRequestList.addAll(bleAction.triggerBeep());
        doAction();
    }

    public void setUnit(boolean useCentigrade){
        bleRequestList.addAll(bleAction.setUnit(useCentigrade));
        doAction();
    }

    /**
     * Ends the in-flight request, zeroes the retry count and sends the next queued request, if
     * any.
     */
    public void doNextAction(){
        reDoActionCount = 0;
        curBleRequest = null;
        doAction();
    }

    /**
     * Resends curBleRequest. Trace: the first call gives count 1 and a resend, the second gives 2
     * and a resend, and the third gives 3, which reaches RE_DO_ACTION_MAX, clears the queue and
     * reports OPERATE_FAIL.
     */
    public void reDoAction(){
        reDoActionCount++;
        doAction();
    }

    private void doAction(){
        if (reDoActionCount > 0) {
            if (reDoActionCount >= RE_DO_ACTION_MAX) {
                clearRequest();
                response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
                Logger.w("ble connect failed, over reDoAction times");
                return;
            } else {
                // With no current request, the retry falls through and the next queued request is
                // sent instead.
                if (curBleRequest != null) {
                    Logger.w("ble reDoAction : " + curBleRequest.getCharacteristicUUID());
                    doInteractive(curBleRequest);
                    return;
                }
            }
        }
        if (curBleRequest == null) {
            doInteractive(getAction());
        }
    }

    private BleRequest getAction() {
        BleRequest request = null;
        if (bleRequestList.size() > 0) {
            request = bleRequestList.remove(0);
        } else {
            // An empty queue means the work has drained, so the timeout is cancelled here.
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        return request;
    }

    private void doInteractive(BleRequest bleRequest) {
        curBleRequest = bleRequest;
        // A null request, from an empty queue, leaves curBleRequest null and sends nothing. When
        // the interaction returns false, the request is skipped and the next one is tried, which
        // can walk through several queued requests in one call.
        if (null != curBleRequest) {
            boolean result = bleGattInteraction.doInteractive(bluetoothGatt, curBleRequest, characteristics, response);
            if (!result) {
                doNextAction();
            }
        }
    }

    public BleRequest getCurBleRequest() {
        return curBleRequest;
    }

    /**
     * Posted only from start.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            clearRequest();
            response.refreshView(BleCallback.BleStatus.OPERATE_FAIL);
        }
    };
}

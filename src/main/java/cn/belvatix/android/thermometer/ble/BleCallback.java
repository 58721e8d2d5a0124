/*
 * Reports each step of scanning, connecting, measuring, unit, battery and OTA work through one
 * method: a BleStatus value plus an Object payload of unfixed type.
 */
package cn.belvatix.android.thermometer.ble;

/**
 * 蓝牙状态回调
 */
public interface BleCallback {

    enum BleStatus {
        SCAN_SUC, SCAN_FAIL,
        SCAN_ADDRESS, SCAN_ADDRESS_SUC, SCAN_ADDRESS_FAIL,
        CONNECTING, DISCONNECTED,
        MEASURE_START, MEASURE_GET, MEASURE_SAMPLE_GET, MEASURE_SAMPLE_GET_COMPLETE,
        GET_BATTERY, GET_UNIT, SET_UNIT,
        ABANDON_VERSION, START_OTA, PROGRESS_OTA, END_OTA,
        OPERATE_FAIL
    }

    void callback(BleStatus state, Object object);
}

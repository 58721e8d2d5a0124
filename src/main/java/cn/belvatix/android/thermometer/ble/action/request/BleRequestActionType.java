/*
 * Lists the three GATT operations a BleRequest can ask for.
 */
package cn.belvatix.android.thermometer.ble.action.request;

/**
 * How a request runs on the GATT: NOTIFY switches on the characteristic's notifications or
 * indications.
 */
public enum BleRequestActionType {
    READ, WRITE, NOTIFY
}

/*
 * Tells how a write request's payload is encoded.
 */
package cn.belvatix.android.thermometer.ble.action.request;

/**
 * Format of a written value: valueInt as UINT16, or the bytes of value.
 */
public enum BleRequestValueType {
    UINT16, BYTES
}

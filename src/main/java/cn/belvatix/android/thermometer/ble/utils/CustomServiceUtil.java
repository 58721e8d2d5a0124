/*
 * Parses slices of the custom read characteristic into static fields, one setter per slice, and
 * getDeviceInfo joins them into a JSON string for debug uploads. Each setter reads only its own
 * bytes and checks the length, so one short read leaves the other values as they were. Values
 * start at 0 and are lost when the process ends.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;

import com.basic.util.ByteUtil;

/**
 * Parts of the custom service's read: byte 0 the unit (UnitServiceUtil), bytes 1-2 the voltage in
 * mV, bytes 3-4 the indoor temperature in hundredths of a degree, byte 5 the restart count.
 * Kept for this process only.
 */
public class CustomServiceUtil {
    private static int currentVoltage;
    private static int indoorTemperature;
    private static int restartTimes;

    public static void setCurrentVoltage(Context context, byte[] data) {
        // Needs at least three bytes; with two or fewer the previous voltage stays.
        if (data != null && data.length > 2) {
            currentVoltage = ByteUtil.getShort(new byte[]{data[1], data[2]});
        }
    }

    public static void setIndoorTemperature(Context context, byte[] data) {
        if (data != null && data.length > 4) {
            // The short cast keeps a temperature below zero negative after widening to int.
            indoorTemperature = (short) ByteUtil.getShort(new byte[]{data[3], data[4]});
        }
    }

    public static void setDebugInfo(Context context, byte[] data) {
        // Byte 5 is masked with 0xFF, so a count of 200 reads as 200 and not -56.
        if (data != null && data.length > 5) {
            restartTimes = data[5] & 0xFF;
        }
    }

    /**
     * The device's debug info as JSON.
     */
    public static String getDeviceInfo() {
        // Values that were never set show as 0, e.g.
        // {"restartTimes":0,"currentVoltage":0,"indoorTemperature":0}.
        return "{\"restartTimes\":" + restartTimes + ",\"currentVoltage\":" + currentVoltage
                + ",\"indoorTemperature\":" + indoorTemperature + "}";
    }
}

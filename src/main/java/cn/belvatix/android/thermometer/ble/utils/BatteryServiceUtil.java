/*
 * Keeps the device battery level: one method reads it from the first byte of a device payload, and
 * a get/set pair stores it as text in the ACache under the key "battery".
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import com.basic.util.ACache;
import com.orhanobut.logger.Logger;

public class BatteryServiceUtil {

    public static int getBatteryLevel(byte[] deviceData) {
        int batteryLevel = 0;

        if (deviceData != null) {
            batteryLevel = (int) deviceData[0];
        }

        return batteryLevel;
    }

    public static int getBatteryLevel(Context context) {
        int val = 0;
        String tab = "battery";
        // A cached value that is absent, empty or not a number gives 0. A parse failure is only
        // logged.
        String value = ACache.get(context).getAsString(tab);
        if (!TextUtils.isEmpty(value)) {
            try {
                val = Integer.parseInt(value);
            } catch(NumberFormatException e) {
                Logger.e("battery NA");
            }
        }
        return val;
    }

    public static void setBatteryLevel(Context context, int value) {
        ACache.get(context).put("battery", "" + value);
    }
}

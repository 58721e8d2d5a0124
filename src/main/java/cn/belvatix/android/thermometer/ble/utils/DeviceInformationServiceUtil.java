/*
 * Stores Device Information strings in SharedPreferences keyed by characteristic UUID, and answers
 * questions from them. DeviceInformationRequest writes the values, while the SN and version
 * getters read them with their matching UUIDs. canOpenAlarm and needOta both depend on the
 * firmware revision having been read at least once, and both treat an empty stored string as
 * unknown.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.Constants;

import java.util.UUID;

/**
 * Device Information service values of the bound thermometer, kept from its last connection.
 */
public class DeviceInformationServiceUtil {
    private static final String TAB = "DEVICE_INFORMATION";

    public static void setData(Context context, UUID uuid, byte[] data) {
        context.getSharedPreferences(TAB, Context.MODE_PRIVATE).edit()
                .putString(uuid.toString(), data == null ? "" : new String(data).trim()).apply();
    }

    private static String getData(Context context, UUID uuid) {
        // Falls back to an empty string, never null.
        return context.getSharedPreferences(TAB, Context.MODE_PRIVATE).getString(uuid.toString(), "");
    }

    public static String getSN(Context context) {
        return getData(context, Constants.UUID_SN);
    }

    public static String getFirmwareVersion(Context context) {
        return getData(context, Constants.UUID_SOFTWARE_REVISION);
    }

    public static String getHardwareVersion(Context context) {
        return getData(context, Constants.UUID_HARDWARE_REVISION);
    }

    /**
     * The alarm is set on the device, so it is offered once a device has told its firmware.
     */
    public static boolean canOpenAlarm(Context context) {
        return !TextUtils.isEmpty(getFirmwareVersion(context));
    }

    /**
     * Whether firmwareVersion (like "3.1.5") is newer than the device's; false while the device's
     * is unknown.
     */
    public static boolean needOta(Context context, String firmwareVersion) {
        // Example: stored "3.1", offered "3.1.5". Parts 0 and 1 match; at part 2 the missing old
        // part counts as 0, so 5 > 0 gives true.
        String current = getFirmwareVersion(context);
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(firmwareVersion)) {
            return false;
        }
        String[] news = firmwareVersion.split("\\.");
        String[] olds = current.split("\\.");
        // Only the offered version's parts are walked, so "3.1" against stored "3.1.5" ends equal
        // and gives false.
        for (int i = 0; i < news.length; i++) {
            // A part that is not a number makes parseInt throw NumberFormatException out of this
            // method.
            int n = Integer.parseInt(news[i].trim());
            int o = i < olds.length ? Integer.parseInt(olds[i].trim()) : 0;
            if (n != o) {
                // The first differing part decides: "3.2" against "3.10" compares 2 with 10 and
                // gives false.
                return n > o;
            }
        }
        return false;
    }
}

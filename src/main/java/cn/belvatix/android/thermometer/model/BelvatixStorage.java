/*
 * Initialises the ActiveAndroid database layer and records in a static flag that this happened, so
 * other code can check isInitFinished before querying.
 */
package cn.belvatix.android.thermometer.model;

import android.content.Context;

import com.activeandroid.ActiveAndroid;

public class BelvatixStorage {
    public enum StorageEvent {
        INIT_STORAGE
    }

    private static boolean initFinish = false;

    public static void initialize(Context context) {
        ActiveAndroid.initialize(context);
        initFinish = true;
    }

    public static boolean isInitFinished() {
        return initFinish;
    }
}

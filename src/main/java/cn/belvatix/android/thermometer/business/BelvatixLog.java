/*
 * Routes Logger output through a SaveLogsTool adapter, logging three stack methods per entry when
 * debuggable and none, without thread info, otherwise.
 */
package cn.belvatix.android.thermometer.business;

import android.content.Context;

import cn.belvatix.android.thermometer.business.log.SaveLogsTool;

import com.orhanobut.logger.Logger;

public class BelvatixLog {

    private static SaveLogsTool saveLogsTool;

    public static void initialize(Context context, String APP_TAG, boolean debuggable) {
        saveLogsTool = new SaveLogsTool(context);
        if (debuggable) {
            Logger.init(APP_TAG).methodCount(3).logAdapter(saveLogsTool);
        } else {
            Logger.init(APP_TAG).methodCount(0).hideThreadInfo().logAdapter(saveLogsTool);
        }
    }

    public static void changeAppState(boolean isStart) {
        // saveLogsTool is set only by initialize, so initialize must run before this.
        saveLogsTool.changeAppState(isStart);
    }
}

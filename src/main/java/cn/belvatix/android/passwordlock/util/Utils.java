/*
 * Checks, through the ActivityManager system service, whether this app's process is in the
 * foreground and whether a given activity class tops the current task. isTopActivity gets its task
 * list from getRunningTask, which returns null when the context is null.
 */
package cn.belvatix.android.passwordlock.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.Iterator;
import java.util.List;

public class Utils {

    /**
     * Only the first process whose name equals the package name decides the answer; if no process
     * matches, the result stays false.
     */
    public static boolean isBackground(Context context) {
        boolean isbackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此app importance ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                // Every importance other than foreground, such as visible or service, counts as
                // background here.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    isbackground = true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    isbackground = false;
                }
                break;
            }
        }
        return isbackground;
    }

    public static boolean isTopActivity(Context context, String name) { //判断栈顶程序
        boolean isTopAct = false;
        // A null list, which comes from a null context, leaves the result false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = getRunningTask(context, 1);
        if (runningTaskInfos != null) {
            ActivityManager.RunningTaskInfo task;
            for (Iterator iterator = runningTaskInfos.iterator(); iterator.hasNext(); ) {
                task = (ActivityManager.RunningTaskInfo) iterator.next();
                Logger.d("isTopActivity:" + task.topActivity.getClassName() + "|" + name);
                // Compares fully qualified class names, so name must include the package, e.g.
                // a.b.MainActivity rather than MainActivity.
                if (task.topActivity.getClassName().equals(name)) {
                    isTopAct = true;
                    break;
                }
            }
        }
        return isTopAct;
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTask(Context context, int maxNum) {
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Requests at most one task, the most recent, so the loop in isTopActivity inspects
            // one entry at most.
            runningTaskInfos = activityManager.getRunningTasks(1);
        }
        return runningTaskInfos;
    }
}

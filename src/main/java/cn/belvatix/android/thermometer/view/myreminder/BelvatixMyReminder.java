/*
 * Holds process-wide notification settings in static fields and starts reminder listening through
 * MyReminderManager; AlarmReceiver reads these settings whenever an alarm fires. Until initialize
 * runs, the getters return null and 0.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import android.content.Context;

/**
 * @description 提醒功能入口类，保存通知相关配置并启动提醒监听.
 */
public class BelvatixMyReminder {
    /**
     * Activity class that opens when a reminder notification is tapped; it is null before
     * initialize.
     */
    private static Class notifyJumpClass;

    private static int pushIcon;

    private static int launchIcon;
    /**
     * 提醒功能初始化入口
     * @param context 上下文
     * @param notifyJumpClass 用于提醒时，通知栏点击跳转的Activity。
     * @param pushIcon 推送进入通知时的Icon
     * @param launchIcon 启动软件时的Icon
     */
    public static void initialize(Context context, Class notifyJumpClass,
                    int pushIcon, int launchIcon) {
        MyReminderManager.getInstance().startListen(context);
        BelvatixMyReminder.notifyJumpClass = notifyJumpClass;
        BelvatixMyReminder.pushIcon = pushIcon;
        BelvatixMyReminder.launchIcon = launchIcon;
    }

    public static Class getNotifyJumpClass() {
            return notifyJumpClass;
    }

    public static int getPushIcon() {
            return pushIcon;
    }

    public static int  getLaunchIcon() {
            return launchIcon;
    }
}

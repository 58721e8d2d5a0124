/*
 * Shared keys: the broadcast action that AlarmReceiver matches, and the page name sent to
 * statistics.
 */
package cn.belvatix.android.thermometer.view.myreminder;

public class Constants {
        /**
         * 提醒闹钟广播的Action
         */
        public static final String ACTION_REMINDER = "cn.belvatix.android.thermometer.view.myreminder.AlarmReceiver";

        /**
         * 我的提醒页面
         */
        public static final String PageMyReminder = "PageMyReminder";
}

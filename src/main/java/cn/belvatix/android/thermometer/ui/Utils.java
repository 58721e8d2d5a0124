/*
 * Two shared UI helpers: one turns a Calendar into a date string built from string resources, and
 * the other signs the user out and restarts the app at the index screen in a fresh task.
 */
package cn.belvatix.android.thermometer.ui;

import android.content.Context;
import android.content.Intent;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.user.UserEvent;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.CommonUtil;

import java.util.Calendar;

public class Utils {

    /**
     * When isTr is false, each of year, month and day is followed by its unit resource; when it is
     * true, the order is day, month, year, joined by the split_ resource. Calendar.MONTH counts
     * from zero, so index 2 prints as 3.
     */
    public static String formatDate(Context context, Calendar cal) {

        if(!CommonUtil.isTr(context)) {
            return String.valueOf(cal.get(Calendar.YEAR))
                    + context.getString(R.string.year)
                    + String.valueOf(cal.get(Calendar.MONTH) + 1)
                    + context.getString(R.string.month)
                    + String.valueOf(cal.get(Calendar.DATE))
                    + context.getString(R.string.date);
        } else {
            return String.valueOf(cal.get(Calendar.DATE))
                    + context.getString(R.string.split_)
                    + String.valueOf(cal.get(Calendar.MONTH) + 1)
                    + context.getString(R.string.split_)
                    + String.valueOf(cal.get(Calendar.YEAR));
        }
    }

    public static void forceLogout(Context context) {
        // SIGN_OUT is posted before the index screen opens. CLEAR_TASK together with NEW_TASK
        // empties the current task, leaving the index screen as its only activity.
        LollypopEventBus.post(new LollypopEvent<>(UserEvent.SIGN_OUT));
        Intent intent = new Intent(context, IndexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

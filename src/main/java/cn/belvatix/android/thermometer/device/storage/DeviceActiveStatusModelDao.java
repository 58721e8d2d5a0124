/*
 * Queries DeviceActiveStatusModel rows for one user: the pending rows oldest first, the oldest
 * pending row, and today's row. It also deletes all of the user's rows.
 */
package cn.belvatix.android.thermometer.device.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class DeviceActiveStatusModelDao {

    //获取所有未上传的默认列表
    public static List<DeviceActiveStatusModel> getList(int userId) {
        return new Select().from(DeviceActiveStatusModel.class)
                .where("userId = ? and upload = ?", userId, false)
                .orderBy("activeTime ASC")
                .execute();
    }

    /**
     * Uses the same filter and order as getList, but returns only the earliest row, or null when
     * there is none.
     */
    public static DeviceActiveStatusModel getFirst(int userId) {
        return new Select().from(DeviceActiveStatusModel.class)
                .where("userId = ? and upload = ?", userId, false)
                .orderBy("activeTime ASC")
                .executeSingle();
    }

    /**
     * Compares activeTime exactly against today's start value, so only rows stored with that
     * day-start value match. The upload flag is not checked here.
     */
    public static DeviceActiveStatusModel getToday(int userId) {
        long time = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
        return new Select().from(DeviceActiveStatusModel.class)
                .where("userId = ? and activeTime = ?", userId, TimeUtil.getTimestamp(time))
                .orderBy("activeTime ASC")
                .executeSingle();
    }

    public static void deleteAll(int userId) {
        ActiveAndroid.execSQL("DELETE FROM DeviceActiveStatusModel WHERE userId=" + userId);
    }
}

/*
 * Static ActiveAndroid queries over the Temperature table, reachable only from the storage
 * package. Calendar lookups calibrate each fetched row through Utils.calibrateTime and filter on
 * calTimeStamp, so what they return carries a calibrated time; getLast, get, the upload queries,
 * findAllData and the custom queries compare stored values and return uncalibrated rows.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import android.database.Cursor;

import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.be.model.Temperature;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Queries on stored temperatures. Timestamps are kept in the zone they were recorded in, so
 * calendar lookups query a day more on each side and match after Utils.calibrateTime.
 */
class TemperatureModelDao {

    /**
     * 86400 seconds, used as the search margin on each side of a range.
     */
    private static final int DAY = 24 * 60 * 60;

    static TemperatureModel getLast(int familyMemberId) {
        // Latest by stored timestamp, which can differ from the latest by calibrated time when
        // readings come from different zones.
        return new Select().from(TemperatureModel.class)
                .where("familyMemberId = ?", familyMemberId).orderBy("timestamp DESC").executeSingle();
    }

    /**
     * Matches the stored timestamp exactly.
     */
    static TemperatureModel get(int familyMemberId, int timestamp) {
        return new Select().from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp = ?", familyMemberId, timestamp).executeSingle();
    }

    static TemperatureModel getByCalTime(int familyMemberId, int calTimeStamp) {
        // Example: calTimeStamp 1000000 searches stored timestamps in [913600, 1086400), then
        // keeps the first row whose calibrated time is exactly 1000000.
        List<TemperatureModel> list = new Select().from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp >= ? and timestamp < ?", familyMemberId, calTimeStamp - DAY, calTimeStamp + DAY)
                .execute();
        return Utils.getSingleFromListByTime(calTimeStamp, list);
    }

    static TemperatureModel getNeedUploadData() {
        // isUpload is stored as an integer, hence the 0; among pending rows the most recently
        // created comes back, or null when none is pending.
        return new Select().from(TemperatureModel.class).where("isUpload = ?", 0).orderBy("createTime DESC").executeSingle();
    }

    static List<TemperatureModel> findNeedUploadData() {
        return new Select().from(TemperatureModel.class).where("isUpload = ?", 0).orderBy("createTime DESC").execute();
    }

    static TemperatureModel getTodayLastTemperatureModel(int familyMemberId) {
        // Today starts at midnight in the device's default zone, as given by TimeUtil, converted
        // to seconds.
        int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        List<TemperatureModel> list = findNormal(today, today + DAY, familyMemberId);
        // findNormal sorts oldest first, so the last element is today's latest reading that is not
        // deleted.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * The readings not deleted whose calibrated time is in [beginDate, endDate), oldest first.
     */
    static List<TemperatureModel> findNormal(int beginDate, int endDate, int familyMemberId) {
        // Deleted rows are dropped in SQL by the bit test, before any calibration.
        List<TemperatureModel> list = new Select().from(TemperatureModel.class)
                .where("familyMemberId = ? and timestamp >= ? and timestamp < ? and (flag & ?) = 0", familyMemberId,
                        beginDate - DAY, endDate + DAY, Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue())
                .execute();
        List<TemperatureModel> inRange = new ArrayList<>();
        for (TemperatureModel bbt : list) {
            int calTime = Utils.calibrateTime(bbt).getCalTimeStamp();
            // The wider SQL window is narrowed here to the exact half-open range on calibrated
            // time.
            if (calTime >= beginDate && calTime < endDate) {
                inRange.add(bbt);
            }
        }
        Collections.sort(inRange, new Comparator<TemperatureModel>() {
            @Override
            public int compare(TemperatureModel lhs, TemperatureModel rhs) {
                // Ascending by calibrated time; equal times keep query order because
                // Collections.sort is stable.
                return lhs.getCalTimeStamp() - rhs.getCalTimeStamp();
            }
        });
        return inRange;
    }

    static List<TemperatureModel> findAllData(int userId) {
        // Every reading of the user, all members and deleted ones included, newest stored
        // timestamp first.
        return new Select().from(TemperatureModel.class).where("userId = ?", userId).orderBy("timestamp DESC").execute();
    }

    /**
     * Distinct UTC days among this member's readings not yet uploaded.
     */
    static int getUnUploadedDays(int familyMemberId) {
        // Example: pending timestamps 0 and 86399 fall on one day and count once; 86400 adds a
        // second day.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "select count(distinct(date(timestamp, 'unixepoch'))) from " + Cache.getTableInfo(TemperatureModel.class).getTableName()
                        + " where familyMemberId = ? and isUpload = ?",
                new String[]{familyMemberId + "", 0 + ""});
        try {
            // An empty result yields 0, and the cursor is closed in every case.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The where and orderBy strings go into SQL as they are.
     */
    static List<TemperatureModel> getCustomList(String where, String orderBy) {
        return new Select().from(TemperatureModel.class).where(where).orderBy(orderBy).execute();
    }

    static TemperatureModel getCustom(String where, String orderBy) {
        return new Select().from(TemperatureModel.class).where(where).orderBy(orderBy).executeSingle();
    }

    static void deleteCustom(String where) {
        new Delete().from(TemperatureModel.class).where(where).execute();
    }

    static void deleteAll() {
        // Removes every row of every user and member.
        new Delete().from(TemperatureModel.class).execute();
    }
}

/*
 * Static query and delete helpers over the BodyStatus table. Time-based lookups fetch rows by raw
 * stored timestamp over a window widened by Constants.SECOND_PER_DAY on each side. calibrateTime
 * then sets each row's calTimeStamp from its stored zone code and the device's default zone, and
 * the rows are filtered and sorted on that calibrated value. Other helpers select by upload flag,
 * user or a caller-supplied clause, count days that still hold unuploaded rows with raw SQL, or
 * delete rows.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import android.database.Cursor;

import cn.belvatix.android.thermometer.bodystatus.Constants;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class BodyStatusModelDao {
    static BodyStatusModel getFromId(Long id) {
        return Model.load(BodyStatusModel.class, id);
    }

    /**
     * The window of one SECOND_PER_DAY on each side is needed because a row's stored timestamp can
     * differ from its calibrated one by a zone offset; only the calibrated time must equal
     * timestamp.
     */
    static BodyStatusModel get(int timestamp, int type, int familyMemberId) {
        int startTime = timestamp - Constants.SECOND_PER_DAY;
        int endTime = timestamp + Constants.SECOND_PER_DAY;
        List<BodyStatusModel> bodyStatusModelList = new Select().from(BodyStatusModel.class)
                .where("timestamp >= ? and timestamp < ? and type = ? and familyMemberId = ?", startTime, endTime, type, familyMemberId).execute();
        // Returns the first exact calibrated match in query order, or null when no row matches.
        return getSingleFromListByTime(timestamp, bodyStatusModelList);
    }

    static BodyStatusModel getNeedUpload() {
        // isUpload is stored as an integer, so 0 selects rows still marked false; the row with the
        // newest insertTime comes first, and executeSingle gives null when there is none.
        return new Select().from(BodyStatusModel.class).where("isUpload = ?", 0).orderBy("insertTime DESC").executeSingle();
    }

    static List<BodyStatusModel> getAllNeedUpload() {
        return new Select().from(BodyStatusModel.class).where("isUpload = ?", 0).orderBy("insertTime DESC").execute();
    }

    static List<BodyStatusModel> getAllData(int userId) {
        return new Select().from(BodyStatusModel.class).where("userId = ?", userId).orderBy("insertTime DESC").execute();
    }

    static List<BodyStatusModel> getBodyStatusList(int familyMemberId, int startTime, int endTime) {
        int newStartTime = startTime - Constants.SECOND_PER_DAY;
        int newEndTime = endTime + Constants.SECOND_PER_DAY;
        List<BodyStatusModel> bodyStatusModelList = new Select().from(BodyStatusModel.class)
                .where("familyMemberId = ? and timestamp >= ? and timestamp < ?", familyMemberId, newStartTime, newEndTime).orderBy("timestamp DESC")
                .execute();
        // The SQL ordering is replaced by a sort on calibrated time. Example: calibrated times
        // 100, 300 and 200 inside [startTime, endTime) come back as 300, 200, 100, while a row
        // whose calibrated time equals endTime is dropped.
        return sortList(getFromListByTime(startTime, endTime, bodyStatusModelList), true);
    }

    static List<BodyStatusModel> getBodyStatusListByType(int familyMemberId, int type, int startTime, int endTime) {
        int newStartTime = startTime - Constants.SECOND_PER_DAY;
        int newEndTime = endTime + Constants.SECOND_PER_DAY;
        List<BodyStatusModel> list = new Select().from(BodyStatusModel.class).where("familyMemberId = ? and type =? and timestamp >= ? and timestamp < ?", familyMemberId, type, newStartTime, newEndTime).orderBy("timestamp DESC")
                .execute();
        return sortList(getFromListByTime(startTime, endTime, list), true);
    }

    static List<BodyStatusModel> getAll(int timestamp, int familyMemberId) {
        int startTime = timestamp - Constants.SECOND_PER_DAY;
        int endTime = timestamp + Constants.SECOND_PER_DAY;

        List<BodyStatusModel> bodyStatusModelList = new Select().from(BodyStatusModel.class)
                .where("timestamp >= ? and timestamp < ? and familyMemberId = ?", startTime, endTime, familyMemberId).execute();
        // Keeps rows of every type whose calibrated time equals timestamp. All kept keys are
        // equal, so the ascending sort leaves them in query order.
        return sortList(getFromListByTime(timestamp, bodyStatusModelList), false);
    }

    /**
     * Unlike the getters, this compares raw stored timestamps with no widening or calibration, so
     * rows are matched by the zone they were saved in.
     */
    static void deleteNoCal(int startTimestamp, int endTimestamp, int familyMemberId) {
        new Delete().from(BodyStatusModel.class).where("timestamp >= ? and timestamp < ? and familyMemberId = ?", startTimestamp, endTimestamp, familyMemberId).execute();
    }


    static void deleteAll() {
        new Delete().from(BodyStatusModel.class).execute();
    }

    static int getUnUploadedDays(int familyMemberId) {
        int count = 0;
        // date(timestamp, 'unixepoch') yields the UTC calendar day, so three unuploaded readings
        // on one UTC day count as 1.
        Cursor mCur = ActiveAndroid.getDatabase().rawQuery(
                "select count(distinct(date(timestamp, 'unixepoch'))) from BodyStatus where familyMemberId = ? and isUpload = ? ", new String[]{familyMemberId + "", 0 + ""});
        mCur.moveToFirst();

        // 数据指针到了游标的末尾,肯定是返回false
        while (!mCur.isAfterLast()) {
            // The aggregate returns one row; if the cursor is empty the loop never runs and count
            // stays 0.
            count = mCur.getInt(0);
            mCur.moveToNext();
        }
        mCur.close();
        Logger.i(count + " bodyStatus failed to upload");
        return count;
    }

    private static void calibrateTime(List<BodyStatusModel> bodyStatusModels) {
        for (BodyStatusModel bodyStatusModel : bodyStatusModels) {
            // Each row is converted from its own stored zone; the default zone ID is read again
            // for every row.
            String orgTimeZoneId = TimeUtil.getTimeZoneIdFromInt(bodyStatusModel.getTimeZone());
            String defaultTimeZoneId = TimeUtil.getDefaultTimeZoneId();
            int calTime = TimeUtil.getTimeByTimeZone(orgTimeZoneId, defaultTimeZoneId, bodyStatusModel.getTimestamp());
            bodyStatusModel.setCalTimeStamp(calTime);
        }
    }

    private static BodyStatusModel getSingleFromListByTime(int timestamp, List<BodyStatusModel> bodyStatusModels) {
        // Sets calTimeStamp on every passed model as a side effect, even on those not returned.
        calibrateTime(bodyStatusModels);
        for (BodyStatusModel bodyStatusModel : bodyStatusModels) {
            if (bodyStatusModel.getCalTimeStamp() == timestamp) return bodyStatusModel;
        }
        return null;
    }


    private static List<BodyStatusModel> getFromListByTime(int timestamp, List<BodyStatusModel> bodyStatusModels) {
        calibrateTime(bodyStatusModels);
        List<BodyStatusModel> trimList = new LinkedList<>();
        for (BodyStatusModel bodyStatusModel : bodyStatusModels) {
            if (bodyStatusModel.getCalTimeStamp() == timestamp) trimList.add(bodyStatusModel);
        }
        return trimList;
    }

    private static List<BodyStatusModel> getFromListByTime(int startTime, int endTime, List<BodyStatusModel> bodyStatusModels) {
        calibrateTime(bodyStatusModels);
        List<BodyStatusModel> trimList = new LinkedList<>();
        for (BodyStatusModel bodyStatusModel : bodyStatusModels) {
            // Half-open range: startTime is included and endTime is excluded.
            if (bodyStatusModel.getCalTimeStamp() >= startTime && bodyStatusModel.getCalTimeStamp() < endTime)
                trimList.add(bodyStatusModel);
        }
        return trimList;
    }

    /**
     * 排列集合
     */

    public static List<BodyStatusModel> sortList(List<BodyStatusModel> list, final boolean descending) {
        // Sorts the passed list in place by calTimeStamp and returns that same list. Callers must
        // run calibrateTime first; otherwise every key is 0 and the stable sort keeps the input
        // order. Example: with keys 5 and 9, descending yields 9 then 5, and ascending yields 5
        // then 9.
        Collections.sort(list, new Comparator<BodyStatusModel>() {
            @Override
            public int compare(BodyStatusModel lhs, BodyStatusModel rhs) {
                if (descending)return lhs.getCalTimeStamp() > rhs.getCalTimeStamp() ? -1 : (lhs
                        .getCalTimeStamp() == rhs.getCalTimeStamp() ? 0 : 1);
                else
                    return lhs.getCalTimeStamp() > rhs.getCalTimeStamp() ? 1 : (lhs
                            .getCalTimeStamp() == rhs.getCalTimeStamp() ? 0 : -1);
            }
        });
        return list;
    }

    /**
     * where and orderBy are inserted as raw SQL fragments with no bound arguments, so callers must
     * supply complete, valid clauses.
     */
    public static List<BodyStatusModel> getCustomList(String where, String orderBy) {
        return new Select().from(BodyStatusModel.class)
                .where(where).orderBy(orderBy).execute();
    }

    /**
     * Same as getCustomList but returns only the first row, or null when nothing matches.
     */
    public static BodyStatusModel getCustom(String where, String orderBy) {
        return new Select().from(BodyStatusModel.class)
                .where(where).orderBy(orderBy).executeSingle();
    }

    /**
     * Removes every row matching the raw clause.
     */
    public static void deleteCustom(String where) {
        new Delete().from(BodyStatusModel.class)
                .where(where).execute();
    }
}

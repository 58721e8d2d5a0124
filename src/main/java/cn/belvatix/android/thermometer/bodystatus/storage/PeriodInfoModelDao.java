/*
 * Loads one member's cycle rows into a static cache, converts their times to the current zone, and
 * rebuilds the rows from server data. getAllPeriodInfoModel runs the query only when the cache is
 * empty, then recalibrates the same objects whenever TimeZone.getDefault() reports a different id
 * than at the last calibration. rebuildAllPeriodInfoModel deletes and re-inserts a member's
 * PeriodInfoModel and linked PeriodMetaInfo rows in one transaction, then clears and reloads the
 * cache. clearCache is the only other way to force a new query.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import cn.belvatix.be.model.PeriodInfo;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.TimeZone;

class PeriodInfoModelDao {

    /**
     * One list for the whole process, not per member: once filled it is returned for any
     * familyMemberId until clearCache runs.
     */
    private static List<PeriodInfoModel> list;

    /**
     * Zone id from the last calibrateTime run; a different current id triggers recalibration.
     */
    private static String lastCalZoneId;

    public static void clearCache (){
        list = null;
    }

    /**
     * Looks up by the model's row id; executeSingle yields the first match, or null when no meta
     * row is linked.
     */
    static PeriodMetaInfo getMetaInfo(PeriodInfoModel periodInfoModel) {
        return new Select().from(PeriodMetaInfo.class).where("periodInfoId = ?",periodInfoModel.getId()).executeSingle();
    }

    /**
     * The list handed back is the cached list itself (or a reversal of it), so later recalibration
     * changes the cal* values seen by earlier callers too. Right after a fresh query the zone
     * check below matches and does nothing.
     */
    static List<PeriodInfoModel> getAllPeriodInfoModel(int familyMemberId,boolean desc) {
        if (list == null) {
            list =  new Select().from(PeriodInfoModel.class).where("memberId = ?",familyMemberId).orderBy("menstruationStartTime ASC").execute();
            calibrateTime(list);
            lastCalZoneId = TimeZone.getDefault().getID();
        }
        if (!TimeZone.getDefault().getID().equals(lastCalZoneId)) {
            calibrateTime(list);
            lastCalZoneId = TimeZone.getDefault().getID();
        }

        return desc ? CommonUtil.reverseList(list) : list;
    }

    /**
     * Replaces all of a member's cycles with the server list. The deletes run inside the
     * transaction, so a failure partway keeps this member's old rows.
     */
    static void rebuildAllPeriodInfoModel(List<PeriodInfo> periodInfoList,int memberId) {
        Logger.d("rebuild period info");
        ActiveAndroid.beginTransaction();
        try {
            // This deletes only the PeriodMetaInfo rows linked to this member's cycles.
            List<PeriodInfoModel> oldModels = new Select().from(PeriodInfoModel.class).where("memberId = ?",memberId).execute();
            for (PeriodInfoModel oldModel : oldModels) {
                new Delete().from(PeriodMetaInfo.class).where("periodInfoId = ?",oldModel.getId()).execute();
            }
            new Delete().from(PeriodInfoModel.class).where("memberId = ?",memberId).execute();

            // The model is stored with the meta info twice: as JSON in its own column and as a
            // PeriodMetaInfo row linked by the id that save() returns.
            for (PeriodInfo periodInfo : periodInfoList) {
                String jsonStr = GsonUtil.getGson().toJson(periodInfo);
                PeriodInfoModel model = GsonUtil.getGson().fromJson(jsonStr, PeriodInfoModel.class);
                model.setLocalMetaInfo(periodInfo.getMetaInfo());
                Logger.d("meta info: "+ model.getServerMetaInfo());

                model.setMemberId(memberId);
                // The returned row id becomes periodInfoId in the linked meta row, so the model
                // must be saved before that row is built.
                long id = model.save();

                String jsonMeta = GsonUtil.getGson().toJson(periodInfo.getMetaInfo());
                PeriodMetaInfo periodMetaInfo = GsonUtil.getGson().fromJson(jsonMeta, PeriodMetaInfo.class);
                // getMetaInfo() and its position must be non-null; an exception here skips
                // setTransactionSuccessful, so every change since beginTransaction is rolled back.
                periodMetaInfo.setPositionType(periodInfo.getMetaInfo().getPosition().getValue());
                periodMetaInfo.setPeriodInfoId(id);
                // Stage is optional: when it is null, stageType keeps the int default 0.
                if (periodInfo.getMetaInfo().getStage() != null)
                    periodMetaInfo.setStageType(periodInfo.getMetaInfo().getStage().getValue());
                periodMetaInfo.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Drops the cached list so the reload below queries the rows just written; the cache then
        // holds this member's cycles.
        clearCache();
        getAllPeriodInfoModel(memberId,false);
    }

    /**
     * Converts five stored times per model and writes only the in-memory cal* fields, so nothing
     * here reaches the database; the log line reports the elapsed milliseconds.
     */
    private static void calibrateTime(List<PeriodInfoModel> list){
        long startMillis = System.currentTimeMillis();
        for (PeriodInfoModel periodInfoModel : list) {
            int newTime = TimeUtil.getTimeByTimeZone(TimeUtil.getUserDefaultTimeZoneId(),TimeUtil.getDefaultTimeZoneId(),periodInfoModel.getMenstruationStartTime());
            periodInfoModel.setCalMenstruationStartTime(newTime);

            newTime = TimeUtil.getTimeByTimeZone(TimeUtil.getUserDefaultTimeZoneId(),TimeUtil.getDefaultTimeZoneId(),periodInfoModel.getMenstruationEndTime());
            periodInfoModel.setCalMenstruationEndTime(newTime);

            newTime = TimeUtil.getTimeByTimeZone(TimeUtil.getUserDefaultTimeZoneId(),TimeUtil.getDefaultTimeZoneId(),periodInfoModel.getOvulationTime());
            periodInfoModel.setCalOvulationTime(newTime);

            newTime = TimeUtil.getTimeByTimeZone(TimeUtil.getUserDefaultTimeZoneId(),TimeUtil.getDefaultTimeZoneId(),periodInfoModel.getFertileWindowStartTime());
            periodInfoModel.setCalFertileWindowStartTime(newTime);

            newTime = TimeUtil.getTimeByTimeZone(TimeUtil.getUserDefaultTimeZoneId(),TimeUtil.getDefaultTimeZoneId(),periodInfoModel.getFertileWindowEndTime());
            periodInfoModel.setCalFertileWindowEndTime(newTime);
        }
        Logger.d("timezone convert cal periodinfo: "+(System.currentTimeMillis()-startMillis));
    }

}

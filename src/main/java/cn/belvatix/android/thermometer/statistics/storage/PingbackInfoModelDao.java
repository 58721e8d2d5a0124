/*
 * Static helpers that store statistics counters in the local PingbackInfoModel table and read them
 * back. Saving first looks up a row by user, timestamp, widget and type, then either inserts it or
 * adds to its value. getAllModels and deleteModels let a caller fetch a user's rows, convert them
 * with getServerModel, and delete them afterwards.
 */
package cn.belvatix.android.thermometer.statistics.storage;

import cn.belvatix.be.model.pingback.PingbackInfo;

import com.activeandroid.query.Select;

import java.util.List;

public class PingbackInfoModelDao {

    /**
     * Copies user, type, value, timestamp and widget; insertTimestamp and the row id are left out.
     */
    public static PingbackInfo getServerModel(PingbackInfoModel model) {
        PingbackInfo pingbackInfo = new PingbackInfo();
        pingbackInfo.setUserId(model.getUserId());
        pingbackInfo.setStatisticsType(model.getStatisticsType());
        pingbackInfo.setStatisticsValue(model.getStatisticsValue());
        pingbackInfo.setTimestamp(model.getTimestamp());
        pingbackInfo.setWidget(model.getWidget());
        return pingbackInfo;
    }

    /**
     * 保存统计记录，已有相同记录时累加统计值
     */
    public static void savePingbackInfo(int uid, int timestamp, String widget, int statisticsType, int statisticsValue) {
        // For example, saving value 3 and then value 2 with the same uid, timestamp, widget and
        // type leaves one row with value 5.
        PingbackInfoModel pingbackInfoModel = PingbackInfoModelDao.getModel(uid, timestamp, widget, statisticsType);
        if (pingbackInfoModel == null) {
            pingbackInfoModel = new PingbackInfoModel();
            pingbackInfoModel.setWidget(widget);
            pingbackInfoModel.setTimestamp(timestamp);
            pingbackInfoModel.setUserId(uid);
            pingbackInfoModel.setStatisticsValue(statisticsValue);
            pingbackInfoModel.setStatisticsType(statisticsType);
            pingbackInfoModel.save();
        }
        else {
            // The second save updates the existing row in place, because the model already has an
            // id from the query.
            int total = pingbackInfoModel.getStatisticsValue();
            total = total + statisticsValue;
            pingbackInfoModel.setStatisticsValue(total);
            pingbackInfoModel.save();
        }
    }

    /**
     * 获取一条记录
     */
    public static PingbackInfoModel getModel(int uid, int timestamp, String pagerName, int statisticsType) {
        // executeSingle returns null when no row matches, and savePingbackInfo relies on that null
        // to decide whether to insert.
        return new Select().from(PingbackInfoModel.class).where("userId = ? and timestamp = ? and widget= ? and statisticsType = ?", uid, timestamp, pagerName, statisticsType).executeSingle();
    }

    public static List<PingbackInfoModel> getAllModels(int uid){
        // Matches on user only, so rows of every timestamp, widget and type are returned.
        return new Select().from(PingbackInfoModel.class).where("userId = ? ", uid).execute();
    }

    public static void deleteModels(List<PingbackInfoModel> pingbackInfoModels){
        for(PingbackInfoModel pingbackInfoModel : pingbackInfoModels){
            // Each row is deleted with its own delete call, one per list element; an empty list
            // does nothing.
            pingbackInfoModel.delete();
        }
    }
}

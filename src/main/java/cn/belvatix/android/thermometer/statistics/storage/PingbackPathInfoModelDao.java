/*
 * Static helpers for the PingbackPathInfoModel table, which records page-to-page jumps. Each jump
 * is saved as its own row. Rows can be fetched per user, converted to PingbackPathInfo with
 * getServerModel, and deleted.
 */
package cn.belvatix.android.thermometer.statistics.storage;

import cn.belvatix.be.model.pingback.PingbackPathInfo;

import com.activeandroid.query.Select;

import java.util.List;

public class PingbackPathInfoModelDao {


    /**
     * Copies user, timestamp, fromPage and toPage into the server-side object.
     */
    public static PingbackPathInfo getServerModel(PingbackPathInfoModel model) {
        PingbackPathInfo pingbackInfo = new PingbackPathInfo();
        pingbackInfo.setUserId(model.getUserId());
        pingbackInfo.setTimestamp(model.getTimestamp());
        pingbackInfo.setFromPage(model.getFromPage());
        pingbackInfo.setToPage(model.getToPage());
        return pingbackInfo;
    }


    public static List<PingbackPathInfoModel> getAllModels(int uid){
        // Filters on userId alone, so every jump of that user comes back.
        return new Select().from(PingbackPathInfoModel.class).where("userId = ? ", uid).execute();
    }

    public static void deleteModels(List<PingbackPathInfoModel> pingbackInfoModels){
        for(PingbackPathInfoModel pingbackInfoModel : pingbackInfoModels){
            pingbackInfoModel.delete();
        }
    }

    /**
     * 保存两个页面之间的跳转
     * @param uid 用户id
     * @param timestamp 时间戳
     * @param fromPage 上一个页面的页面名
     * @param toPage 当前页面名
     */
    public static void savePingbackPathInfo(int uid, int timestamp, String fromPage, String toPage) {
        // Unlike savePingbackInfo, this never looks for an existing row, so two identical jumps
        // become two rows.
        PingbackPathInfoModel pathModel = new PingbackPathInfoModel();
        pathModel.setToPage(toPage);
        pathModel.setFromPage(fromPage);
        pathModel.setUserId(uid);
        pathModel.setTimestamp(timestamp);
        pathModel.save();
    }

}

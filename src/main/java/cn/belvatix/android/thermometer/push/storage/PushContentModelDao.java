package cn.belvatix.android.thermometer.push.storage;

import cn.belvatix.be.model.PushContents;

import com.activeandroid.query.Select;

import java.util.List;

/**
 * Purpose: 推送列表数据库操作
 */
class PushContentModelDao {

    /**
     * 根据推送Id获取推送内容
     */
    static PushContentModel get(long id) {
        return new Select().from(PushContentModel.class).where("Id = ?", id)
                .executeSingle();
    }


    /**
     * 获取指定条数的推送列表信息
     *
     * @param pageSize   读取多少条
     * @param pageNumber 第几页
     * @return List<PushContentModel>
     */
    static List<PushContentModel> getPushDataList(int pageSize, int pageNumber) {
        // Newest first; the rows of earlier pages are read and skipped.
        List<PushContentModel> list = new Select().from(PushContentModel.class)
                .limit(pageNumber * pageSize).orderBy("Id DESC").execute();
        return list.subList(Math.min((pageNumber - 1) * pageSize, list.size()), list.size());
    }

    static List<PushContentModel> getPushCenterList(int pageSize, int pageNumber) {
        // Same paging as getPushDataList, but only ACTIVITY, REBATE and MICRO_CLASS_REWARD
        // rows, matched on their stored type value.
        List<PushContentModel> list = new Select().from(PushContentModel.class).where("( " + "type" + " = ? or " +
                "type" + " = ? or " +
                "type" + " = ?)",
                PushContents.Type.ACTIVITY.getValue(), PushContents.Type.REBATE.getValue(), PushContents.Type
                        .MICRO_CLASS_REWARD.getValue())
                .limit(pageNumber * pageSize).orderBy("Id DESC").execute();
        return list.subList(Math.min((pageNumber - 1) * pageSize, list.size()), list.size());
    }
}

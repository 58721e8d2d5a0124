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
     * @param offset     读取多少条
     * @param pageNumber 第几页
     * @return List<PushContentModel>
     */
    static List<PushContentModel> getPushDataList(int offset, int pageNumber) {
        // Pages by the Id column, not by row position: pageNumber 2 with offset 10 keeps Id > 10,
        // newest first, up to 10 rows. Deleted rows leave gaps, so pages may overlap.
        return new Select().from(PushContentModel.class).where("Id > ?", (pageNumber - 1) * offset)
                .limit(offset).orderBy("Id DESC").execute();
    }

    static List<PushContentModel> getPushCenterList(int offset, int pageNumber) {
        // Same Id paging as getPushDataList, but only ACTIVITY, REBATE and MICRO_CLASS_REWARD
        // rows, matched on their stored type value.
        return new Select().from(PushContentModel.class).where("Id > ? and ( " + "type" + " = ? or " +
                "type" + " = ? or " +
                "type" + " = ?)", (pageNumber - 1) * offset,
                PushContents.Type.ACTIVITY.getValue(), PushContents.Type.REBATE.getValue(), PushContents.Type
                        .MICRO_CLASS_REWARD.getValue())
                .limit(offset).orderBy("Id DESC").execute();
    }
}

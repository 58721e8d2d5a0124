/*
 * Keeps tip rows in the ActiveAndroid table for TipModel, with one in-memory list cached per tip
 * type. Reads go through getTips, which loads a type's rows from the database on first use.
 * updateTips turns server Tip objects into TipModel rows, carries over the stored timestamp of any
 * row with the same tip id, replaces that type's rows in one transaction, and then reloads the
 * cache so later reads see the new rows.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import cn.belvatix.be.model.Tip;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

class TipModelDao {
    /**
     * Per-type caches; null means not loaded yet, and refreshTips sets one back to null before
     * reloading it.
     */
    private static List<TipModel> commonList;
    private static List<TipModel> specificList;

    /**
     * Returns the cached list for the type, querying the database only while that cache is null; a
     * type other than the two handled returns null.
     */
    static List<TipModel> getTips(Tip.TipType tipType) {
        List<TipModel> tips = null;
        switch (tipType) {
            case COMMON_TIP:
                if (commonList == null) {
                    commonList = getTipListFromDb(tipType);
                }
                tips = commonList;
                break;
            case SPECIFIC_TIP:
                if (specificList == null) {
                    specificList = getTipListFromDb(tipType);
                }
                tips = specificList;
                break;
            default:
                break;
        }
        return tips;
    }

    private static List<TipModel> getTipListFromDb(Tip.TipType tipType) {
        return new Select()
                .from(TipModel.class)
                .where("type = ?", tipType)
                .execute();
    }

    /**
     * Uncached lookup of rows whose timestamp column equals the given value.
     */
    static List<TipModel> getTipListFromDbByTimestamp(int timestamp) {
        return new Select()
                .from(TipModel.class)
                .where("timestamp = ?", timestamp)
                .execute();
    }

    static void updateTips(List<Tip> tipList, Tip.TipType tipType) {
        if (tipList != null) {
            List<TipModel> oldList = getTips(tipType);
            List<TipModel> tipModels = new ArrayList<>();
            for (Tip tip : tipList) {
                String json = GsonUtil.getGson().toJson(tip);
                // Fields are copied by serializing the Tip to JSON and reading it back as a
                // TipModel, so they match by serialized name; the server id is then set separately
                // as tipId.
                TipModel tipModel = GsonUtil.getGson().fromJson(json, TipModel.class);
                tipModel.setTipId(tip.getId());
                if (oldList != null) {
                    int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()));
                    // A new tip whose id matches a stored row takes that row's timestamp; a tip
                    // with no match keeps whatever timestamp the JSON gave it.
                    for (TipModel old : oldList) {
                        if (old.getTipId() == tipModel.getTipId()) {

                            if (tipType.equals(Tip.TipType.COMMON_TIP)) {
                                tipModel.setTimestamp(today);
                            }

                            tipModel.setTimestamp(old.getTimestamp());
                            break;
                        }
                    }
                }
                tipModels.add(tipModel);
            }

            // The delete runs inside the save transaction, so a failed save keeps this type's old
            // rows.
            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(TipModel.class).where("type = ?", tipType).execute();
                for (TipModel tipModel : tipModels) {
                    tipModel.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            // Clears and reloads this type's cache so it reflects the rows just saved.
            refreshTips(tipType);
        }
    }

    private static void refreshTips(Tip.TipType tipType) {
        switch (tipType) {
            case COMMON_TIP:
                commonList = null;
                break;
            case SPECIFIC_TIP:
                specificList = null;
                break;
            default:
                break;
        }
        getTips(tipType);
    }
}

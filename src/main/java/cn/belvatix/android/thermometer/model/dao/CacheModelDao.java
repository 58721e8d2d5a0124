/*
 * Hands out one shared CacheModel row. The row is loaded lazily from the database on first call,
 * using a lock on CacheModel.class with a second check inside.
 */
package cn.belvatix.android.thermometer.model.dao;

import cn.belvatix.android.thermometer.model.CacheModel;

import com.activeandroid.query.Select;

public class CacheModelDao {

    private static CacheModel cacheModel;

    public static CacheModel get() {
        if (cacheModel == null) {
            synchronized (CacheModel.class) {
                if (cacheModel == null) {
                    cacheModel = new Select().from(CacheModel.class).executeSingle();
                    // An empty table gets a new row saved at once, so later calls reuse that
                    // stored instance.
                    if (cacheModel == null) {
                        cacheModel = new CacheModel();
                        cacheModel.save();
                    }
                }
            }
        }
        return cacheModel;
    }
}

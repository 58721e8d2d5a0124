// Stand-in for ActiveAndroid's Model: one row of the table its subclass's @Table names, inserted or updated by Id on save.
package com.activeandroid;

import android.database.SQLException;

import com.activeandroid.query.Select;

public abstract class Model {
    Long mId;

    /**
     * Null until the row is first saved.
     */
    public final Long getId() {
        return mId;
    }

    /**
     * Returns the row's Id, or -1 when SQLite refuses the row (such as a unique-group conflict).
     */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        try {
            if (mId == null) {
                mId = info.insert(this);
                Cache.addEntity(info.getTableName(), this);
            } else {
                info.update(this);
            }
            return mId;
        } catch (SQLException e) {
            android.util.Log.e("ActiveAndroid", "save failed: " + e.getMessage());
            return -1L;
        }
    }

    /**
     * The deleted instance stays in the Cache and no content change is notified, unlike
     * ActiveAndroid, which removes it from the cache and notifies observers of the table's URI.
     */
    public final void delete() {
        Cache.openDatabase().execSQL("DELETE FROM \"" + Cache.getTableInfo(getClass()).getTableName() + "\" WHERE Id = ?",
                new Object[]{mId});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj != null && obj.getClass() == getClass() && mId != null && mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * getClass().hashCode() + mId.hashCode();
    }
}

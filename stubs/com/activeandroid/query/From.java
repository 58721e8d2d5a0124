// Stand-in for ActiveAndroid's From: the where clause, order and limit of a Select or Delete, run on SQLite with the arguments bound.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args = new String[0];
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = TableInfo.toArgument(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The rows found, in order; a Delete returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = Cache.getTableInfo(type);
        String sql = " FROM \"" + info.getTableName() + "\""
                + (where != null ? " WHERE " + where : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "")
                + (limit != null ? " LIMIT " + limit : "");
        if (delete) {
            // No ContentResolver change is notified after the delete, unlike ActiveAndroid, whose
            // delete notifies observers of the table's content URI.
            Cache.openDatabase().execSQL("DELETE" + sql, args);
            return null;
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT *" + sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add((T) info.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first row found, or null.
     */
    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }
}

// Stand-in for ActiveAndroid's Cache: the open database, the tables made in it and one instance per loaded row.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.LruCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    /**
     * The database name is fixed here, unlike ActiveAndroid, which takes it from the manifest's
     * AA_DB_NAME meta-data and falls back to this name only when that is absent.
     */
    private static final String DATABASE_NAME = "Application.db";
    private static volatile SQLiteDatabase database;
    private static final Map<Class<? extends Model>, TableInfo> tables = new ConcurrentHashMap<>();
    private static final LruCache<String, Model> entities = new LruCache<>(1024);

    private Cache() {
    }

    /**
     * Opens the app's database and makes the tables of the models the manifest's AA_MODELS
     * meta-data names (comma separated); any other model's table is made on its first use.
     */
    static synchronized void initialize(Context context) {
        // A second call closes the open database and starts again with empty tables and cache,
        // unlike ActiveAndroid, which ignores any call after the first.
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        tables.clear();
        entities.evictAll();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String models = metaData == null ? null : metaData.getString("AA_MODELS");
            if (models != null) {
                for (String name : models.split(",")) {
                    getTableInfo(Class.forName(name.trim(), false, context.getClassLoader()).asSubclass(Model.class));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SQLiteDatabase openDatabase() {
        return database;
    }

    /**
     * No lock is held while the table is made, so a thread waiting for another's transaction
     * blocks no one.
     */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            database.execSQL(info.createSql());
            // A table made inside a transaction is gone again if the transaction rolls back.
            if (!database.inTransaction()) {
                tables.put(type, info);
            }
        }
        return info;
    }

    static Model getEntity(String table, long id) {
        return entities.get(table + "@" + id);
    }

    static void addEntity(String table, Model model) {
        entities.put(table + "@" + model.getId(), model);
    }

    /**
     * Forgets the loaded instances, so the next query makes new ones.
     */
    public static void clear() {
        entities.evictAll();
    }
}

/*
 * Stores string values by key in a private "ACache" SharedPreferences file; each get call builds a
 * fresh wrapper around that file.
 */
package com.basic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量缓存: strings kept across restarts; getAsString gives null for a key never put.
 */
public class ACache {
    private final SharedPreferences preferences;

    private ACache(Context context) {
        preferences = context.getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        return new ACache(context);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after put sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getAsString(String key) {
        return preferences.getString(key, null);
    }
}

/*
 * Keeps one app-wide language choice. changeAppLanguage stores a language tag in private
 * preferences, and onAttach reads it back and applies it to a context. A single static instance
 * serves all callers. initAttach also registers a receiver for system locale changes before
 * attaching.
 */
package com.basic.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 多语言: the language chosen in the app is kept in preferences and applied to every context
 * handed in; with no choice the system language is used.
 */
public class LanguageManager {
    private static final String PREFERENCES = "language";
    private static final String KEY_LOCALE = "locale";
    private static final LanguageManager instance = new LanguageManager();

    public static LanguageManager getInstance() {
        return instance;
    }

    /**
     * Sets the chosen language on the context's own resources and returns a context built for it.
     */
    public Context onAttach(Context base) {
        Locale locale = getLocale(base);
        // Also sets the JVM-wide default locale, so any formatting that uses Locale.getDefault
        // follows the chosen language.
        Locale.setDefault(locale);
        // Copies the current configuration before changing it, so the context's own configuration
        // object is not edited in place.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
        return base.createConfigurationContext(config);
    }

    /**
     * Application variant of onAttach; the receiver hears system language changes.
     */
    public Context initAttach(Context base, LanguageChangeReceiver receiver) {
        base.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        return onAttach(base);
    }

    public Context changeAppLanguage(Context context, Locale locale) {
        // commit writes synchronously, so the tag is already stored when onAttach reads it back on
        // the next line.
        preferences(context).edit().putString(KEY_LOCALE, locale.toLanguageTag()).commit();
        return onAttach(context);
    }

    public Locale getLocale(Context context) {
        String tag = preferences(context).getString(KEY_LOCALE, null);
        // Tags round-trip through toLanguageTag and forLanguageTag: Locale.SIMPLIFIED_CHINESE is
        // stored as zh-CN and read back equal.
        return tag == null ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(tag);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public abstract static class LanguageChangeReceiver extends BroadcastReceiver {
    }
}

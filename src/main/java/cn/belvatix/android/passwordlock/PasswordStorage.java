/*
 * Keeps the lock password and a fingerprint flag in a private SharedPreferences file named after
 * the package. The password is passed with the package name to AESUtil.encrypt before it is saved.
 * encryptPassword makes the same call, so its result has the same form as the value save writes.
 */
package cn.belvatix.android.passwordlock;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.android.passwordlock.util.AESUtil;

class PasswordStorage {

    /**
     * Appended to the package name: a package com.example gives the file com.example_pwd.
     */
    private static final String PREFS_NAME_SUFFIX = "pwd";

    private static final String PASSWORD_USE_FINGERPRINT = "use_fingerprint";

    private static final String PASSWORD_KEY = "abc_pwd";

    /**
     * 保存密码
     * @param context
     * @param password
     */
    public static void save(Context context, String password) {

        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(PASSWORD_KEY, AESUtil.encrypt(context.getPackageName(), password));
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption throws, the password is stored as given, so get returns it
            // unencrypted.
            editor.putString(PASSWORD_KEY, password);
        }
        // apply writes to disk in the background, but later reads from these preferences see the
        // new value at once.
        editor.apply();
    }

    /**
     * 获取密码
     * @param context
     * @return
     */
    public static String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        // Returns the stored form that save wrote, not the typed password. Returns null if nothing
        // was saved or after clear.
        return prefs.getString(PASSWORD_KEY, null);
    }

    /**
     * 加密密码
     * @param context
     * @param password
     * @return
     */
    public static String encryptPassword(Context context, String password) {
        // Returns the input if encryption throws, the same as what save stores in that case.
        String after = password;
        try {
            after = AESUtil.encrypt(context.getPackageName(), password);
        } catch (Exception ignore) {
        }
        return after;
    }

    /**
     * 设置是否开启指纹解锁
     * @param context
     * @param use
     */
    public static void setUseFingerprint(Context context, boolean use) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PASSWORD_USE_FINGERPRINT, use);
        editor.apply();
    }

    public static boolean isUseFingerprint(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        // Defaults to false if the flag was never set or after clear.
        return prefs.getBoolean(PASSWORD_USE_FINGERPRINT, false);
    }

    /**
     * 清除密码
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        // Removes every key in the file, the fingerprint flag as well as the password.
        prefs.edit().clear().apply();
    }

    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_" + PREFS_NAME_SUFFIX;
    }
}

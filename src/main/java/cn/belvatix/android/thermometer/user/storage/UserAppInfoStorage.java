/*
 * Stores the user's UserAppInfo as JSON in a private SharedPreferences file and keeps a static
 * cached copy. getUserAppInfo lazily loads the cache and, when nothing is stored, builds a default
 * from the current user id and app flag. updataUserAppInfo merges non-empty fields into the cache
 * and persists them through saveUserAppInfo, clearUserAppInfo resets both copies, and
 * cloneUserAppInfo returns a detached copy.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.UserAppInfo;

import com.google.gson.Gson;

public class UserAppInfoStorage {
    private static final String APP_INFO = "appUserInfo";
    /**
     * Shared cache; null means not yet loaded or cleared, and only the lazy load, save and update
     * paths set it.
     */
    private static UserAppInfo singleInfo = null;
    private static Gson gson = new Gson();

    public static void saveUserAppInfo(Context context, UserAppInfo appInfo) {
        singleInfo = appInfo;
        SharedPreferences prefs = context.getSharedPreferences(APP_INFO, 0);
        String json = gson.toJson(appInfo);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(APP_INFO, json);
        editor.commit();
    }

    public static UserAppInfo getUserAppInfo(Context context) {
        if (singleInfo == null) {
            SharedPreferences prefs = context.getSharedPreferences(APP_INFO, 0);
            String json = prefs.getString(APP_INFO, null);
            singleInfo = gson.fromJson(json, UserAppInfo.class);
        }
        UserAppInfo appInfo;
        if (singleInfo == null) {
            // Nothing stored yet: return a fresh, uncached default
            appInfo = new UserAppInfo();
            appInfo.setUserId(UserBusinessManager.getInstance().getUserId());
            appInfo.setAppFlag(BelvatixNetwork.getAppFlag().getValue());
        } else {
            appInfo = singleInfo;
        }
        return appInfo;
    }

    public static void updataUserAppInfo(Context context, UserAppInfo userAppInfo) {
        // Unlike a plain getUserAppInfo call, this caches the default object when nothing was
        // stored, so the merge below always has a non-null target.
        if (singleInfo == null) {
            singleInfo = getUserAppInfo(context);
        }
        // Zero and empty values are skipped, so they cannot overwrite stored values; appVersion,
        // phoneType, phoneOSVersion and carrier are never merged here and change only through
        // saveUserAppInfo.
        if (userAppInfo.getId() != 0) {
            singleInfo.setId(userAppInfo.getId());
        }
        if (userAppInfo.getUserId() != 0) {
            singleInfo.setUserId(userAppInfo.getUserId());
        }
        if (userAppInfo.getAppFlag() != 0) {
            singleInfo.setAppFlag(userAppInfo.getAppFlag());
        }
        if (!TextUtils.isEmpty(userAppInfo.getLcId())) {
            singleInfo.setLcId(userAppInfo.getLcId());
        }
        if (!TextUtils.isEmpty(userAppInfo.getPhoneId())) {
            singleInfo.setPhoneId(userAppInfo.getPhoneId());
        }
        if (!TextUtils.isEmpty(userAppInfo.getWeixinId())) {
            singleInfo.setWeixinId(userAppInfo.getWeixinId());
        }
        if (!TextUtils.isEmpty(userAppInfo.getWeiboId())) {
            singleInfo.setWeiboId(userAppInfo.getWeiboId());
        }
        if (!TextUtils.isEmpty(userAppInfo.getQqId())) {
            singleInfo.setQqId(userAppInfo.getQqId());
        }
        saveUserAppInfo(context, singleInfo);
    }

    public static void clearUserAppInfo(Context context) {
        singleInfo = null;
        SharedPreferences prefs = context.getSharedPreferences(APP_INFO, 0);
        // The key is overwritten rather than removed, and singleInfo is set to null so the next
        // read goes back to the preferences.
        prefs.edit().putString(APP_INFO, "").commit();
    }

    /**
     * Copies each field into a new UserAppInfo, so edits to the copy leave the cached instance
     * untouched until it is saved or merged.
     */
    public static UserAppInfo cloneUserAppInfo(UserAppInfo info) {
        UserAppInfo appInfo = new UserAppInfo();
        appInfo.setId(info.getId());
        appInfo.setUserId(info.getUserId());
        appInfo.setAppFlag(info.getAppFlag());
        appInfo.setLcId(info.getLcId());
        appInfo.setPhoneId(info.getPhoneId());
        appInfo.setWeixinId(info.getWeixinId());
        appInfo.setWeiboId(info.getWeiboId());
        appInfo.setQqId(info.getQqId());
        appInfo.setAppVersion(info.getAppVersion());
        appInfo.setPhoneType(info.getPhoneType());
        appInfo.setPhoneOSVersion(info.getPhoneOSVersion());
        appInfo.setCarrier(info.getCarrier());
        return appInfo;
    }
}

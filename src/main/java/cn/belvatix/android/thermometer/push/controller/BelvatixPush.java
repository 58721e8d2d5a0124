/*
 * Sets up push registration and keeps the push-related settings in ACache. init saves the current
 * installation in the background and caches its ID only when the save succeeds, so
 * getInstallationId finds nothing until then. The three notification switches are written as
 * "TRUE" or "FALSE" strings and read back with a default of on when no value has been stored.
 */
package cn.belvatix.android.thermometer.push.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.push.Constants;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.basic.util.ACache;
import com.orhanobut.logger.Logger;

public class BelvatixPush {

    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";

    public static void init(final Context context, Class<? extends Activity> launchActivityClass){

        // The save runs asynchronously; the callback may fire after init has returned.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if(e == null){
                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                    ACache.get(context).put(Constants.LEAN_CLOUD_ID, installationId);
                    Logger.i("推送初始化成功：" + installationId);
                }else {
                    Logger.i("推送初始化失败");
                }
            }
        });

        // Registered at once, without waiting for the installation save to finish.
        PushService.setDefaultPushCallback(context, launchActivityClass);
    }

    public static String getInstallationId(Context context){
        return ACache.get(context).getAsString(Constants.LEAN_CLOUD_ID);
    }

    public static void setNotificationType(Context context, boolean receiveNotify, boolean sound, boolean vibrate){

        // All three switches are written on every call, so callers must pass the current value for
        // each even when changing one.
        ACache.get(context).put(Constants.SETTING_SOUND, sound ? TRUE : FALSE);
        ACache.get(context).put(Constants.SETTING_VIBRATION, vibrate ? TRUE : FALSE);
        ACache.get(context).put(Constants.SETTING_ACCEPT_NEW_MESSAGE, receiveNotify ? TRUE : FALSE);
    }

    public static boolean getAcceptNewMessageOn(Context context){
        String acceptNewMessageOnStr = ACache.get(context).getAsString(Constants.SETTING_ACCEPT_NEW_MESSAGE);
        // A missing or empty value reads as true, so notifications default to on; any stored
        // string other than "TRUE" reads as false.
        return  TextUtils.isEmpty(acceptNewMessageOnStr) || TRUE.equals(acceptNewMessageOnStr);
    }

    public static boolean getSoundOn(Context context){
        String soundOnStr = ACache.get(context).getAsString(Constants.SETTING_SOUND);
        return  TextUtils.isEmpty(soundOnStr) || TRUE.equals(soundOnStr);
    }

    public static boolean getVibrationOn(Context context){
        String vibrationOnStr = ACache.get(context).getAsString(Constants.SETTING_VIBRATION);
        return  TextUtils.isEmpty(vibrationOnStr) || TRUE.equals(vibrationOnStr);
    }

}

/*
 * Static entry point for the sign-up module. initialize stores the jump and main activity classes
 * and the three third-party app ids, and the other methods forward auto-login, login and sync
 * setup to the LoginManager singleton.
 */
package cn.belvatix.android.thermometer.view.register;

import android.content.Context;

import com.basic.util.Callback;

public class BelvatixSignUp {

    private static String weiboAppId;
    private static String weixinAppId;
    private static String qqAppId;

    private static Class jumpClass, mainActivity;

    /**
     * Must run before any third-party getToken, which reads these ids; until it runs they are
     * null.
     */
    public static void initialize(Class jumpClazz, Class mainActivity, String weiboAppId, String weixinAppId, String qqAppId) {
        jumpClass = jumpClazz;
        BelvatixSignUp.weiboAppId = weiboAppId;
        BelvatixSignUp.weixinAppId = weixinAppId;
        BelvatixSignUp.qqAppId = qqAppId;
        BelvatixSignUp.mainActivity = mainActivity;
    }

    /**
     * Replaces the default BaseSyncData, which syncs nothing, with the step LoginManager runs
     * after each successful login.
     */
    public static void setSyncData(BaseSyncData syncData){
        LoginManager.getInstance().setSyncData(syncData);
    }

    public static void autoLogin(Context context, final Callback cb) {
        LoginManager.getInstance().autoLogin(context, cb);
    }

    public static void login(Context context, long phone, String pwd, final Callback cb) {
        LoginManager.getInstance().login(context, phone, pwd, cb);
    }

    public static Class getJumpClass() {
        return jumpClass;
    }

    static String getWeiboAppId() {
        return weiboAppId;
    }

    static String getWeixinAppId() {
        return weixinAppId;
    }

    static String getQqAppId() {
        return qqAppId;
    }

    public static Class getMainActivity() {
        return mainActivity;
    }
}

/*
 * Singleton that sets up the network layer: initialize installs the interceptor into
 * InterceptorManager, selects the server through setHost, and records the app flag in a static
 * field. The debug or normal choice is a boolean stored in a SharedPreferences file and key that
 * are both named NETWORK_TYPE. setDebugType only saves that flag, so RestServerAPI switches hosts
 * only when setHost or initialize runs again. The showLogs flag is kept in memory only.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.retrofit2.InterceptorManager;
import cn.belvatix.android.thermometer.network.retrofit2.NetworkInterceptor;
import cn.belvatix.be.model.AppFlag;

public class BelvatixNetwork {

    private static BelvatixNetwork ourInstance = new BelvatixNetwork();
    private boolean showLogs;

    public static BelvatixNetwork getInstance() {
        return ourInstance;
    }

    private static final String NETWORK_TYPE = "NETWORK_TYPE";

    /**
     * Static and null until initialize runs, so getAppFlag returns null before that.
     */
    private static AppFlag appFlag;

    private BelvatixNetwork() {
    }

    /**
     * 初始化
     *
     * @param networkInterceptor 拦截器
     * @param appFlag            {@link AppFlag}当前app的platform（client）
     */
    public void initialize(Context context, NetworkInterceptor networkInterceptor, AppFlag appFlag) {
        InterceptorManager.getInstance().setNetworkInterceptor(networkInterceptor);
        // setHost reads the saved flag, so a choice saved by setDebugType in an earlier run takes
        // effect here.
        setHost(context);
        BelvatixNetwork.appFlag = appFlag;
    }

    public void setHost(Context context) {
        if (isDebugType(context)) {
            RestServerAPI.enterDebug();
        } else {
            RestServerAPI.enterNormal();
        }
    }

    public boolean isShowLogs() {
        return showLogs;
    }

    public void setShowLogs(boolean showLogs) {
        this.showLogs = showLogs;
    }

    public void setDebugType(Context context, boolean isDebug) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(NETWORK_TYPE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(NETWORK_TYPE, isDebug);
        editor.apply();
    }

    public boolean isDebugType(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(NETWORK_TYPE,
                Context.MODE_PRIVATE);
        // Defaults to false, so the normal host is used when the flag was never saved.
        return mySharedPreferences.getBoolean(NETWORK_TYPE, false);
    }

    public static AppFlag getAppFlag() {
        return appFlag;
    }
}

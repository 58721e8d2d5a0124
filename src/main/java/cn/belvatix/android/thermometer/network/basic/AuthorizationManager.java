/*
 * Holds the current credentials (service access token, user id, encrypt string and app key) in
 * static fields and mirrors each one into a private SharedPreferences file named
 * "AuthorizationData". The first getInstance call loads all four values from that file, and later
 * calls return the same singleton without reading it again. Each setter updates the in-memory
 * field first and then writes only its own key with apply(), so the disk write happens in the
 * background. The token is stored as Gson JSON, and an empty string in storage means no token.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.be.model.ServiceAccessToken;

import com.google.gson.Gson;

public class AuthorizationManager {

    private static ServiceAccessToken serviceAccessToken;

    private static int userId;

    private static String encrypt;

    private static String appKey;

    private static AuthorizationManager instance = new AuthorizationManager();

    private static final Gson gson = new Gson();

    private AuthorizationManager() {
    }

    private static boolean isInit;

    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences("AuthorizationData", Context.MODE_PRIVATE);
    }

    public static AuthorizationManager getInstance(Context ctx) {
        // The context is only used on the first call; after isInit is set, later contexts are
        // ignored and nothing is reread.
        if (!isInit) {
            SharedPreferences sp = getSharedPreferences(ctx);
            userId = sp.getInt("userId", 0);
            encrypt = sp.getString("encrypt", "");
            String token = sp.getString("serviceAccessToken", "");
            // An empty stored string leaves serviceAccessToken unchanged (null on a fresh start)
            // instead of handing "" to Gson.
            if (!TextUtils.isEmpty(token)) {
                serviceAccessToken = gson.fromJson(token, ServiceAccessToken.class);
            }
            appKey = sp.getString("appKey", "");
            isInit = true;
        }
        return instance;
    }

    public void clear(Context ctx) {
        serviceAccessToken = null;
        userId = 0;
        encrypt = "";
        appKey = "";
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        // The token was just set to null, so this always writes "", which getInstance later reads
        // as no token.
        editor.putString("serviceAccessToken", serviceAccessToken == null ? "" : gson.toJson(serviceAccessToken));
        editor.putInt("userId", userId);
        editor.putString("encrypt", encrypt);
        editor.putString("appKey", appKey);
        editor.apply();
    }

    public void setServiceAccessToken(Context ctx, ServiceAccessToken serviceAccessToken) {
        // Assigns the static field through the instance, so every holder of the singleton sees the
        // new token; a null token is persisted as "".
        this.serviceAccessToken = serviceAccessToken;
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("serviceAccessToken", serviceAccessToken == null ? "" : gson.toJson(serviceAccessToken));
        editor.apply();
    }

    public void setUserId(Context ctx, int userId) {
        this.userId = userId;
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt("userId", userId);
        editor.apply();
    }

    public void setEncrypt(Context ctx, String encrypt) {
        this.encrypt = encrypt;
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("encrypt", encrypt);
        editor.apply();
    }

    public void setAppKey(Context ctx, String appKey) {
        this.appKey = appKey;
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("appKey", appKey);
        editor.apply();
    }

    /**
     * Getters return the in-memory values; keys that were never stored come back as 0 for the id
     * and "" for the strings.
     */
    public int getUserId() {
        return userId;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceAccessToken getServiceAccessToken() {
        return serviceAccessToken;
    }

}

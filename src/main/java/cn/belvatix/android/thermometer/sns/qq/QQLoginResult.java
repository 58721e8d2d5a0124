/*
 * Gson target for the sign-in reply, read back only through the getters. expires is kept as text,
 * so callers must parse it before doing any arithmetic.
 */
package cn.belvatix.android.thermometer.sns.qq;

import com.google.gson.annotations.SerializedName;

/**
 * The QQ sign-in result, named as in the SDK's JSON reply.
 */
public class QQLoginResult {

    @SerializedName("access_token")
    private String token;

    @SerializedName("expires_in")
    private String expires;

    @SerializedName("openid")
    private String openId;

    public String getToken() {
        return token;
    }

    public String getExpires() {
        return expires;
    }

    public String getOpenId() {
        return openId;
    }
}

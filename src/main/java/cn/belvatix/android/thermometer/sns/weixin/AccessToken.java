/*
 * Gson-mapped pair of token and open id. The setters let one be assembled by hand, and
 * getUserInfoByAccessToken sends both values.
 */
package cn.belvatix.android.thermometer.sns.weixin;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat access token with the user's open id, named as in WeChat's token reply.
 */
public class AccessToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("openid")
    private String openID;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }
}

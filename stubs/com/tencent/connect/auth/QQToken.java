// Stand-in for the QQ SDK's QQToken: the signed-in user's token and open id.
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private String openId;

    /**
     * Ignores expiresIn, which the QQ SDK's QQToken turns into an expiry time.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}

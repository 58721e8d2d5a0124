/*
 * Immutable holder for a login source type with its access token and openId, all set once in the
 * constructor and only read afterwards.
 */
package cn.belvatix.android.thermometer.user.storage;

public class TempUser {
    private TempUserType type;
    private String accessToken;
    private String openId;

    public TempUser(TempUserType type, String accessToken, String openId) {
        this.type = type;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public TempUserType getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }


    /**
     * Login sources a TempUser can carry; Phone sits alongside the third-party services.
     */
    public enum TempUserType {
        Facebook, Twitter, Weibo,
        Weixin, QQ, Phone
    }
}

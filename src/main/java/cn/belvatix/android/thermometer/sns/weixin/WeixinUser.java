/*
 * Gson target without accessors, whose field names match the JSON keys directly.
 */
package cn.belvatix.android.thermometer.sns.weixin;

/**
 * A WeChat user as WeChat's sns/userinfo returns it.
 */
public class WeixinUser {
    private String openid;
    private String nickname;
    private String headimgurl;
}

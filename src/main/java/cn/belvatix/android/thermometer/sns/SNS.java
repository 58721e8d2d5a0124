/*
 * Static entry point that forwards each QQ, Weibo and Weixin call to that platform's singleton
 * manager. The matching init method must be called first, because the managers keep the app id or
 * SDK object it sets up. The support checks and `getQQLoginResult` return at once; the other
 * login, user-info and share results arrive later through an `SNSCallback`. For QQ the call order
 * is `initQQ`, `loginQQ`, then `getQQLoginResult` with the activity-result Intent, and only then
 * `getQQUserInfo`. For Weibo it is `initWeibo`, then `loginWeibo` to obtain a token, then
 * `getWeiboUserInfo`.
 */
package cn.belvatix.android.thermometer.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.belvatix.android.thermometer.sns.qq.QQLoginResult;
import cn.belvatix.android.thermometer.sns.qq.QQUser;
import cn.belvatix.android.thermometer.sns.weibo.openapi.models.User;
import cn.belvatix.android.thermometer.sns.weibo.widget.LoginButton;
import cn.belvatix.android.thermometer.sns.weixin.AccessToken;
import cn.belvatix.android.thermometer.sns.weixin.WeixinUser;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class SNS {

    public static void initQQ(Context context, String appId) {
        QQManager.getInstance().initQQ(context, appId);
    }

    public static void initWeibo(Context context, String appId) {
        WeiboManager.getInstance().init(context, appId);
    }

    public static void initWeixin(Context context, String appId) {
        WeixinManager.getInstance().init(context, appId);
    }

    public static boolean checkQQSupport(Activity activity) {
        return QQManager.getInstance().checkQQSupport(activity);
    }

    public static void loginQQ(Activity activity) {
        QQManager.getInstance().loginQQ(activity);
    }

    /**
     * Returns null when the Intent carries no parsable response. A non-null result means the token
     * has been stored for `getQQUserInfo`.
     */
    public static QQLoginResult getQQLoginResult(Intent data) {
        return QQManager.getInstance().setQQInfo(data);
    }

    /**
     * The callback receives the token on success, and null on cancel or failure.
     */
    public static void loginWeibo(Context context, LoginButton loginButton,
                                  SNSCallback<Oauth2AccessToken> callback) {
        WeiboManager.getInstance().login(context, loginButton, callback);
    }

    public static boolean checkWeixinSupport() {
        return WeixinManager.getInstance().checkExist();
    }

    public static void loginWeixin(SNSCallback<AccessToken> callback) {
        WeixinManager.getInstance().login(callback);
    }

    /**
     * The access token from `loginWeixin` is passed through unchanged.
     */
    public static void getWeixinUserInfo(AccessToken accessToken, SNSCallback<WeixinUser> callback) {
        WeixinManager.getInstance().getUserInfoByAccessToken(accessToken, callback);
    }


    public static void getWeiboUserInfo(Context context, Oauth2AccessToken oauth2AccessToken,
                                        SNSCallback<User> cb) {
        // The token's uid must be numeric, because `WeiboManager` parses it as a long before
        // making the request.
        WeiboManager.getInstance().getUser(context, oauth2AccessToken, cb);
    }


    public static void getQQUserInfo(Activity context, SNSCallback<QQUser> callback) {
        QQManager.getInstance().getQQUserInfo(context, callback);
    }

    /**
     * Shares text plus image: the title becomes the text and bmp becomes the image.
     */
    public static void shareWeiboPicture(
            Activity activity,
            String title,
            String description,
            Bitmap bmp,
            String actionUrl,
            SNSCallback<Boolean> callback) {
        WeiboManager.getInstance().sendPic(activity, title, description,
                bmp, actionUrl, callback);
    }

    /**
     * Shares text plus webpage: bmp is used only as the page thumbnail, and only when it is not
     * null.
     */
    public static void shareWeiboUrl(
            Activity activity,
            String title,
            String description,
            Bitmap bmp,
            String actionUrl,
            SNSCallback<Boolean> callback
    ) {
        WeiboManager.getInstance().sendUrl(activity, title, description,
                bmp, actionUrl, callback);
    }

    public static void shareByWeixin(Context context, WeixinManager.ShareContent shareContent,
                                     int shareType,
                                     SNSCallback<Boolean> shareCallback) {
        // shareType is passed to `WeixinManager` without any check here.
        WeixinManager.getInstance().shareByWeixin(context, shareContent, shareType, shareCallback);
    }
}

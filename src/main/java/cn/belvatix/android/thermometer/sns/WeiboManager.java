/*
 * Handles Weibo login, user lookup and sharing through one shared instance that also acts as the
 * SDK's auth listener. `init` stores the app id and installs the SDK; `login` and `getUser` build
 * their requests from that app id, so `init` must come first. Sharing happens in two steps.
 * `sendPic` and `sendUrl` store the content in fields and launch `WeiboRespActivity` with boolean
 * flags for the parts to include. `sendMultiMessage` later builds the message from those fields
 * using the handler created by `register`, and `doShareCallback` reports the result. Because the
 * content and callbacks are fields of a singleton, a newer call overwrites a pending older one.
 */
package cn.belvatix.android.thermometer.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.belvatix.android.thermometer.sns.weibo.WeiboRespActivity;
import cn.belvatix.android.thermometer.sns.weibo.openapi.UsersAPI;
import cn.belvatix.android.thermometer.sns.weibo.openapi.models.User;
import cn.belvatix.android.thermometer.sns.weibo.widget.LoginButton;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboManager implements WbAuthListener {
    private static WeiboManager instance = new WeiboManager();
    /**
     * Replaced by each `login`; success sends the token through it, and cancel or failure send
     * null.
     */
    private SNSCallback<Oauth2AccessToken> callback;
    /**
     * Stored by `startShare` and read by `doShareCallback`.
     */
    private SNSCallback<Boolean> shareCallback;

    public static WeiboManager getInstance() {
        return instance;
    }

    private static final String TAG = "WeiboManager";

    /**
     * Not set until `init` runs; `login` and `getUser` build their auth info and API client from
     * it.
     */
    private String appId;

    /**
     * Null until `register` runs. `handleResponse` checks for that, but `sendMultiMessage` uses it
     * directly, so `register` must come first.
     */
    private WbShareHandler shareHandler;

    private WeiboManager() {
    }

    public static final String REDIRECT_URL = "http://www.app-home.example";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    public void init(Context context, String appId) {
        this.appId = appId;
        // Installs the SDK with the same app id, redirect URL and scope that `login` later uses to
        // rebuild its `AuthInfo`.
        WbSdk.install(context, new AuthInfo(context, appId, REDIRECT_URL, SCOPE));
    }

    public void register(Activity context) {
        /**
         * 第一步：创建微博 SDK 接口的实例
         */
        shareHandler = new WbShareHandler(context);
        /**
         * 第二步：注册到微博客户端
         */
        boolean flag = shareHandler.registerApp();
        // The `registerApp` result is only logged; sharing does not check it.
        Log.i(TAG, "微博客户端注册成功：" + flag);
    }

    public void handleResponse(Intent intent, WbShareCallback callback) {
        if (shareHandler != null) {
            // Without a handler the result Intent is dropped and the callback is not invoked.
            shareHandler.doResultIntent(intent, callback);
        }
    }

    // 分享
    private String title;
    /**
     * The fields from title through `actionUrl` hold the pending share content. The `get*Obj`
     * builders read them when `sendMultiMessage` runs, and each `sendPic` or `sendUrl` call
     * overwrites them.
     */
    private String description;
    private Bitmap bmp;
    private String actionUrl;

    void sendPic(Activity activity, String title, String description, Bitmap bmp, String actionUrl,
                 SNSCallback<Boolean> callback) {
        this.title = title;
        this.description = description;
        this.bmp = bmp;
        this.actionUrl = actionUrl;
        // The flags select text and image only, so the message text is the title and the image is
        // bmp.
        startShare(activity, true, true, false, false, false, false, callback);
    }

    void sendUrl(Activity activity, String title, String description, Bitmap bmp, String actionUrl,
                 SNSCallback<Boolean> callback) {
        this.title = title;
        this.description = description;
        this.bmp = bmp;
        this.actionUrl = actionUrl;
        // The flags select text and webpage, so the webpage object carries the title, description,
        // `actionUrl` and thumbnail.
        startShare(activity, true, false, true, false, false, false, callback);
    }

    private void startShare(Activity context, boolean hasText, boolean hasImage,
                            boolean hasWebpage, boolean hasMusic,
                            boolean hasVideo,
                            boolean hasVoice, SNSCallback<Boolean> callback) {
        Intent intent = new Intent(context, WeiboRespActivity.class);
        // The six flags travel as boolean extras; both callers set music, video and voice to
        // false.
        intent.putExtra("hasText", hasText);
        intent.putExtra("hasImage", hasImage);
        intent.putExtra("hasWebpage", hasWebpage);
        intent.putExtra("hasMusic", hasMusic);
        intent.putExtra("hasVideo", hasVideo);
        intent.putExtra("hasVoice", hasVoice);
        context.startActivity(intent);
        // The callback is stored after the activity is started, replacing any earlier share
        // callback.
        this.shareCallback = callback;
    }

    /**
     * Creates a multi-message object from text, image and webpage parts and shares it to Weibo.
     */
    public void sendMultiMessage(Activity context, boolean hasText, boolean hasImage,
                                 boolean hasWebpage, boolean hasMusic, boolean hasVideo,
                                 boolean hasVoice) {

        // 2. 初始化从第三方到微博的消息请求
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only the text, image and webpage flags are used here; the music, video and voice flags
        // have no effect.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }
        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        // 3. 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, false);
    }

    public void doShareCallback(boolean success) {
        // If no share has been started the call does nothing; otherwise the latest share callback
        // gets the result.
        if (shareCallback != null) {
            shareCallback.doCallback(success);
        }
    }

    /**
     * @return text obj
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Only the title is used as text; description appears only in the webpage object.
        textObject.text = title;
        return textObject;
    }

    /**
     * @return image obj
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a fresh GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        // The thumbnail is set only when a bitmap was supplied.
        if (bmp != null) {
            mediaObject.setThumbImage(bmp);
        }
        mediaObject.actionUrl = actionUrl;
        // Fixed text used as the webpage's default text.
        mediaObject.defaultText = "default WebPage Text";
        return mediaObject;
    }


    /**
     * 使用微博 SDK 接口进行登录。
     */
    void login(Context context, LoginButton loginButton, SNSCallback<Oauth2AccessToken> callback) {
        // The callback is stored before the button is configured, so the listener methods below
        // report to this call's callback.
        this.callback = callback;
        AuthInfo authInfo = new AuthInfo(context, appId, REDIRECT_URL, SCOPE);
        // Registers this instance as the auth listener, so `onSuccess`, `cancel` and `onFailure`
        // receive the result.
        loginButton.setWeiboAuthInfo(authInfo, this);
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        if (callback != null) {
            callback.doCallback(oauth2AccessToken);
        }
    }

    @Override
    public void cancel() {
        if (callback != null) {
            callback.doCallback(null);
        }
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        if (callback != null) {
            callback.doCallback(null);
        }
        // The error message is logged after the callback has already received null.
        Log.d(TAG, wbConnectErrorMessage.getErrorMessage());
    }

    /**
     * Fetches the Weibo user belonging to the given token.
     */
    void getUser(Context context, Oauth2AccessToken oauth2AccessToken, final SNSCallback<User> cb) {
        UsersAPI usersAPI = new UsersAPI(context, appId, oauth2AccessToken);
        // The uid string is parsed as a long. A null or non-numeric uid throws
        // `NumberFormatException` before any request is made.
        long uid = Long.parseLong(oauth2AccessToken
                .getUid());
        usersAPI.show(uid, new RequestListener() {
            @Override
            public void onComplete(String response) {
                // `User.parse` runs only on a non-empty response string.
                if (!TextUtils.isEmpty(response)) {
                    User user = User.parse(response);
                    if (cb != null) {
                        cb.doCallback(user);
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // A `WeiboException` reports null to the caller, then prints the stack trace.
                if (cb != null) {
                    cb.doCallback(null);
                }
                e.printStackTrace();
            }
        });
    }
}

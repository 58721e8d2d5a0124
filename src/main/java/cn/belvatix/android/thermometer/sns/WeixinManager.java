/*
 * Eager singleton wrapping the WeChat open SDK. init must run first, because every other call goes
 * through api, and api is null until then. login and shareByWeixin store their callback, send a
 * request to the WeChat app and return at once; the reply arrives later in another component.
 * getUserInfoByAccessToken is the one path that goes over HTTP, building a Retrofit client against
 * WeixinApi.HOST for each call. ShareContent subclasses build the WXMediaMessage that
 * shareByWeixin sends.
 */
package cn.belvatix.android.thermometer.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.belvatix.android.thermometer.sns.weixin.AccessToken;
import cn.belvatix.android.thermometer.sns.weixin.WeixinApi;
import cn.belvatix.android.thermometer.sns.weixin.WeixinUser;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * WeChat sign-in and sharing. The answers come back through the wxapi entry activities, which
 * hand them to getLoginCallback and doShareCallback; only the latest callbacks are kept.
 */
public class WeixinManager {
    private static WeixinManager instance = new WeixinManager();
    /**
     * Edge length, in pixels, of the square thumbnails. Each picture is scaled to THUMB_SIZE by
     * THUMB_SIZE whatever its aspect ratio, so a 300 by 150 picture is squeezed into a 150 by 150
     * square.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI api;
    private String appId;
    /**
     * Nothing here ever clears it, so getLoginCallback keeps returning it after the reply has been
     * handled.
     */
    private SNSCallback<AccessToken> loginCallback;
    private SNSCallback<Boolean> shareCallback;

    public static WeixinManager getInstance() {
        return instance;
    }

    private WeixinManager() {
    }

    /**
     * The true argument asks the SDK to check the app signature. registerApp then registers appId
     * with WeChat so that the later requests are accepted.
     */
    public void init(Context context, String appId) {
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Needs init first; it asks the SDK whether the WeChat app is installed.
     */
    public boolean checkExist() {
        return api.isWXAppInstalled();
    }

    public void login(SNSCallback<AccessToken> callback) {
        loginCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests a grant that allows reading the user's profile, which
        // getUserInfoByAccessToken later does.
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds serves as a per-request state value; nothing in this
        // class checks it when the reply comes back.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public SNSCallback<AccessToken> getLoginCallback() {
        return loginCallback;
    }

    /**
     * Asks WeChat for the user; the callback gets null on any failure.
     */
    public void getUserInfoByAccessToken(AccessToken token, final SNSCallback<WeixinUser> callback) {
        // A new Retrofit instance is built on every call, with Gson parsing the reply into
        // WeixinUser.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(WeixinApi.HOST)
                .addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(WeixinApi.class).getUserInfo(token.getAccessToken(), token.getOpenID())
                .enqueue(new Callback<WeixinUser>() {
                    @Override
                    public void onResponse(Call<WeixinUser> call, Response<WeixinUser> response) {
                        // Retrofit leaves body null for a non-2xx status, so such replies also
                        // reach the callback as null. On Android, Retrofit delivers this on the
                        // main thread.
                        callback.doCallback(response.body());
                    }

                    @Override
                    public void onFailure(Call<WeixinUser> call, Throwable t) {
                        callback.doCallback(null);
                    }
                });
    }

    /**
     * shareType 0 shares to a chat, 1 to the moments.
     */
    public void shareByWeixin(Context context, ShareContent content, int shareType,
                              SNSCallback<Boolean> callback) {
        shareCallback = callback;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp transaction tags this request. The message is built here on the calling
        // thread, so ShareContentWebPage decodes and scales its thumbnail before sendReq.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = content.getMessage(context);
        // Any shareType other than 0 goes to the timeline, so 2 also shares to the moments.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * A share reply that arrives with no stored callback is dropped. The callback is not cleared,
     * so a later reply reaches it again.
     */
    public void doShareCallback(boolean success) {
        if (shareCallback != null) {
            shareCallback.doCallback(success);
        }
    }

    /**
     * Needs init first; it passes a WeChat reply intent to the SDK, which calls handler's onReq or
     * onResp.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * A non-static inner class, so subclasses are created through a manager instance, for example
     * getInstance().new ShareContentPic(bmp).
     */
    public abstract class ShareContent {
        abstract WXMediaMessage getMessage(Context context);
    }

    /**
     * A web page card with the picture resource as its thumbnail.
     */
    public class ShareContentWebPage extends ShareContent {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public ShareContentWebPage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        @Override
        WXMediaMessage getMessage(Context context) {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
            message.title = title;
            message.description = content;
            // The full-size resource is decoded only to produce the scaled thumbnail on the next
            // line.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), pictureResource);
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
            return message;
        }
    }

    public class ShareContentPic extends ShareContent {
        private final Bitmap bmp;

        public ShareContentPic(Bitmap bmp) {
            this.bmp = bmp;
        }

        @Override
        WXMediaMessage getMessage(Context context) {
            // The full bitmap goes in as the image and a scaled copy as its thumbnail; bmp itself
            // is not changed.
            WXMediaMessage message = new WXMediaMessage(new WXImageObject(bmp));
            message.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
            return message;
        }
    }
}

/*
 * Fetches one Weibo user over plain OkHttp. show builds a GET URL from the app key, the user id
 * and the token, sends it asynchronously and routes the reply to the SDK's RequestListener. Only
 * the token string is read, once per call.
 */
package cn.belvatix.android.thermometer.sns.weibo.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Weibo's users open API, asked with the signed-in user's token.
 */
public class UsersAPI {
    private static final String URL = "https://api.weibo.com/2/users/show.json";
    private final String appKey;
    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.appKey = appKey;
        this.token = token;
    }

    /**
     * The listener gets the user's JSON, or the error reply as a WeiboException.
     */
    public void show(long uid, final RequestListener listener) {
        // Values are joined into the query without escaping, so they must already be URL-safe. For
        // example, uid 42 gives ...show.json?source=KEY&uid=42&access_token=TOKEN.
        Request request = new Request.Builder().url(URL + "?source=" + appKey + "&uid=" + uid
                + "&access_token=" + token.getToken()).build();
        // A fresh client is built for every call, and the listener methods run on OkHttp's
        // background thread rather than the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With no reply at all, only the exception's message is passed on.
                listener.onWeiboException(new WeiboException(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so the listener gets the text on both
                // branches; string() also closes the body.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    listener.onComplete(body);
                } else {
                    listener.onWeiboException(new WeiboException(body));
                }
            }
        });
    }
}

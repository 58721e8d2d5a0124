/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the incoming intent to
 * WeixinManager, which calls back into onReq or onResp on this activity. A successful login
 * response carries an auth code, which is exchanged with the app's own REST server for an access
 * token. The token, or null on any failure, goes to the login callback held by WeixinManager. A
 * share response is reported to WeixinManager's share callback with a toast, and every onResp ends
 * in doFinish, which subclasses may override to navigate elsewhere.
 */
package cn.belvatix.android.thermometer.sns.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.sns.R;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.WeixinManager;
import cn.belvatix.be.model.oauth2.AccessTokenInfo;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收消息到微信，或者从微信打开应用
        WeixinManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this activity is reused
        // instead of recreated.
        setIntent(intent);
        WeixinManager.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "微信请求第三方 " + baseReq.getType());
        switch (baseReq.getType()) {
            case 3: // COMMAND_GETMESSAGE_FROM_WX
                Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            case 4: // COMMAND_SHOWMESSAGE_FROM_WX
                Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "COMMAND_DEFAULT_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
        }

        // Whatever the request type, the activity closes right after the toast.
        finish();
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "第三方请求微信回调" +baseResp.errCode + "，" + baseResp.getType() + "，" + baseResp.openId);
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // Only a zero error code goes on to exchange the code; cancel, denial or any other
            // code reports failure through errorAuth.
            if (baseResp.errCode == 0) {
                // The exchange is asynchronous and doFinish below runs without waiting for it, so
                // this callback fires after the activity has already been asked to finish.
                getAccessToken(resp.code, new Callback<AccessTokenInfo>() {
                    @Override
                    public void onResponse(Call<AccessTokenInfo> call, Response<AccessTokenInfo> response) {
                        if (response.isSuccessful()) {
                            // The login callback is read when the response arrives; if none is
                            // registered, the token is dropped without notice.
                            SNSCallback<AccessToken> callback = WeixinManager.getInstance().getLoginCallback();
                            AccessTokenInfo oAuthInfo = response.body();
                            if (callback != null) {
                                AccessToken accessToken = new AccessToken();
                                accessToken.setAccessToken(oAuthInfo.getOauthAccessToken());
                                accessToken.setOpenID(oAuthInfo.getOpenId());
                                callback.doCallback(accessToken);
                            }
                        } else {
                            errorAuth();
                        }
                    }

                    @Override
                    public void onFailure(Call<AccessTokenInfo> call, Throwable t) {
                        errorAuth();
                    }
                });
            } else {
                errorAuth();
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // Each share outcome reports to the share callback once: true only for ERR_OK, and
            // false for cancel and every other code.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    WeixinManager.getInstance().doShareCallback(true);
                    Toast.makeText(this, getString(R.string.share_suc), Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WeixinManager.getInstance().doShareCallback(false);
                    Toast.makeText(this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    WeixinManager.getInstance().doShareCallback(false);
                    Toast.makeText(this, getString(R.string.share_fail) + " Error Message: " + baseResp.errStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        doFinish();
    }

    /**
     * Failure is signalled as a null token, so login callbacks must treat null as a failed login.
     */
    private void errorAuth() {
        SNSCallback<AccessToken> callback = WeixinManager.getInstance().getLoginCallback();
        if (callback != null) {
            callback.doCallback(null);
        }
    }

    /**
     * 微信返回的处理，如果具体的类没有覆盖，则使用finish()
     * 如果覆盖，要自己处理跳转
     */
    protected void doFinish() {
        Log.d(TAG, "finish");
        finish();
    }

    private void getAccessToken(String code, Callback<AccessTokenInfo> cb) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 响应中含有access token，不写入日志
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // A new client and Retrofit instance are built for each exchange; nothing is reused
        // between logins.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();
        String host = RestServerAPI.HOST;
        // Retrofit requires a base URL that ends in a slash, so one is appended when missing; a
        // host ending in "/api" becomes "/api/". HOST must be non-empty, or substring throws.
        if (!"/".equals(host.substring(host.length() - 1,host.length()))) {
            host += "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WeixinApi weixinApi = retrofit.create(WeixinApi.class);

        // The whole absolute URL is passed through @Url, so Retrofit sends it as written and the
        // base URL only satisfies the builder.
        String url = host
                + "oauth2/access_token?provider=Weixin&code="
                + code
                + "&app_id=" + WeixinManager.getInstance().getAppId();

        Call<AccessTokenInfo> call = weixinApi.getAccessTokenByBongmi(url);
        // enqueue runs the request off the calling thread and later delivers either onResponse or
        // onFailure to cb.
        call.enqueue(cb);
    }
}

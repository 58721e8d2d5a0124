/*
 * Wraps the Tencent SDK in one process-wide instance whose `Tencent` object all the other methods
 * share. `initQQ` must run first, because it creates that object. Before that, `loginQQ` does
 * nothing and `checkQQSupport` returns false. After login, `setQQInfo` parses the JSON response
 * from the returned Intent and stores the token, expiry and openId on the SDK object.
 * `getQQUserInfo` then reads them back through `getQQToken` to request the profile, and reports a
 * parsed `QQUser` or null to the callback.
 */
package cn.belvatix.android.thermometer.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.belvatix.android.thermometer.sns.qq.BaseUIListener;
import cn.belvatix.android.thermometer.sns.qq.QQLoginResult;
import cn.belvatix.android.thermometer.sns.qq.QQUser;

import com.basic.util.GsonUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * qq login and user info
 */
class QQManager {
    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static QQManager ourInstance = new QQManager();

    public static QQManager getInstance() {
        return ourInstance;
    }

    /**
     * Null until `initQQ` runs; `loginQQ` and `checkQQSupport` check for that case.
     */
    private Tencent tencent;

    private QQManager() {
    }

    void initQQ(Context context, String appId) {
        // Passing the application context keeps this long-lived singleton from holding a reference
        // to the caller's Activity.
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
    }

    void loginQQ(Activity activity) {
        if (tencent != null) {
            // Requests the "all" scope with no listener, so the outcome arrives only through the
            // Intent later given to `setQQInfo`.
            tencent.login(activity, "all", null);
        }
    }

    boolean checkQQSupport(Activity activity) {
        return tencent != null && tencent.isSupportSSOLogin(activity);
    }

    QQLoginResult setQQInfo(Intent data) {
        String result = data.getStringExtra("key_response");
        // Gson returns null for a null string, so a missing "key_response" extra gives r == null
        // and nothing is stored.
        QQLoginResult r = GsonUtil.getGson().fromJson(result, QQLoginResult.class);
        if (r != null) {
            // This must happen before `getQQUserInfo`, because that method builds its request from
            // the token stored here.
            tencent.setAccessToken(r.getToken(), r.getExpires());
            tencent.setOpenId(r.getOpenId());
        }
        return r;
    }

    void getQQUserInfo(final Activity context, final SNSCallback<QQUser> callback) {
        UserInfo info = new UserInfo(context, tencent.getQQToken());
        info.getUserInfo(new BaseUIListener(context, "get_simple_userinfo") {
            @Override
            public void onComplete(Object o) {
                if (null == o) {
                    Log.d("SnsManager", "object is null");
                    return;
                }
                Log.d("SnsManager", "qq login suc : " + o.toString());
                try {
                    // The response object is converted to a string and parsed as JSON; any parse
                    // failure reports null to the caller.
                    QQUser qu = GsonUtil.getGson().fromJson(o.toString(), QQUser.class);
                    callback.doCallback(qu);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.doCallback(null);
                }
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("SnsManager", "qq login error");
                // Both an error and a cancel report null, so the caller cannot tell them apart.
                callback.doCallback(null);
            }

            @Override
            public void onCancel() {
                Log.d("SnsManager", "qq login cancel");
                callback.doCallback(null);
            }
        });
    }
}

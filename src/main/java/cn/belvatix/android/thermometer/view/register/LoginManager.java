/*
 * Singleton that drives login, registration and third-party token exchange through
 * UserBusinessManager, then runs the shared post-login steps. Credential and third-party logins go
 * through doLoginResult. It first runs the pluggable syncData step, and only if that succeeds does
 * it do the post-login work before answering the caller. Auto-login and registration skip the sync
 * and do the post-login work directly. The login type is kept in a separate preferences file for
 * each user id, so it must be read or written after the user id is known.
 */
package cn.belvatix.android.thermometer.view.register;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.temperature.BelvatixTemperature;
import cn.belvatix.android.thermometer.user.UserEvent;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.TempUser;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;

public class LoginManager {

    /**
     * Prefix of the per-user preferences file name, with the user id appended; for example, user
     * 42 gives MANAGER42.
     */
    private static final String LOGIN_MANAGER = "MANAGER";
    private static final String LOGIN_TYPE = "login_type";
    /**
     * Created eagerly. syncData starts as the plain BaseSyncData until BelvatixSignUp.setSyncData
     * replaces it.
     */
    private static LoginManager instance = new LoginManager();
    private BaseSyncData syncData = new BaseSyncData();
    private LoginType type;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    void setSyncData(BaseSyncData syncData) {
        this.syncData = syncData;
    }

    /**
     * Returns an empty string when no login type was saved for the current user.
     */
    public String getLoginType(Context context) {
        int userId = UserBusinessManager.getInstance().getUserId();
        SharedPreferences sp = context.getSharedPreferences(LOGIN_MANAGER + userId,
                Context.MODE_PRIVATE);
        return sp.getString(LOGIN_TYPE, "");
    }

    public void saveLoginType(Context context, String type) {
        int userId = UserBusinessManager.getInstance().getUserId();
        SharedPreferences sp = context.getSharedPreferences(LOGIN_MANAGER + userId,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGIN_TYPE, type);
        // apply updates memory at once but writes to disk asynchronously.
        editor.apply();
    }

    /**
     * Post-login work runs with isAutoLogin true, which skips the phone-info update. The caller
     * gets no payload on either outcome.
     */
    void autoLogin(final Context context, final Callback cb) {
        UserBusinessManager.getInstance().autoLogin(context, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    handlerDataAfterLogin(context, true);
                    cb.doCallback(true, null);
                } else {
                    cb.doCallback(false, null);
                }
            }
        });
    }

    public void loginThirdParty(final Context context, TempUser tempUser, final Callback cb) {
        UserBusinessManager.getInstance().login(context, tempUser, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                doLoginResult(context, result, obj, cb);
            }
        });
    }

    public void login(final Context context, String email, String pwd, final Callback cb) {
        // Email login passes 0 as the phone number; the phone overload below passes an empty email
        // instead.
        UserBusinessManager.getInstance().login(context, 0, email, pwd, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                doLoginResult(context, result, obj, cb);
            }
        });
    }

    public void login(final Context context, long phone, String pwd, final Callback cb) {
        UserBusinessManager.getInstance().login(context, phone, "", pwd, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                doLoginResult(context, result, obj, cb);
            }
        });
    }

    /**
     * On failure the caller gets the login error object unchanged. On success the sync step runs
     * first, and post-login work happens only if the sync also succeeded. The caller then receives
     * the sync's result and object, not the login's.
     */
    private void doLoginResult(final Context context, Boolean result, Object obj, final Callback cb) {
        if (result) {
            syncData.syncDataWithServer(context, new Callback() {
                @Override
                public void doCallback(Boolean result, Object obj) {
                    if (result) {
                        handlerDataAfterLogin(context, false);
                    }
                    cb.doCallback(result, obj);
                }
            });
        } else {
            cb.doCallback(false, obj);
        }
    }

    /**
     * Both register overloads skip the sync step, run post-login work on success and allow a null
     * callback. A failure passes on the error object.
     */
    public void register(final Context context, String email, String pwd, final Callback callback) {
        UserBusinessManager.getInstance().register(context, email, pwd, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    handlerDataAfterLogin(context, false);
                    if (callback != null) {
                        callback.doCallback(true, null);
                    }
                } else {
                    if (callback != null) {
                        callback.doCallback(false, obj);
                    }
                }
            }
        });
    }

    public void register(final Context context, long phone, String pwd, int verifyCode, String receiverCode, final Callback callback) {
        UserBusinessManager.getInstance().register(context, phone, pwd, verifyCode, receiverCode, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (result) {
                    handlerDataAfterLogin(context, false);
                    if (callback != null) {
                        callback.doCallback(true, null);
                    }
                } else {
                    if (callback != null) {
                        callback.doCallback(false, obj);
                    }
                }
            }
        });
    }

    /**
     * Maps the third-party type to its stored app id and provider name. Phone matches no case and
     * leaves both as empty strings. The server result is forwarded unchanged.
     */
    public void getToken(Context context, TempUser tempUser, final Callback cb) {
        String appId = "";
        String provider = "";
        switch (tempUser.getType()) {
            case Weibo:
                appId = BelvatixSignUp.getWeiboAppId();
                provider = "Sina";
                break;
            case Weixin:
                appId = BelvatixSignUp.getWeixinAppId();
                provider = "Weixin";
                break;
            case QQ:
                appId = BelvatixSignUp.getQqAppId();
                provider = "QQ";
                break;
        }
        UserBusinessManager.getInstance().getServiceAccessToken(context, appId, provider, tempUser.getAccessToken(), tempUser.getOpenId(), new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                cb.doCallback(result, obj);
            }
        });
    }

    /**
     * Phone info with the push installation id is sent only for non-auto logins. Then the time
     * utility takes the user's registration timezone and the temperature module takes the family
     * member id. SIGN_IN is posted last, so listeners find that state already set.
     */
    private void handlerDataAfterLogin(final Context context, boolean isAutoLogin) {
        if (!isAutoLogin) {
            UserBusinessManager.getInstance().updatePhoneInfo(context, BelvatixPush.getInstallationId(context));
        }

        TimeUtil.init(UserBusinessManager.getInstance().getUserModel().getRegisterTimezone());
        BelvatixTemperature.setFamilyMemberId(UserBusinessManager.getInstance().getFamilyMemberId());

        LollypopEventBus.post(new LollypopEvent<>(UserEvent.SIGN_IN));
    }

    public enum LoginType {Phone, Weibo, Weixin, QQ}
}

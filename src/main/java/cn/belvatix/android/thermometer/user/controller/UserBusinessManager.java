/*
 * Runs every account action through one shared instance. Each method builds a request, hands it to
 * the REST server, and wraps the caller's callback in Result, whose onSuccess hook writes the
 * answer into local storage before the caller hears of it. Storage reads go straight to
 * UserStorage, so getUserModel reflects the latest login, logout or merge. Email verification
 * answers are kept in private preferences per address and pushed to registered listeners. Methods
 * that change an existing account update the stored model read at call time.
 */
package cn.belvatix.android.thermometer.user.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.BuildConfig;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.network.IUserRestServer;
import cn.belvatix.android.thermometer.user.network.UserRestServerImpl;
import cn.belvatix.android.thermometer.user.storage.DoctorStorage;
import cn.belvatix.android.thermometer.user.storage.TempUser;
import cn.belvatix.android.thermometer.user.storage.UserAppInfoStorage;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.user.storage.UserStorage;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.EmailSendRequest;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ResetPasswordRequest;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.SmsVerifyInfo;
import cn.belvatix.be.model.UpdatePasswordRequest;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.basic.util.Callback;
import com.google.android.gms.iid.InstanceID;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Account facade over UserStorage and the user endpoints. Callbacks get (true, body) on success
 * and (false, message) on failure; plain passwords are encrypted here before they are sent.
 */
public class UserBusinessManager {

    /**
     * Name of the private preferences file holding one verified flag per email address.
     */
    private static final String VALIDATE_EMAIL = "validate_email";
    /**
     * Created eagerly; storage and the listener list are shared by every caller through this one
     * instance.
     */
    private static UserBusinessManager instance = new UserBusinessManager();
    private final IUserRestServer userRestServer = new UserRestServerImpl();
    private final UserStorage storage = new UserStorage();
    /**
     * Copy-on-write so listeners may add or remove themselves while validateEmailState is
     * iterating, without a concurrent modification error.
     */
    private final List<OnEmailVerifiedListener> emailVerifiedListeners = new CopyOnWriteArrayList<>();

    private UserBusinessManager() {
    }

    public static UserBusinessManager getInstance() {
        return instance;
    }

    /**
     * Null while signed out.
     */
    public UserModel getUserModel() {
        return storage.getUserModel();
    }

    public int getUserId() {
        return storage.getUserId();
    }

    public int getFamilyMemberId() {
        return storage.getFamilyMemberId();
    }

    /**
     * Succeeds when an account is stored, restoring its credentials if they were lost.
     */
    public void autoLogin(Context context, Callback cb) {
        // No server round trip happens: success rests only on a model being present in storage.
        UserModel model = getUserModel();
        if (model == null) {
            cb.doCallback(false, null);
        } else {
            // Credentials are restored before the callback so the caller's next request can use
            // them.
            storage.compatibleAuth(context, model);
            cb.doCallback(true, model);
        }
    }

    public void login(final Context context, long phoneNo, String email, String password, Callback cb) {
        String encrypt = encrypt(password, cb);
        // encrypt has already reported the failure, so stopping here avoids a second callback.
        if (encrypt == null) {
            return;
        }
        final LoginRequest loginRequest = new LoginRequest(phoneNo, email, encrypt);
        userRestServer.login(context, loginRequest, new Result<User>(cb) {
            @Override
            void onSuccess(User body, Response response) {
                // The request, body and response all go to storage before the caller is told of
                // success.
                storage.login(context, loginRequest, body, response);
            }
        });
    }

    /**
     * The service access token got by getServiceAccessToken identifies the account.
     */
    public void login(final Context context, TempUser tempUser, Callback cb) {
        userRestServer.thirdPartyLogin(context, new LoginRequest(0, "", ""), new Result<User>(cb) {
            @Override
            void onSuccess(User body, Response response) {
                // On a 2xx answer the returned user is stored through thirdPartyLogin before cb
                // runs.
                storage.thirdPartyLogin(context, body, response);
            }
        });
    }

    public void getServiceAccessToken(final Context context, String appId, String provider, String accessToken, String openId, Callback cb) {
        // The server method takes accessToken before provider, the reverse of this method's
        // parameter order.
        userRestServer.getServiceAccessToken(context, appId, accessToken, provider, openId, new Result<ServiceAccessToken>(cb) {
            @Override
            void onSuccess(ServiceAccessToken body, Response response) {
                // The token goes to storage before the caller is called back, ready for the
                // following login.
                storage.getServiceAccessToken(context, body, response);
            }
        });
    }

    public void register(Context context, String email, String password, Callback cb) {
        UserModel model = new UserModel();
        model.setEmail(email);
        // The two register forms differ only in which fields are set on the model passed to
        // createUser.
        createUser(context, model, password, cb);
    }

    public void register(Context context, long phoneNo, String password, int verifyCode, String receiverCode, Callback cb) {
        UserModel model = new UserModel();
        model.setPhoneNo(phoneNo);
        model.setVerifyCode(verifyCode);
        model.setReceiverCode(receiverCode);
        createUser(context, model, password, cb);
    }

    private void createUser(final Context context, UserModel model, String password, Callback cb) {
        String encrypt = encrypt(password, cb);
        if (encrypt == null) {
            return;
        }
        // The encrypted password is set before createUser builds the User, so only the encrypted
        // form is sent.
        model.setPassword(encrypt);
        final User user = model.createUser();
        userRestServer.createUser(context, user, new Result<CreateUserResult>(cb) {
            @Override
            void onSuccess(CreateUserResult body, Response response) {
                // The user that was sent, not a server copy, is stored together with the creation
                // result.
                storage.createUser(context, body, user);
            }
        });
    }

    public void logout(Context context) {
        // Logout is local only: the account, the doctor and the app info are cleared, and no
        // request is sent.
        storage.logout(context);
        DoctorStorage.clearDoctor(context);
        UserAppInfoStorage.clearUserAppInfo(context);
    }

    /**
     * Sends the fields set on userModel and merges them into the stored model. Signed out, it is
     * the password reset by phone (password, phoneNo and verifyCode set).
     */
    public void updateUserInfo(Context context, final UserModel userModel, Callback cb) {
        final UserModel stored = getUserModel();
        if (stored == null) {
            // No merge follows, since there is no stored model to update; cb still hears the
            // outcome.
            userRestServer.resetPasswordZh(context, userModel.createUser(), new Result<Void>(cb));
            return;
        }
        userRestServer.updateUser(context, userModel.createUser(), new Result<Void>(cb) {
            @Override
            void onSuccess(Void body, Response response) {
                // Merged only after a 2xx answer, so a failed update leaves the stored model
                // unchanged.
                stored.update(userModel);
            }
        });
    }

    /**
     * Unbinds the social accounts whose ids are set on ids.
     */
    public void deleteUserInfo(Context context, UserModel ids, Callback cb) {
        // Each flag is true only for a non-empty id; with only weixinId set, weibo and qq stay
        // bound and are untouched locally.
        final boolean weixin = !TextUtils.isEmpty(ids.getWeixinId());
        final boolean weibo = !TextUtils.isEmpty(ids.getWeiboId());
        final boolean qq = !TextUtils.isEmpty(ids.getQqId());
        final UserModel stored = getUserModel();
        userRestServer.deleteSocialAccount(context, getUserId(), weixin, weibo, qq, new Result<Void>(cb) {
            @Override
            void onSuccess(Void body, Response response) {
                if (weixin) {
                    stored.setWeixinId(null);
                }
                if (weibo) {
                    stored.setWeiboId(null);
                }
                if (qq) {
                    stored.setQqId(null);
                }
                // Saved once after all cleared ids, so the stored model changes in a single write.
                stored.save();
            }
        });
    }

    public void setUserFlag(Context context, final int flag, Callback cb) {
        final UserModel stored = getUserModel();
        userRestServer.putUserFlag(context, getUserId(), flag, new Result<Void>(cb) {
            @Override
            void onSuccess(Void body, Response response) {
                // The flag is saved locally only once the server has accepted it.
                stored.setFlag(flag);
                stored.save();
            }
        });
    }

    /**
     * Both passwords are already encrypted; the new one becomes the signing secret on success.
     */
    public void changePassword(final Context context, String oldEncrypt, final String newEncrypt, Callback cb) {
        userRestServer.changePassword(context, new UpdatePasswordRequest(oldEncrypt, newEncrypt), new Result<Void>(cb) {
            @Override
            void onSuccess(Void body, Response response) {
                // Only after a 2xx answer does storage take the new encrypted password.
                storage.changePassword(context, newEncrypt);
            }
        });
    }

    /**
     * Tells the server which device and push installation the account is used on now.
     */
    public void updatePhoneInfo(final Context context, String lcInstallationId) {
        // The fields are set on the object cloneUserAppInfo returns; storage is written only after
        // the server accepts it.
        final UserAppInfo appInfo = UserAppInfoStorage.cloneUserAppInfo(UserAppInfoStorage.getUserAppInfo(context));
        appInfo.setUserId(getUserId());
        appInfo.setLcId(lcInstallationId);
        appInfo.setPhoneId(InstanceID.getInstance(context).getId());
        appInfo.setAppVersion(BuildConfig.VERSION_NAME);
        appInfo.setPhoneType(Build.MODEL);
        appInfo.setPhoneOSVersion(Build.VERSION.RELEASE);
        // A null callback means nobody is told the outcome; a failure simply leaves the stored
        // info as it was.
        userRestServer.updateUserAppInfo(context, getUserId(), appInfo, new Result<Void>(null) {
            @Override
            void onSuccess(Void body, Response response) {
                UserAppInfoStorage.saveUserAppInfo(context, appInfo);
            }
        });
    }

    public void getUserInfoFromService(Context context, ICallback<User> callback) {
        // Passed straight through; unlike the detail call, nothing is stored locally.
        userRestServer.getUser(context, callback);
    }

    /**
     * A successful answer is merged into the stored user, doctor and app info first.
     */
    public void getUserDetailInfoFromService(final Context context, final ICallback<UserDetailInfo> callback) {
        userRestServer.getUserDetailInfo(context, new ICallback<UserDetailInfo>() {
            @Override
            public void onResponse(UserDetailInfo body, Response response) {
                if (response.isSuccessful()) {
                    // Storage is updated before the caller's callback runs, so the caller reads
                    // fresh local data.
                    UserDetailManager.updateLocal(context, body);
                }
                // The caller gets every answer, failed ones included, with the unmodified body and
                // response.
                callback.onResponse(body, response);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * For sign-up: fails with user_exist when the phone already has an account.
     */
    public void sendVerifyCode(Context context, long phone, Callback cb) {
        sendVerifyCode(context, phone, false, cb);
    }

    /**
     * For a password reset: fails with phone_not_exist when the phone has no account.
     */
    public void sendVerifyCodeForgetPassword(Context context, long phone, Callback cb) {
        sendVerifyCode(context, phone, true, cb);
    }

    private void sendVerifyCode(final Context context, final long phone, final boolean mustExist, final Callback cb) {
        userRestServer.checkUserExist(context, phone, null, null, null, null, new Result<Void>(cb) {
            // Overriding onResponse skips Result's own reporting, so cb hears only the SMS result
            // or the error below; a network failure of the check still reaches cb through
            // Result.onFailure.
            @Override
            public void onResponse(Void body, Response response) {
                // A 2xx check means the phone has an account. For sign-up mustExist is false: an
                // existing phone gives true != false and the user_exist error, while a new phone
                // gives false == false and the SMS is sent.
                if (response.isSuccessful() == mustExist) {
                    // A fresh Result reports the send outcome to the same cb.
                    userRestServer.sendSmsVerifyCode(context, phone, new Result<Void>(cb));
                } else {
                    cb.doCallback(false, context.getString(mustExist ? R.string.phone_not_exist : R.string.code_user_exist));
                }
            }
        });
    }

    public void checkVerifyCode(Context context, long phone, int code, Callback cb) {
        // The code is wrapped in SmsVerifyInfo; success or failure goes straight to cb.
        userRestServer.checkSmsVerifyCode(context, phone, new SmsVerifyInfo(code), new Result<Void>(cb));
    }

    /**
     * (true, user_exist text) when the email has an account, else (false, phone_not_exist text).
     */
    public void doesUserExist(final Context context, String email, final Callback cb) {
        userRestServer.checkUserExist(context, 0, null, null, null, email, new Result<Void>(cb) {
            // As in sendVerifyCode, this override replaces Result's reporting, so cb is called
            // exactly once here with one of the texts below.
            @Override
            public void onResponse(Void body, Response response) {
                if (response.isSuccessful()) {
                    cb.doCallback(true, context.getString(R.string.code_user_exist));
                } else {
                    cb.doCallback(false, context.getString(R.string.phone_not_exist));
                }
            }
        });
    }

    public void resetPasswordEn(Context context, String email, Callback cb) {
        // Only the email is sent; cb gets the plain server answer.
        userRestServer.resetPassword(context, new ResetPasswordRequest(email), new Result<Void>(cb));
    }

    /**
     * Asks the server to send the verification mail.
     */
    public void validateEmail(Context context, String email, Callback cb) {
        userRestServer.requestSendEmail(context, new EmailSendRequest(email), new Result<Void>(cb));
    }

    /**
     * Asks whether the email is verified, keeps the answer for isValidateEmail and tells the
     * listeners.
     */
    public void validateEmailState(final Context context, final String email, Callback cb) {
        userRestServer.checkValidateEmail(context, email, new Result<Void>(cb) {
            @Override
            public void onResponse(Void body, Response response) {
                // Stored before listeners run, so a listener calling isValidateEmail sees the new
                // answer; a failed check stores false.
                context.getSharedPreferences(VALIDATE_EMAIL, Context.MODE_PRIVATE).edit()
                        .putBoolean(email, response.isSuccessful()).apply();
                for (OnEmailVerifiedListener listener : emailVerifiedListeners) {
                    listener.onEmailVerified(response.isSuccessful());
                }
                // The base handler then reports to cb; its onSuccess is empty, so nothing else
                // happens.
                super.onResponse(body, response);
            }
        });
    }

    /**
     * True unless the signed-in account has an email that is not known to be verified.
     */
    public boolean isValidateEmail(Context context) {
        UserModel model = getUserModel();
        // Short-circuits: signed out or no email gives true; otherwise the stored flag decides,
        // and an email never checked reads false.
        return model == null || TextUtils.isEmpty(model.getEmail())
                || context.getSharedPreferences(VALIDATE_EMAIL, Context.MODE_PRIVATE).getBoolean(model.getEmail(), false);
    }

    public void addOnEmailVerifiedListener(OnEmailVerifiedListener listener) {
        emailVerifiedListeners.add(listener);
    }

    public void removeOnEmailVerifiedListener(OnEmailVerifiedListener listener) {
        emailVerifiedListeners.remove(listener);
    }

    /**
     * Returns null after reporting (false, exception message) to cb, which tells callers to stop.
     */
    private static String encrypt(String password, Callback cb) {
        try {
            return PasswordUtils.encryptPassword(password);
        } catch (BelvatixException e) {
            cb.doCallback(false, e.getMessage());
            return null;
        }
    }

    /**
     * Notified with the latest verification answer each time validateEmailState gets a response.
     */
    public interface OnEmailVerifiedListener {
        void onEmailVerified(boolean verified);
    }

    /**
     * Runs onSuccess on a 2xx answer, then reports to cb (which may be null).
     */
    private static class Result<T> implements ICallback<T> {
        /**
         * May be null, as updatePhoneInfo passes; every report checks for it.
         */
        private final Callback cb;

        Result(Callback cb) {
            this.cb = cb;
        }

        /**
         * Hook for subclasses; empty by default, so a plain Result only reports.
         */
        void onSuccess(T body, Response response) {
        }

        @Override
        public void onResponse(T body, Response response) {
            // onSuccess runs first so storage is current when cb is called.
            if (response.isSuccessful()) {
                onSuccess(body, response);
            }
            if (cb != null) {
                // The failure text is response.getMessage(), not the body.
                cb.doCallback(response.isSuccessful(), response.isSuccessful() ? body : response.getMessage());
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (cb != null) {
                // Transport failures that never produced a response arrive here and report the
                // throwable's message.
                cb.doCallback(false, t.getMessage());
            }
        }
    }
}

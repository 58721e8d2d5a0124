/*
 * Adapts IUserRestServer onto the UserR2API interface. Each public method names its API method as
 * a string and passes its arguments, in order, to the private call helper. That helper asks the
 * inherited generator to build the call against RestServerAPI.HOST, enqueues it with the caller's
 * callback and returns it. Methods whose path needs the signed-in user's id read it through userId
 * at the moment of the call. The others take any ids as arguments and pass them on unchanged.
 */
package cn.belvatix.android.thermometer.user.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.AvatarDownloadAddress;
import cn.belvatix.be.model.AvatarUploadInfo;
import cn.belvatix.be.model.CreateFamilyMemberResult;
import cn.belvatix.be.model.CreateUserResult;
import cn.belvatix.be.model.EmailSendRequest;
import cn.belvatix.be.model.EmailVerifyRequest;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.LoginRequest;
import cn.belvatix.be.model.ResetPasswordRequest;
import cn.belvatix.be.model.ServiceAccessToken;
import cn.belvatix.be.model.SmsVerifyInfo;
import cn.belvatix.be.model.UpdatePasswordRequest;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.UserAppInfo;
import cn.belvatix.be.model.UserDetailInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Every method builds the UserR2API call of the same name, enqueues it with the caller's callback
 * and returns it (null when building failed). The user id of the paths is the signed-in one from
 * AuthorizationManager.
 */
public class UserRestServerImpl extends BaseRestServer implements IUserRestServer {

    /**
     * The methodName string and the order and runtime types of params must match a UserR2API
     * method, since nothing else ties the two together. Any Throwable from building or enqueuing
     * is only logged. When building fails the caller gets null and the callback never runs. When
     * enqueue itself throws, the built call is still returned although it may never have been
     * sent.
     */
    private <T> ICall<T> call(Context context, String methodName, ICallback<T> callback, Object... params) {
        ICall<T> bmCall = null;
        try {
            // The generator is inherited from BaseRestServer; bmCall stays null if this line
            // throws.
            bmCall = generator.generateCall(context, UserR2API.class, RestServerAPI.HOST, methodName, params);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            // Catching Throwable also swallows Errors, so no failure here ever reaches the caller.
            Logger.e(throwable, methodName + " error");
        }
        return bmCall;
    }

    /**
     * The id is looked up again on every request rather than cached, so a change of account takes
     * effect on the next call.
     */
    private int userId(Context context) {
        return AuthorizationManager.getInstance(context).getUserId();
    }

    @Override
    public ICall login(Context requester, LoginRequest loginRequest, ICallback<User> callback) {
        return call(requester, "login", callback, loginRequest);
    }

    @Override
    public ICall checkUserExist(Context requester, long phoneNo, String weixinId, String weiboId, String qqId, String email, ICallback<Void> callback) {
        return call(requester, "checkUserExist", callback, phoneNo, weixinId, weiboId, qqId, email);
    }

    @Override
    public ICall createUser(Context requester, User user, ICallback<CreateUserResult> callback) {
        return call(requester, "createUser", callback, user);
    }

    @Override
    public ICall getUser(Context requester, ICallback<User> callback) {
        return call(requester, "getUser", callback, userId(requester));
    }

    @Override
    public ICall deleteSocialAccount(Context requester, int userId, boolean unbindWeixin, boolean unbindWeibo, boolean unbindQQ, ICallback<Void> callback) {
        // Takes the user id explicitly instead of the signed-in one; the flags go over in the
        // order weixin, weibo, QQ.
        return call(requester, "deleteSocialAccount", callback, userId, unbindWeixin, unbindWeibo, unbindQQ);
    }

    @Override
    public ICall deleteUser(Context requester, int userId, boolean qq, boolean weibo, boolean weixin, ICallback<Void> callback) {
        // The flags arrive as qq, weibo, weixin, the reverse of deleteSocialAccount, and are
        // passed through in that order. Reordering them here would silently change which account
        // is affected.
        return call(requester, "deleteUser", callback, userId, qq, weibo, weixin);
    }

    @Override
    public ICall thirdPartyLogin(Context requester, LoginRequest loginRequest, ICallback<User> callback) {
        return call(requester, "thirdPartyLogin", callback, loginRequest);
    }

    @Override
    public ICall updateUser(Context requester, User user, ICallback<Void> callback) {
        // The path id comes first and the body second, the same pattern as requestSendEmail,
        // addFamilyMember and changePassword.
        return call(requester, "updateUser", callback, userId(requester), user);
    }

    @Override
    public ICall getAvatarAddress(Context requester, ICallback<AvatarDownloadAddress> callback) {
        return call(requester, "getAvatarAddress", callback, userId(requester));
    }

    @Override
    public ICall getAvatarUploadInfo(Context requester, ICallback<AvatarUploadInfo> callback) {
        return call(requester, "getAvatarUploadInfo", callback, userId(requester));
    }

    @Override
    public ICall getFamilyMemberList(Context requester, ICallback<List<FamilyMember>> callback) {
        return call(requester, "getFamilyMemberList", callback, userId(requester));
    }

    @Override
    public ICall getServiceAccessToken(Context requester, String appId, String accessToken, String provider, String open_id, ICallback<ServiceAccessToken> callback) {
        return call(requester, "getServiceAccessToken", callback, appId, accessToken, provider, open_id);
    }

    @Override
    public ICall checkValidateEmail(Context requester, String email, ICallback<Void> callback) {
        return call(requester, "checkValidateEmail", callback, email);
    }

    @Override
    public ICall requestSendEmail(Context requester, EmailSendRequest emailSendRequest, ICallback<Void> callback) {
        return call(requester, "requestSendEmail", callback, userId(requester), emailSendRequest);
    }

    @Override
    public ICall sendValidateEmail(Context requester, EmailVerifyRequest emailVerifyRequest, ICallback<Void> callback) {
        return call(requester, "sendValidateEmail", callback, emailVerifyRequest);
    }

    @Override
    public ICall updateFamilyMember(Context requester, int memberId, FamilyMember familyMember, ICallback<Void> callback) {
        // memberId is passed as given; the signed-in user's id is not part of this request.
        return call(requester, "updateFamilyMember", callback, memberId, familyMember);
    }

    @Override
    public ICall addFamilyMember(Context requester, FamilyMember familyMember, ICallback<CreateFamilyMemberResult> callback) {
        return call(requester, "addFamilyMember", callback, userId(requester), familyMember);
    }

    @Override
    public ICall changePassword(Context requester, UpdatePasswordRequest updatePasswordRequest, ICallback<Void> callback) {
        return call(requester, "changePassword", callback, userId(requester), updatePasswordRequest);
    }

    @Override
    public ICall resetPassword(Context requester, ResetPasswordRequest resetPasswordRequest, ICallback<Void> callback) {
        return call(requester, "resetPassword", callback, resetPasswordRequest);
    }

    @Override
    public ICall resetPasswordZh(Context requester, User user, ICallback<Void> callback) {
        // user.getPhoneNo() runs before call's try block, so a null user throws to the caller
        // instead of being logged.
        return call(requester, "resetPasswordZh", callback, user.getPhoneNo(), user);
    }

    @Override
    public ICall sendSmsVerifyCode(Context requester, long phoneNo, ICallback<Void> callback) {
        return call(requester, "sendSmsVerifyCode", callback, phoneNo);
    }

    @Override
    public ICall checkSmsVerifyCode(Context requester, long phoneNo, SmsVerifyInfo smsVerifyInfo, ICallback<Void> callback) {
        return call(requester, "checkSmsVerifyCode", callback, phoneNo, smsVerifyInfo);
    }

    @Override
    public ICall getUserDetailInfo(Context requester, ICallback<UserDetailInfo> callback) {
        return call(requester, "getUserDetailInfo", callback, userId(requester));
    }

    @Override
    public ICall updateUserAppInfo(Context requester, int userId, UserAppInfo userAppInfo, ICallback<Void> callback) {
        // Unlike updateUser, the id is the caller's argument, not AuthorizationManager's.
        return call(requester, "updateUserAppInfo", callback, userId, userAppInfo);
    }

    @Override
    public ICall putUserFlag(Context requester, int userId, int flag, ICallback<Void> callback) {
        return call(requester, "putUserFlag", callback, userId, flag);
    }
}

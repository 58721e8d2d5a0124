/*
 * Declares the callback-based user account operations: login and registration, profile and avatar,
 * family members, email and SMS verification, passwords, app info and flags. Each method takes a
 * Context as requester and an ICallback typed by the expected response, with Void where only
 * success or failure matters, and returns an ICall for the request.
 */
package cn.belvatix.android.thermometer.user.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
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

import java.util.List;

public interface IUserRestServer {

    ICall login(Context requester, LoginRequest loginRequest, ICallback<User> callback);

    /**
     * UserR2API sends the matching request as HEAD, so the outcome comes from the status alone,
     * with no body.
     */
    ICall checkUserExist(Context requester, long phoneNo, String weixinId, String weiboId, String qqId, String email, ICallback<Void> callback);

    ICall createUser(Context requester, User user, ICallback<CreateUserResult> callback);

    /**
     * Unlike UserR2API.getUser, no user id is passed here; the same holds for the avatar, family
     * member list and detail calls.
     */
    ICall getUser(Context requester, ICallback<User> callback);

    /**
     * The three unbind flags run weixin, weibo, qq here but qq, weibo, weixin in deleteUser, and
     * both take positional booleans, so callers must keep each order.
     */
    ICall deleteSocialAccount(Context requester, int userId, boolean unbindWeixin, boolean unbindWeibo, boolean unbindQQ, ICallback<Void> callback);

    ICall deleteUser(Context requester, int userId, boolean qq, boolean weibo, boolean weixin, ICallback<Void> callback);

    ICall thirdPartyLogin(Context requester, LoginRequest loginRequest, ICallback<User> callback);

    ICall updateUser(Context requester, User user, ICallback<Void> callback);

    ICall getAvatarAddress(Context requester, ICallback<AvatarDownloadAddress> callback);

    ICall getAvatarUploadInfo(Context requester, ICallback<AvatarUploadInfo> callback);

    ICall getFamilyMemberList(Context requester, ICallback<List<FamilyMember>> callback);

    ICall getServiceAccessToken(Context requester, String appId, String accessToken, String provider, String open_id, ICallback<ServiceAccessToken> callback);

    ICall checkValidateEmail(Context requester, String email, ICallback<Void> callback);

    ICall requestSendEmail(Context requester, EmailSendRequest emailSendRequest, ICallback<Void> callback);

    ICall sendValidateEmail(Context requester, EmailVerifyRequest emailVerifyRequest, ICallback<Void> callback);

    /**
     * memberId names the family member to change, apart from the FamilyMember body.
     */
    ICall updateFamilyMember(Context requester, int memberId, FamilyMember familyMember, ICallback<Void> callback);

    ICall addFamilyMember(Context requester, FamilyMember familyMember, ICallback<CreateFamilyMemberResult> callback);

    ICall changePassword(Context requester, UpdatePasswordRequest updatePasswordRequest, ICallback<Void> callback);

    ICall resetPassword(Context requester, ResetPasswordRequest resetPasswordRequest, ICallback<Void> callback);

    /**
     * Takes a whole User, while UserR2API.resetPasswordZh needs a phone number as a separate query
     * value.
     */
    ICall resetPasswordZh(Context requester, User user, ICallback<Void> callback);

    /**
     * The phone number is a long, which UserR2API places in the request path.
     */
    ICall sendSmsVerifyCode(Context requester,long phoneNo, ICallback<Void> callback);

    ICall checkSmsVerifyCode(Context requester, long phoneNo, SmsVerifyInfo smsVerifyInfo, ICallback<Void> callback);

    ICall getUserDetailInfo(Context requester, ICallback<UserDetailInfo> callback);

    /**
     * Takes the user id explicitly, as deleteSocialAccount, deleteUser and putUserFlag do.
     */
    ICall updateUserAppInfo(Context requester, int userId, UserAppInfo userAppInfo, ICallback<Void> callback);

    ICall putUserFlag(Context requester, int userId, int flag, ICallback<Void> callback);
}

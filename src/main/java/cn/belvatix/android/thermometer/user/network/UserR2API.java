/*
 * Declares the HTTP endpoints for user accounts as a Retrofit service, each path relative to the
 * Retrofit base URL. Each method returns a Retrofit Call that has to be executed or enqueued, and
 * the configured converter turns the response body into the declared type, with Void for replies
 * whose body is not read. Path values such as user, member and phone ids, and even the flag in
 * putUserFlag, go into the URL, while request objects are sent as bodies.
 */
package cn.belvatix.android.thermometer.user.network;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private, so only classes in this network package can use it directly.
 */
interface UserR2API {

    /**
     * login and thirdPartyLogin build identical requests; any difference lies in the LoginRequest
     * they are given.
     */
    @POST("login")
    Call<User> login(@Body LoginRequest loginRequest);

    /**
     * Retrofit leaves out a query parameter whose value is null, so only the identifiers given are
     * sent, but the primitive phoneNo is always included; a HEAD reply carries no body.
     */
    @HEAD("user/0")
    Call<Void> checkUserExist(@Query("phone_no") long phoneNo, @Query("weixin_id") String weixinId, @Query("weibo_id") String weiboId, @Query("qq_id") String qqId, @Query("email") String email);

    @POST("user")
    Call<CreateUserResult> createUser(@Body User user);

    /**
     * The int id is written into the path, giving for example user/42.
     */
    @GET("user/{id}")
    Call<User> getUser(@Path("id") int id);

    /**
     * Same method and path as deleteUser below, with the same three query names, so both produce
     * the same kind of request.
     */
    @DELETE("user/{user_id}")
    Call<Void> deleteSocialAccount(@Path("user_id") int userId, @Query("weixin") boolean unbindWeixin, @Query("weibo") boolean unbindWeibo, @Query("qq") boolean unbindQQ);

    @DELETE("user/{id}")
    Call<Void> deleteUser(@Path("id") int id, @Query("qq") boolean qq, @Query("weibo") boolean weibo, @Query("weixin") boolean weixin);

    @POST("login")
    Call<User> thirdPartyLogin(@Body LoginRequest loginRequest);

    @PUT("user/{id}")
    Call<Void> updateUser(@Path("id") int id, @Body User user);

    @GET("user/{id}/avatar")
    Call<AvatarDownloadAddress> getAvatarAddress(@Path("id") int id);

    /**
     * Resolves to {id}/avatar_upload_info right under the base URL, without the user/ segment of
     * getAvatarAddress; addFamilyMember uses the same form.
     */
    @GET("{id}/avatar_upload_info")
    Call<AvatarUploadInfo> getAvatarUploadInfo(@Path("id") int id);

    //获取全家人列表
    @GET("family_member/list/{id}")
    Call<List<FamilyMember>> getFamilyMemberList(@Path("id") int id);

    /**
     * All four values are strings, so any that are null are dropped from the query.
     */
    @GET("oauth2/service_access_token")
    Call<ServiceAccessToken> getServiceAccessToken(@Query("app_id") String appId, @Query("access_token") String accessToken,
                                                   @Query("provider") String provider, @Query("open_id") String openId);

    //验证邮箱是否存在
    @GET("email")
    Call<Void> checkValidateEmail(@Query("email") String email);

    //获取邮箱验证码
    @PUT("user/{id}/email")
    Call<Void> requestSendEmail(@Path("id") int id, @Body EmailSendRequest emailSendRequest);

    //验证邮箱验证码
    @PUT("email")
    Call<Void> sendValidateEmail(@Body EmailVerifyRequest emailVerifyRequest);

    //修改成员信息
    @PUT("family_member/{id}")
    Call<Void> updateFamilyMember(@Path("id") int id, @Body FamilyMember familyMember);

    //添加成员信息
    @POST("{id}/family_member")
    Call<CreateFamilyMemberResult> addFamilyMember(@Path("id") int id, @Body FamilyMember familyMember);

    //修改密码
    @PUT("user/{id}/password")
    Call<Void> changePassword(@Path("id") int id, @Body UpdatePasswordRequest updatePasswordRequest);

    //重置密码
    @PUT("password")
    Call<Void> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    //重置密码
    @PUT("user/0")
    Call<Void> resetPasswordZh(@Query("phone_no") long phoneNo, @Body User user);

    //获取短信验证码
    @GET("sms_verify_code/{phone_id}")
    Call<Void> sendSmsVerifyCode(@Path("phone_id") long phoneId);

    //验证短信验证码
    @PUT("sms_verify_code/{phone_id}")
    Call<Void> checkSmsVerifyCode(@Path("phone_id") long phoneId, @Body SmsVerifyInfo smsVerifyInfo);

    //获得具体的userDetailInfo
    @GET("user/{user_id}/detail")
    Call<UserDetailInfo> getUserDetailInfo(@Path("user_id") int userId);

    //修改userAppInfo
    @POST("user/{user_id}/user_app_info")
    Call<Void> updateUserAppInfo(@Path("user_id") int userId, @Body UserAppInfo userAppInfo);

    //更新user_flag
    @PUT("user/{user_id}/flag/{flag}")
    Call<Void> putUserFlag(@Path("user_id") int userId, @Path("flag") int flag);
}

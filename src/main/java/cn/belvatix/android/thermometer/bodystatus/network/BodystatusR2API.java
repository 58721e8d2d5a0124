/*
 * Declares the Retrofit endpoints for body-status records, period and conception-rate estimates,
 * tasks, tips and journals. Each method maps an HTTP verb and a relative URL template onto a Call.
 * Path parameters fill the braces in the template and Query parameters become URL query pairs, so
 * only the annotation string has to match the placeholder, not the Java argument name.
 * BodystatusRestServerImpl picks these methods by name and passes the arguments in declaration
 * order, together with a host constant.
 */
package cn.belvatix.android.thermometer.bodystatus.network;

import cn.belvatix.be.model.ConceptionRate;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private, so only code in this package, such as BodystatusRestServerImpl, can refer to
 * it. A Call<Void> result means Retrofit does not convert the response body into a model.
 */
interface BodystatusR2API {
    // 上传
    @PUT("body_status/{user_id}/{family_member_id}")
    Call<Void> uploadBodyStatus(@Path("user_id") int userId,
                               @Path("family_member_id") int familyId,
                               @Body BodyStatus bodyStatus);

    // 批量上传
    @PUT("body_status/{user_id}/{family_member_id}/report")
    Call<Void> uploadBodyStatusList(@Path("user_id") int userId,
                                @Path("family_member_id") int familyId,
                                @Body List<BodyStatus> bsList);

    // 获取
    @GET("body_status/{user_id}/{family_member_id}/report/{timestamp}/{interval}")
    Call<List<BodyStatus>> getBodyStatusReport(@Path("user_id") int userId,
                                               @Path("family_member_id") int familyId,
                                               @Path("timestamp") int timestamp,
                                               @Path("interval") int interval);

    // 获取所有
    @GET("body_status/{user_id}/all_members/report/{timestamp}/{interval}")
    Call<List<BodyStatus>> getAllBodyStatusReport(@Path("user_id") int userId,
                                               @Path("timestamp") int timestamp,
                                               @Path("interval") int interval);

    // 预估月经
    @GET("period_info/{user_id}/{family_member_id}")
    Call<List<PeriodInfo>> getPeriodInfo(@Path("user_id") int userId,
                                         @Path("family_member_id") int familyMemberId,
                                         @Query("rebuild") int rebuild);


    /**
     * The interval segment is fixed at 7 in the template, so only the timestamp varies; for
     * example userId 5, member 2 and timestamp 1000 request
     * period_info/5/2/conception_rate/1000/7.
     */
    @GET("period_info/{user_id}/{family_member_id}/conception_rate/{timestamp}/7")
    Call<List<ConceptionRate>> getConceptionRate(@Path("user_id") int userId,
                                                 @Path("family_member_id") int familyMemberId,
                                                 @Path("timestamp") int timestamp);

    // 获取暖心任务
    @GET("task")
    Call<List<Task>> getTasks(@Query("task_type") int taskType,
                         @Query("user_type") int userType,
                         @Query("stage_type") int stageType,
                         @Query("language") int language);

    // 获取贴士
    @GET("tip")
    Call<List<Tip>> getTips(@Query("tip_type") int tipType,
                       @Query("user_type") int userType,
                       @Query("stage_type") int stageType,
                       @Query("language") int language);

    // 上传日志
    @PUT("journal")
    Call<Void> putJournal(@Body Journal journal);

    // 获取贴士+1
    @POST("tip/{tip_id}/view")
    Call<Void> tipView(@Path("tip_id") int tipId);

    // 贴士点赞
    @POST("tip/{tip_id}/like")
    Call<Void> tipLike(@Path("tip_id") int tipId);

    /**
     * The placeholder is spelled familyMember_id, and the Path annotation below uses the same
     * spelling, which Retrofit needs in order to substitute it; the list travels as the request
     * body.
     */
    @PUT("body_status/{user_id}/{familyMember_id}/family_member")
    Call<Void> changeFamilyId(@Path("user_id") int userId,
                                @Path("familyMember_id") int familyId,
                                @Body List<BodyStatus> list);

}

/*
 * Defines the body-status network operations. Each one takes a Context, the request values and a
 * typed ICallback, and returns an ICall handle. The Context lets BodystatusRestServerImpl read the
 * current user id from AuthorizationManager, so no method takes a user id even where the URL path
 * contains one. In that implementation the returned handle is null when the call could not be
 * built, and the callback then receives nothing.
 */
package cn.belvatix.android.thermometer.bodystatus.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.ConceptionRate;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import java.util.List;

/**
 * Methods return a raw ICall, so the handle carries no result type, and results arrive only
 * through the callback.
 */
public interface IBodystatusRestServer {
    /*
     *  上传 annotation@PUT("body_status/{user_id}/{family_member_id}")
     */
    ICall uploadBodyStatus(Context context, int familyMemberId, BodyStatus bodyStatus, ICallback<Void> callback);

    /*
     * 批量上传 annotation@PUT("body_status/{user_id}/{family_member_id}/report")
     */
    ICall uploadBodyStatusList(Context context, int familyMemberId, List<BodyStatus> bodyStatusList, ICallback<Void> callback);

    /*
     * 获取 annotation@GET("body_status/{user_id}/{family_member_id}/report/{timestamp}/{interval}")
     */
    ICall getBodyStatusReport(Context context, int familyMemberId, int timestamp, int interval, ICallback<List<BodyStatus>> callback);

    /*
     * 获取所有 annotation@GET("body_status/{user_id}/all_members/report/{timestamp}/{interval}")
     * timestamp 需要得到的最晚时间
     * interval 之前多久的数据
     */
    ICall getAllBodyStatusReport(Context context, int timestamp, int interval, ICallback<List<BodyStatus>> callback);

    /*
     * 获取生理期预估 annotation@GET("period_info/{user_id}/{family_member_id}")
     */
    ICall getPeriodInfo(Context context, int familyMemberId, int rebuild, ICallback<List<PeriodInfo>> callback);


    /*
     * 获取近7天受孕率预估 annotation@GET("period_info/{user_id}/{family_member_id}/conception_rate/{timestamp}/7")
     */
    ICall getConceptionRate(Context context, int familyMemberId, int timestamp, ICallback<List<ConceptionRate>> callback);

    /*
     * 获取暖心任务
     */
    ICall getTasks(Context context, int taskType, int userType, int stageType, int language, ICallback<List<Task>> callback);

    /*
     * 获取贴士
     */
    ICall getTips(Context context, int tipType, int userType, int stageType, int language, ICallback<List<Tip>> callback);

    /*
     * 发送日志
     */
    ICall putJournal(Context context, Journal journal, ICallback<Void> callback);

    /*
     * 贴士+1
     */
    ICall tipView(Context context, int tipId, ICallback<Void> callback);

    /*
     * 贴士点赞
     */
    ICall tipLike(Context context, int tipId, ICallback<Void> callback);

    /**
     * Sends the list to the body_status/{user_id}/{familyMember_id}/family_member path, with the
     * user id resolved from the Context as in the other user-scoped methods.
     */
    ICall changeFamilyId(Context context, int familyMemberId, List<BodyStatus> list, ICallback<Void> callback);
}

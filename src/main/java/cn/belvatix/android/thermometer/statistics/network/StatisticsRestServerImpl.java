/*
 * Implements IStatisticsRestServer by having the inherited generator build a call for the
 * StatisticsR2API method named by a string, then enqueuing it with the caller's callback. Each
 * string must match a method name in StatisticsR2API, and the trailing arguments must follow that
 * method's parameter order. Any Throwable from building or enqueuing is logged and not rethrown.
 * In that case the returned handle is null, or the unenqueued call, and this method never invokes
 * the callback.
 */
package cn.belvatix.android.thermometer.statistics.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.LogType;
import cn.belvatix.be.model.StatisticsInfo;
import cn.belvatix.be.model.UserLogUploadInfo;
import cn.belvatix.be.model.pingback.PingbackInfo;
import cn.belvatix.be.model.pingback.PingbackPathInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

public class StatisticsRestServerImpl extends BaseRestServer implements IStatisticsRestServer {
    @Override
    public ICall uploadStatistics(Context context, int familyMemberId, List<StatisticsInfo> statisticsList, final ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The user id comes from AuthorizationManager rather than from the caller. It goes
            // first to match the user_id, family_member_id order of the endpoint.
            bmCall = generator.generateCall(context, StatisticsR2API.class, RestServerAPI.HOST, "uploadStatistics", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, statisticsList);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadStatistics error");
        }
        // Callers must allow a null handle when call generation failed.
        return bmCall;
    }

    @Override
    public ICall getUploadLogToken(Context context, int userId, LogType logType, ICallback<UserLogUploadInfo> callback) {
        ICall<UserLogUploadInfo> bmCall = null;
        try {
            // LogType is converted to its string type value for the query parameter.
            bmCall = generator.generateCall(context, StatisticsR2API.class, RestServerAPI.HOST, "getUploadLogToken", userId, logType.getType());
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getUploadLogToken error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadPingbackInfo(Context context, List<PingbackInfo> pingbackInfoList, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // Pingback uploads take only the list; the endpoint has no path parameters.
            bmCall = generator.generateCall(context, StatisticsR2API.class, RestServerAPI.HOST, "uploadPingbackInfo", pingbackInfoList);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadPingbackInfo error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadPingbackPathInfo(Context context, List<PingbackPathInfo> pingbackPathInfoList, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, StatisticsR2API.class, RestServerAPI.HOST, "uploadPingbackPathInfo", pingbackPathInfoList);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadPingbackPathInfo error");
        }
        return bmCall;
    }
}

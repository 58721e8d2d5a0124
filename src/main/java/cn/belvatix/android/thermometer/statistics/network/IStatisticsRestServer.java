/*
 * Asynchronous statistics, log-token and pingback requests. Each method starts a request, reports
 * its outcome through the given ICallback, and returns an ICall handle for it.
 */
package cn.belvatix.android.thermometer.statistics.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.LogType;
import cn.belvatix.be.model.StatisticsInfo;
import cn.belvatix.be.model.UserLogUploadInfo;
import cn.belvatix.be.model.pingback.PingbackInfo;
import cn.belvatix.be.model.pingback.PingbackPathInfo;

import java.util.List;

public interface IStatisticsRestServer {
    /**
     * Takes no user id: the implementation fills it in itself, and familyMemberId picks the
     * record.
     */
    ICall uploadStatistics(Context context, int familyMemberId, List<StatisticsInfo> statisticsList, final ICallback<Void> callback);

    ICall getUploadLogToken(Context context, int userId, LogType logType, final ICallback<UserLogUploadInfo> callback);

    ICall uploadPingbackInfo(Context context, List<PingbackInfo> pingbackInfoList, final ICallback<Void> callback);

    ICall uploadPingbackPathInfo(Context context, List<PingbackPathInfo> pingbackPathInfoList, final ICallback<Void> callback);
}

/*
 * Retrofit endpoints for statistics upload, the log-upload token and pingback reporting. The paths
 * are relative to the host passed when each call is generated.
 */
package cn.belvatix.android.thermometer.statistics.network;

import cn.belvatix.be.model.StatisticsInfo;
import cn.belvatix.be.model.UserLogUploadInfo;
import cn.belvatix.be.model.pingback.PingbackInfo;
import cn.belvatix.be.model.pingback.PingbackPathInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StatisticsR2API {
    /**
     * The user and family member ids fill the path, the list is sent as the JSON body, and the
     * response carries no body.
     */
    @PUT("statistics/{user_id}/{family_member_id}")
    Call<Void> uploadStatistics(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Body List<StatisticsInfo> statisticsList);

    @GET("user/{id}/log")
    Call<UserLogUploadInfo> getUploadLogToken(@Path("id") int userId, @Query("type") String type);

    @POST("pingback")
    Call<Void> uploadPingbackInfo(@Body List<PingbackInfo> pingbackInfoList);

    @POST("pingback/path")
    Call<Void> uploadPingbackPathInfo(@Body List<PingbackPathInfo> pingbackPathInfoList);
}

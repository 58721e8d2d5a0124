/*
 * Retrofit description of one request: GET mc/{mcId}, with mcId in the path and userId as a query
 * parameter.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import cn.belvatix.be.model.microclass.MicroClassInformation;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface MicroclassR2API {
    @GET("mc/{mcId}")
    Call<MicroClassInformation> getClassAuthorized(@Path("mcId") int mcId, @Query("userId") int userId);

}

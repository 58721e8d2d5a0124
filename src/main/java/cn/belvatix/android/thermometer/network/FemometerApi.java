/*
 * Retrofit interface for two GET endpoints relative to the API host. One returns period detail for
 * a user's family member in a given language code, the other an ovulation test result for a user.
 */
package cn.belvatix.android.thermometer.network;

import cn.belvatix.be.model.PeriodDetailInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface FemometerApi {

    @GET("period_info/{user_id}/{family_member_id}/detail")
    Call<PeriodDetailInfo> getPeriodDetailInfo(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId,
                                               @Query("language") int language);

    /**
     * encoded = true puts the url value into the query string as given, without Retrofit
     * percent-encoding it again.
     */
    @GET("body_status/{user_id}/ovulation")
    Call<OvulationTestResult> getOvulationTestResult(@Path("user_id") int userId, @Query(value = "url", encoded = true) String url);
}

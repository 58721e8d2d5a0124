package cn.belvatix.android.thermometer.temperature.network;

import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoint definitions of the temperature module; paths follow the body_status ones.
 */
interface TemperatureR2API {

    //上传体温，已有的按家庭成员和时间戳更新
    @POST("temperature/{user_id}/{family_member_id}")
    Call<Void> uploadTemperature(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Body Temperature temperature);

    //所有成员的体温，timestamp往前interval秒
    @GET("temperature/{user_id}/all_members/report/{timestamp}/{interval}")
    Call<List<Temperature>> getAllTemperatureReport(@Path("user_id") int userId, @Path("timestamp") int timestamp, @Path("interval") int interval);

    //测温习惯
    @GET("temperature/{user_id}/{family_member_id}/habit")
    Call<TemperatureHabit> getTemperatureHabit(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId);
}

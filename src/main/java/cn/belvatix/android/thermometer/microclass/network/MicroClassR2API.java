/*
 * Retrofit declarations of the micro class HTTP endpoints. Each method annotation gives the verb
 * and a path relative to the base URL. The parameter annotations decide whether each value goes
 * into the path, the query string or the request body. MicroClassRestServerImpl never calls these
 * methods directly. It passes their names as strings, the arguments in declared order and
 * RestServerAPI.HOST as the base to its call generator. A rename or parameter reorder here must
 * therefore be mirrored in those strings.
 */
package cn.belvatix.android.thermometer.microclass.network;

import cn.belvatix.be.model.MicroClassAudioUploadInfo;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.MicroClassPpt;
import cn.belvatix.be.model.microclass.MicroClassRequest;

import com.pingplusplus.model.Charge;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

interface MicroClassR2API {

    /**
     * 进入课堂
     */
    @POST("mc/enter")
    Call<Void> enterClass(@Body MicroClassRequest request);

    /**
     * 离开课堂
     */
    @POST("mc/leave")
    Call<Void> leaveClass(@Body MicroClassRequest request);

    /**
     * 语音
     */
    @GET
    Call<ResponseBody> getAudio(@Url String path);

    /**
     * 注册课堂
     */
    @POST("mc/register")
    Call<Void> registerClass(@Body MicroClassRequest request);

    /**
     * 颁发奖励
     */
    @POST("mc/award")
    Call<Void> award(@Query("item") String item, @Body MicroClassRequest request);

    /**
     * 获取课堂列表
     */
    @GET("mc")
    Call<List<MicroClassInformation>> getClassList(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @Query("count") int count);

    /**
     * 加载聊天消息
     * @return 聊天消息
     */
    @GET("mc/history")
    Call<List<MicroClassMessage>> getHistoricMessageList(@Query("mcId") int mcId, @Query("userId") int userId, @Query("start") int start, @Query("end") int end, @Query("count") int count, @Query("area") int area, @Query("ascending") boolean asc);

    /**
     * 加载已删除的聊天消息
     * @return 聊天消息
     */
    @GET("mc/deleted_messages")
    Call<List<MicroClassMessage>> getDeletedMessageList(@Query("mcId") int mcId, @Query("userId") int userId);

    /**
     * 课堂详细信息
     */
    @GET("mc/{mc_id}")
    Call<MicroClassInformation> getClass(@Path("mc_id") int mcId);

    /**
     * 课堂详细信息
     */
    @GET("mc/{mc_id}")
    Call<MicroClassInformation> getClassAuthorized(@Path("mc_id") int mcId, @Query("userId") int userId);

    /**
     * 获取课堂token
     * @return token
     */
    @GET("mc/token")
    Call<String> getMcToken(@Query("userId") int userId);

    /**
     * 刷新课堂token
     * @return token
     */
    @GET("mc/refresh_token")
    Call<String> refreshMcToken(@Query("userId") int userId);

    /**
     * 获取上传点评语音的信息
     * @return 语音保存信息
     */
    @GET("mc/qiniu_token")
    Call<MicroClassAudioUploadInfo> getVoiceUploadToken(@Query("userId") int userId, @Query("mcId") int mcId);

    /**
     * 分享统计
     */
    @POST("{mc_id}/share")
    Call<Void> share(@Path("mc_id") int mcId);

    /**
     * 获取上传点评图片的信息
     * @return 图片保存信息
     */
    @GET("mc/qiniu_token/image")
    Call<UploadInfo> getImageUploadToken(@Query("userId") int userId, @Query("mcId") int mcId);

    /**
     * 获取PPT列表
     * @return PPT列表
     */
    @GET("mc/ppt")
    Call<List<MicroClassPpt>> getPptList(@Query("userId") int userId, @Query("mcId") int mcId);

    /**
     * 上传PPT列表
     */
    @POST("mc/ppt")
    Call<Void> uploadPptList(@Query("userId") int userId, @Query("mcId") int mcId, @Body List<MicroClassPpt> pptList);

    /**
     * 获取charge
     * @return charge
     */
    @GET("mc/reward")
    Call<Charge> getCharge( @Query("userId") int userId, @Query("mcId") int mcId, @Query("channel") String channel, @Query("amount") int totalFee);

}

/*
 * Contract for the micro class REST calls. Each method starts one asynchronous request, delivers
 * the parsed result to the given ICallback, and returns an ICall handle. MicroClassRestServerImpl
 * implements every method by passing the arguments after the Context to the matching
 * MicroClassR2API method. The returned ICall is null when building the request fails.
 */
package cn.belvatix.android.thermometer.microclass.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.MicroClassAudioUploadInfo;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.MicroClassPpt;
import cn.belvatix.be.model.microclass.MicroClassRequest;

import com.pingplusplus.model.Charge;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 重要提示：参数的赋值必须和请求函数括弧里面的一致
 */
public interface IMicroClassRestServer {

    /**
     * Enter, leave, register and award all send the same MicroClassRequest body; only the endpoint
     * differs.
     */
    ICall enterClass(Context context, MicroClassRequest request, ICallback<Void> callback);

    ICall leaveClass(Context context, MicroClassRequest request, ICallback<Void> callback);

    ICall getAudio(Context context, String path, ICallback<ResponseBody> callback);

    ICall registerClass(Context context, MicroClassRequest request, ICallback<Void> callback);

    ICall award(Context context, String item, MicroClassRequest request, ICallback<Void> callback);

    ICall getClassList(Context context, int pageSize, int pageNo, int count, ICallback<List<MicroClassInformation>> callback);

    /**
     * start, end, count, area and ascending are forwarded unchanged as query parameters of the
     * history endpoint.
     */
    ICall getHistoricMessageList(Context context, int mcId, int userId, int start, int end, int count, int area, boolean ascending, ICallback<List<MicroClassMessage>> callback);

    /**
     * Backed by the MicroClassR2API method getDeletedMessageList, whose name differs from this
     * one.
     */
    ICall getDeleteMessageList(Context context, int mcId, int userId, ICallback<List<MicroClassMessage>> callback);

    ICall getClass(Context context, int mcId, ICallback<MicroClassInformation> callback);

    ICall getClassAuthorized(Context context, int mcId, int userId, ICallback<MicroClassInformation> callback);

    ICall getMcToken(Context context, int userId, ICallback<String> callback);

    ICall refreshMcToken(Context context, int userId, ICallback<String> callback);

    ICall getVoiceUploadToken(Context context, int userId, int mcId, ICallback<MicroClassAudioUploadInfo> callback);

    /**
     * Backed by MicroClassR2API.share.
     */
    ICall shareClass(Context context, int mcId, ICallback<Void> callback);

    ICall getImageUploadToken(Context context, int userId, int mcId, ICallback<UploadInfo> callback);

    ICall getPptList(Context context, int userId, int mcId, ICallback<List<MicroClassPpt>> callback);

    ICall uploadPptList(Context context, int userId, int mcId, List<MicroClassPpt> pptList, ICallback<Void> callback);

    /**
     * totalFee is sent as the amount query parameter.
     */
    ICall getCharge(Context context, int userId, int mcId, String channel, int totalFee, ICallback<Charge> callback);
}

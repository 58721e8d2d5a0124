/*
 * Implements the micro class network contract by building requests against RestServerAPI.HOST with
 * the inherited generator and queueing them. Every method builds an ICall with
 * generator.generateCall, naming the MicroClassR2API method by string and passing the arguments in
 * that method's parameter order. It then enqueues the call with the caller's callback, so the
 * result arrives asynchronously. Any Throwable during build or enqueue is caught and logged, never
 * rethrown, so callers must check the returned handle.
 */
package cn.belvatix.android.thermometer.microclass.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.MicroClassAudioUploadInfo;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.microclass.MicroClassInformation;
import cn.belvatix.be.model.microclass.MicroClassMessage;
import cn.belvatix.be.model.microclass.MicroClassPpt;
import cn.belvatix.be.model.microclass.MicroClassRequest;

import com.orhanobut.logger.Logger;
import com.pingplusplus.model.Charge;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Declares no fields; generator comes from BaseRestServer, so each method only picks the endpoint
 * name and argument list.
 */
public class MicroClassRestServerImpl extends BaseRestServer implements IMicroClassRestServer {

    @Override
    public ICall getClassList(Context context, int pageSize, int pageNo, int count, ICallback<List<MicroClassInformation>> callback) {
        // Stays null unless generateCall succeeds, and that null is what the caller receives when
        // building fails.
        ICall<List<MicroClassInformation>> bmCall = null;
        try {
            // pageSize, pageNo and count must line up with the query parameters of
            // MicroClassR2API.getClassList.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getClassList", pageSize, pageNo, count);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            // When building fails, this code never invokes the callback, so the null return is the
            // caller's only sign.
            Logger.e(t, "get micro class list error");
        }

        // The handle is non-null but possibly not queued if enqueue itself threw.
        return bmCall;
    }

    @Override
    public ICall getHistoricMessageList(Context context, int mcId, int userId, int start, int end, int count, int area, boolean ascending, ICallback<List<MicroClassMessage>> callback) {
        ICall<List<MicroClassMessage>> bmCall = null;
        try {
            // The seven values, the ascending flag included, follow the history endpoint's
            // declared order. Swapping start and end would send a different range.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getHistoricMessageList", mcId, userId, start, end, count, area, ascending);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get historic message error");
        }
        return bmCall;
    }

    @Override
    public ICall getDeleteMessageList(Context context, int mcId, int userId, ICallback<List<MicroClassMessage>> callback) {
        ICall<List<MicroClassMessage>> bmCall = null;
        try {
            // The endpoint name here is getDeletedMessageList, not this method's own name.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getDeletedMessageList", mcId, userId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get delete message error");
        }
        return bmCall;
    }

    @Override
    public ICall registerClass(Context context, MicroClassRequest request, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The request object becomes the POST body of mc/register.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "registerClass", request);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "register micro class error");
        }
        return bmCall;
    }

    @Override
    public ICall award(Context context, String item, MicroClassRequest request, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // item goes to the query string and request to the body, in that order.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "award", item, request);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "award error");
        }
        return bmCall;
    }

    @Override
    public ICall enterClass(Context context, MicroClassRequest request, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // Uses the same body type as leaveClass and registerClass; only the endpoint name
            // differs.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "enterClass", request);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "enter micro class error");
        }
        return bmCall;
    }

    @Override
    public ICall leaveClass(Context context, MicroClassRequest request, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "leaveClass", request);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "leave micro class error");
        }
        return bmCall;
    }

    @Override
    public ICall getClass(Context context, int mcId, ICallback<MicroClassInformation> callback) {
        ICall<MicroClassInformation> bmCall = null;
        try {
            // Fetches the class without a userId; getClassAuthorized adds userId as a query on the
            // same path.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getClass", mcId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get micro class error");
        }
        return bmCall;
    }

    @Override
    public ICall getClassAuthorized(Context context, int mcId, int userId, ICallback<MicroClassInformation> callback) {
        ICall<MicroClassInformation> bmCall = null;
        try {
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getClassAuthorized", mcId, userId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get micro class error");
        }
        return bmCall;
    }

    @Override
    public ICall getMcToken(Context context, int userId, ICallback<String> callback) {
        ICall<String> bmCall = null;
        try {
            // getMcToken and refreshMcToken take the same userId and both yield a String; only the
            // endpoint name differs.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getMcToken", userId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get mc token error");
        }
        return bmCall;
    }

    @Override
    public ICall refreshMcToken(Context context, int userId, ICallback<String> callback) {
        ICall<String> bmCall = null;
        try {
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "refreshMcToken", userId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "refresh mc token error");
        }
        return bmCall;
    }


    @Override
    public ICall getAudio(Context context, String path, ICallback<ResponseBody> callback) {
        ICall<ResponseBody> bmCall = null;
        try {
            // path is the full request location through @Url, so RestServerAPI.HOST matters only
            // when path is relative.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getAudio", path);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get mc audio error");
        }
        return bmCall;
    }

    @Override
    public ICall getVoiceUploadToken(Context context, int userId, int mcId, ICallback<MicroClassAudioUploadInfo> callback) {
        ICall<MicroClassAudioUploadInfo> bmCall = null;
        try {
            // userId comes before mcId, matching getVoiceUploadToken's declared order;
            // getImageUploadToken uses the same order.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getVoiceUploadToken", userId, mcId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "getVoiceUploadToken error");
        }
        return bmCall;
    }

    @Override
    public ICall shareClass(Context context, int mcId, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The endpoint name is share, which differs from this method's name.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "share", mcId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "share class error");
        }
        return bmCall;
    }

    @Override
    public ICall getImageUploadToken(Context context, int userId, int mcId, ICallback<UploadInfo> callback) {
        ICall<UploadInfo> bmCall = null;
        try {
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getImageUploadToken", userId, mcId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "getImageUploadToken error");
        }
        return bmCall;
    }

    @Override
    public ICall getPptList(Context context, int userId, int mcId, ICallback<List<MicroClassPpt>> callback) {
        ICall<List<MicroClassPpt>> bmCall = null;
        try {
            // Reads the PPT list with a GET on mc/ppt; uploadPptList posts to the same path.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getPptList", userId, mcId);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get ppt list error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadPptList(Context context, int userId, int mcId, List<MicroClassPpt> pptList, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // pptList comes last because it is the body parameter, after the two query values.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "uploadPptList", userId, mcId, pptList);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "upload ppt list error");
        }
        return bmCall;
    }

    @Override
    public ICall getCharge(Context context, int userId, int mcId, String channel, int totalFee, ICallback<Charge> callback) {
        ICall<Charge> bmCall = null;
        try {
            // totalFee is sent as the amount query parameter, and channel is passed through as
            // given.
            bmCall = generator.generateCall(context, MicroClassR2API.class, RestServerAPI.HOST, "getCharge", userId, mcId, channel, totalFee);
            bmCall.enqueue(callback);
        }catch (Throwable t){
            Logger.e(t, "get charge failed");
        }
        return bmCall;
    }

}

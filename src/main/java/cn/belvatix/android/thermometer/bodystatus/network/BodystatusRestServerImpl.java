/*
 * Implements IBodystatusRestServer by turning each request into an asynchronous call against
 * BodystatusR2API, using the generator inherited from BaseRestServer. Every method follows one
 * pattern: build the call by naming the API method as a string, pass the host and the arguments in
 * that method's parameter order, enqueue it with the caller's callback, and return the handle.
 * User-scoped endpoints read the user id from AuthorizationManager at call time, so callers supply
 * only the family member and the payload. Anything thrown while building or enqueuing is caught
 * and logged, not rethrown.
 */
package cn.belvatix.android.thermometer.bodystatus.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.ConceptionRate;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.orhanobut.logger.Logger;

import java.util.List;

public class BodystatusRestServerImpl extends BaseRestServer implements IBodystatusRestServer {

    @Override
    public ICall uploadBodyStatus(Context context, int familyMemberId, BodyStatus bodyStatus, ICallback<Void> callback) {
        // Starts as null, so a failure inside generateCall makes the method return null; callers
        // must allow for a null handle.
        ICall<Void> bmCall = null;
        try {
            // The string names a BodystatusR2API method, and the values after it follow that
            // method's parameters in order: here user id, then familyMemberId, then bodyStatus for
            // the two path segments and the body.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "uploadBodyStatus", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, bodyStatus);

            // The callback is only handed over here, so if anything earlier throws, this method
            // never invokes it and the caller sees the failure only as a null return and a log
            // entry.
            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            // Catching Throwable also covers errors from AuthorizationManager or the generator, so
            // no exception reaches the caller; if enqueue itself threw, the already built call is
            // still returned.
            Logger.e(throwable, "uploadBodyStatus error");
        }

        return bmCall;
    }

    @Override
    public ICall uploadBodyStatusList(Context context, int familyMemberId, List<BodyStatus> bodyStatusList, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "uploadBodyStatusList", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, bodyStatusList);

            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadBodyStatus error");
        }

        return bmCall;
    }

    @Override
    public ICall getBodyStatusReport(Context context, int familyMemberId, int timestamp, int interval, ICallback<List<BodyStatus>> callback) {
        ICall<List<BodyStatus>> bmCall = null;
        try {
            // The arguments fill the user_id, family_member_id, timestamp and interval segments in
            // that order; swapping timestamp and interval would still compile, since both are int,
            // but would request a different range.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "getBodyStatusReport", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, timestamp, interval);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getBodyStatusReport error");
        }

        return bmCall;
    }

    @Override
    public ICall getAllBodyStatusReport(Context context, int timestamp, int interval, ICallback<List<BodyStatus>> callback) {
        ICall<List<BodyStatus>> bmCall = null;
        try {
            // No family member is passed, because the template uses the literal all_members
            // segment; only user id, timestamp and interval are supplied.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "getAllBodyStatusReport", AuthorizationManager.getInstance(context).getUserId(), timestamp, interval);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getAllBodyStatusReport error");
        }

        return bmCall;
    }

    @Override
    public ICall getPeriodInfo(Context context, int familyMemberId, int rebuild, ICallback<List<PeriodInfo>> callback){
        ICall<List<PeriodInfo>> bmCall = null;
        try {
            // rebuild is sent as a query parameter, so rebuild 1 yields
            // period_info/{user}/{member}?rebuild=1.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "getPeriodInfo", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, rebuild);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getPeriodInfo error");
        }

        return bmCall;
    }


    @Override
    public ICall getConceptionRate(Context context, int familyMemberId, int timestamp, ICallback<List<ConceptionRate>> callback) {
        ICall<List<ConceptionRate>> bmCall = null;
        try {
            // Only user id, member and timestamp are passed, because the seven-day window is fixed
            // in the API path.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "getConceptionRate", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, timestamp);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getConceptionRate error");
        }

        return bmCall;
    }


    @Override
    public ICall getTasks(Context context, int taskType, int userType, int stageType, int language, ICallback<List<Task>> callback) {
        ICall<List<Task>> bmCall = null;
        try{
            // Tasks are not user-scoped, so there is no AuthorizationManager lookup, and the four
            // ints become query parameters in the order task_type, user_type, stage_type,
            // language.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "getTasks", taskType, userType, stageType, language);

            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getTasks error");
        }
        return bmCall;
    }

    @Override
    public ICall getTips(Context context, int tipType, int userType, int stageType, int language, ICallback<List<Tip>> callback) {
        ICall<List<Tip>> bmCall = null;
        try{
            // Same shape as getTasks, with tip_type as the first query parameter.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "getTips", tipType, userType, stageType, language);

            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getTips error");
        }
        return bmCall;
    }

    @Override
    public ICall putJournal(Context context, Journal journal, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try{
            // The journal is the whole request body, and this method adds no user id.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "putJournal", journal);

            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "putJournal error");
        }

        return bmCall;
    }

    @Override
    public ICall tipView(Context context, int tipId, ICallback<Void> callback){
        ICall<Void> bmCall = null;
        try{
            // tipView and tipLike differ only in the API method name; each posts to a path built
            // from tipId, with no body.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "tipView", tipId);

            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "tipView error");
        }

        return bmCall;
    }

    @Override
    public ICall tipLike(Context context, int tipId, ICallback<Void> callback){
        ICall<Void> bmCall = null;
        try{
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "tipLike", tipId);

            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "tipLike error");
        }

        return bmCall;
    }

    @Override
    public ICall changeFamilyId(Context context, int familyMemberId, List<BodyStatus> bodyStatusList, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // Uses the current user id plus familyMemberId for the path and sends bodyStatusList
            // as the body, like uploadBodyStatusList but against the family_member endpoint.
            bmCall = generator.generateCall(
                    context, BodystatusR2API.class, RestServerAPI.HOST,
                    "changeFamilyId", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, bodyStatusList);

            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            Logger.e(throwable, "changeFamilyId error");
        }

        return bmCall;
    }
}

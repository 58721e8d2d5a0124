/*
 * Builds each request through the inherited generator, naming the TemperatureR2API method as a
 * string and passing the signed-in user id from AuthorizationManager as its first argument, then
 * enqueues it with the caller's callback. Any Throwable while building or enqueuing is logged and
 * not rethrown; when building failed the method returns null.
 */
package cn.belvatix.android.thermometer.temperature.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;

import com.orhanobut.logger.Logger;

import java.util.List;

public class TemperatureRestServerImpl extends BaseRestServer implements ITemperatureRestServer {

    @Override
    public ICall uploadTemperature(Context context, int familyMemberId, Temperature temperature, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The string and the arguments correspond to
            // TemperatureR2API.uploadTemperature(userId, familyMemberId, temperature); renaming or
            // reordering one side must be matched on the other.
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST,
                    "uploadTemperature", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, temperature);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "uploadTemperature error");
        }
        return bmCall;
    }

    @Override
    public ICall getAllTemperatureReport(Context context, int timestamp, int interval, ICallback<List<Temperature>> callback) {
        ICall<List<Temperature>> bmCall = null;
        try {
            // Corresponds to TemperatureR2API.getAllTemperatureReport(userId, timestamp,
            // interval); the report covers every family member of the user.
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST,
                    "getAllTemperatureReport", AuthorizationManager.getInstance(context).getUserId(), timestamp, interval);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getAllTemperatureReport error");
        }
        return bmCall;
    }

    @Override
    public ICall getTemperatureHabit(Context context, int familyMemberId, ICallback<TemperatureHabit> callback) {
        ICall<TemperatureHabit> bmCall = null;
        try {
            // Corresponds to TemperatureR2API.getTemperatureHabit(userId, familyMemberId).
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST,
                    "getTemperatureHabit", AuthorizationManager.getInstance(context).getUserId(), familyMemberId);
            bmCall.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getTemperatureHabit error");
        }
        return bmCall;
    }
}

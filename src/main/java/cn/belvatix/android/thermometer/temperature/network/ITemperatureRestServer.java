/*
 * Asynchronous temperature endpoints: each method starts a request, returns its ICall and reports
 * the outcome to callback; the user id is supplied by the implementation, not by the caller.
 */
package cn.belvatix.android.thermometer.temperature.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;

import java.util.List;

public interface ITemperatureRestServer {

    ICall uploadTemperature(Context context, int familyMemberId, Temperature temperature, ICallback<Void> callback);

    /**
     * interval counts seconds back from timestamp.
     */
    ICall getAllTemperatureReport(Context context, int timestamp, int interval, ICallback<List<Temperature>> callback);

    ICall getTemperatureHabit(Context context, int familyMemberId, ICallback<TemperatureHabit> callback);
}

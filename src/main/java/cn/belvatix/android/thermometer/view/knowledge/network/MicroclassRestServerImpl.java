/*
 * Builds the micro class request from MicroclassR2API with the generator inherited from
 * BaseRestServer and enqueues it, so the result arrives asynchronously at the given callback.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.orhanobut.logger.Logger;

public class MicroclassRestServerImpl extends BaseRestServer implements
        IMicroclassRestServer {

    @Override
    public ICall getClassAuthorized(Context context, int mcId, int userId, ICallback<MicroClassInformation> callback) {
            ICall<MicroClassInformation> bmCall = null;
            try {
                // "getClassAuthorized" names the MicroclassR2API method, and mcId, userId follow
                // its parameter order. A Throwable here is logged and swallowed: if building fails
                // the callback is not called and null is returned.
                bmCall = generator.generateCall(context, MicroclassR2API.class, RestServerAPI.HOST,
                        "getClassAuthorized",mcId, userId);
                bmCall.enqueue(callback);
            } catch (Throwable e) {
                Logger.e(e, "get micro class error");
            }
            return bmCall;
        }
}

/*
 * Builds and enqueues the web access token request through the inherited generator, using
 * WebAuthApi's getWebAccessToken against the current RestServerAPI.HOST.
 */
package cn.belvatix.android.thermometer.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.android.thermometer.storage.WebAccessToken;

import com.orhanobut.logger.Logger;

public class WebAuthRestServerImpl extends BaseRestServer implements IWebAuthRestServer {

    @Override
    public ICall getWebAccessToken(Context context, int userId, ICallback<WebAccessToken> callback) {
        ICall<WebAccessToken> bmCall = null;
        try {
            // No arguments follow the method name, because getWebAccessToken declares no
            // parameters.
            bmCall = generator.generateCall(context, WebAuthApi.class,
                    RestServerAPI.HOST, "getWebAccessToken");
            bmCall.enqueue(callback);
        } catch (Throwable t) {
            // A failure here is logged, not thrown. The caller gets null if generation failed, and
            // the callback is not invoked from this block.
            Logger.e(t, "getWebAccessToken error");
        }
        return bmCall;
    }
}

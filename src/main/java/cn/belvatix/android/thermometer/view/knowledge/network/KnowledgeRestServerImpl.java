/*
 * Builds and enqueues the banner request from KnowledgeR2API through the generator inherited from
 * BaseRestServer, with the response going straight to the caller's callback.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.web.PosterInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

public class KnowledgeRestServerImpl extends BaseRestServer implements
        IKnowledgeRestServer {
    @Override
    public ICall getKnowledgeBanner(Context context, int num, int language, ICallback<List<PosterInfo>> callback) {
        ICall<List<PosterInfo>> bmCall = null;
        try {
            // The method name string and argument order mirror KnowledgeR2API. Any Throwable is
            // only logged, so if building fails the callback is not called and null is returned.
            bmCall = generator.generateCall(context, KnowledgeR2API.class, RestServerAPI.HOST,
                    "getKnowledgeBanner" , num, language);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getKnowledgeBanner error");
        }
        return bmCall;
    }
}

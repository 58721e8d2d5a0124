/*
 * Fetches the knowledge-section banner posters through a singleton and turns the network result
 * into a success flag plus data for a Callback. An unsuccessful HTTP response and a transport
 * failure both reach the callback as false with null data. A successful response passes the
 * PosterInfo list.
 */
package cn.belvatix.android.thermometer.view.knowledge.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.view.knowledge.network.IKnowledgeRestServer;
import cn.belvatix.android.thermometer.view.knowledge.network.KnowledgeRestServerImpl;
import cn.belvatix.be.model.web.PosterInfo;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.List;

public class KnowledgeManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static KnowledgeManager kownledgeInstance = new KnowledgeManager();

    private KnowledgeManager() {
    }

    private final IKnowledgeRestServer knowledgeRestServer = new KnowledgeRestServerImpl();

    public static KnowledgeManager getInstance() {
        return kownledgeInstance;
    }

    /**
     * num and language go unchanged into the query parameters of the same names; cb may be null,
     * in which case the result is dropped.
     */
    public void getKnowledgeBanners(Context context, int num,int language, final Callback cb) {
        knowledgeRestServer.getKnowledgeBanner(context,num,language, new ICallback<List<PosterInfo>>() {
            @Override
            public void onResponse(List<PosterInfo> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                        Logger.d("infoPoster error456: ");
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, null);
                }
            }
        });
    }

}

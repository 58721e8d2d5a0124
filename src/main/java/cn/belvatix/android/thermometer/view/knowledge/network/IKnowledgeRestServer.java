/*
 * Contract for requesting a number of banner posters in a given language, with the list delivered
 * asynchronously through the callback.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.web.PosterInfo;

import java.util.List;

public interface IKnowledgeRestServer {

    ICall getKnowledgeBanner(Context context,int num, int language, ICallback<List<PosterInfo>> callback);

}

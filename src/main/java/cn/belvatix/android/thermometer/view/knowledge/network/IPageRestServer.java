/*
 * Contract for the knowledge page requests: category list, paged article list, single article,
 * liking and like status. Each call takes the request's parameters plus a typed callback and
 * returns an ICall. In PageRestServerImpl that value is null when the request could not be
 * created.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.web.CategoryInfo;
import cn.belvatix.be.model.web.KnowledgeInfo;

import java.util.List;

public interface IPageRestServer {

    ICall getCategoryInfo(Context context, int language, ICallback<List<CategoryInfo>> callback);

    ICall getKnowledgeInfo(Context context, int category_id,int language, int count, int page_no, int page_size, ICallback<List<KnowledgeInfo>> callback);

    ICall getSingleKnowledgeInfo(Context context, int knowledgeId, ICallback<KnowledgeInfo> callback);

    ICall likeArticle(Context context, int knowledgeId, int userId, boolean flag, ICallback<Void> callback);

    ICall getArticleLikeStatus(Context context, int knowledgeId, int userId, ICallback<ServerResponse> callback);

}

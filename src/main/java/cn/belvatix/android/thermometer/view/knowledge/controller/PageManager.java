/*
 * Singleton facade over the page rest layer for knowledge categories, article lists, single
 * articles and article likes. Each method forwards its arguments unchanged and in the same order,
 * and hands the caller's ICallback straight to the network layer. Callers therefore receive raw
 * responses, including unsuccessful ones, rather than the success flag the other managers produce.
 * The ICall each request returns is not passed on.
 */
package cn.belvatix.android.thermometer.view.knowledge.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.view.knowledge.network.IPageRestServer;
import cn.belvatix.android.thermometer.view.knowledge.network.PageRestServerImpl;
import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.web.CategoryInfo;
import cn.belvatix.be.model.web.KnowledgeInfo;

import java.util.List;

public class PageManager {
    private static PageManager PageInstance = new PageManager();

    private PageManager() {
    }

    private final IPageRestServer pageRestServer = new PageRestServerImpl();

    public static PageManager getInstance() {
        return PageInstance;
    }

    public void getCategoryInfo(Context context,int language, final ICallback<List<CategoryInfo>> callback) {
        pageRestServer.getCategoryInfo(context, language ,callback);
    }


    /**
     * page_no and page_size end up in the pageNo and pageSize query parameters, while count is
     * sent separately as count.
     */
    public void getKnowledgeInfo(Context context, int category_id,int language, int count, int page_no, int page_size,final ICallback<List<KnowledgeInfo>> callback) {
        pageRestServer.getKnowledgeInfo(context, category_id,language,count,page_no,page_size ,callback);
    }

    public void getSingleKnowledgeInfo(Context context, int knowledgeId, final ICallback<KnowledgeInfo> callback) {
        pageRestServer.getSingleKnowledgeInfo(context, knowledgeId , callback);
    }

    /**
     * flag is sent as a boolean query value, and the response has no body to read.
     */
    public void likeArticle(Context context, int knowledgeId, int userId, boolean flag, final ICallback<Void> callback) {
        pageRestServer.likeArticle(context, knowledgeId,userId,flag, callback);
    }

    public void getArticleLikeStatus(Context context, int knowledgeId, int userId, final ICallback<ServerResponse> callback) {
        pageRestServer.getArticleLikeStatus(context, knowledgeId,userId, callback);
    }

}

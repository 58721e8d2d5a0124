/*
 * Implements the five knowledge page requests on top of PageR2API, and each follows one pattern.
 * It builds a call through the generator inherited from BaseRestServer, passing the interface
 * method's name and its arguments. It then enqueues that call with the caller's callback and
 * returns it. Any Throwable is logged and swallowed; when building fails, the callback is not
 * reached and null is returned.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.web.CategoryInfo;
import cn.belvatix.be.model.web.KnowledgeInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

public class PageRestServerImpl extends BaseRestServer implements
        IPageRestServer {

    @Override
    public ICall getCategoryInfo(Context context, int language, ICallback<List<CategoryInfo>> callback) {
        ICall<List<CategoryInfo>> bmCall = null;
        try {
            // The string names the PageR2API method this call maps to, and the following arguments
            // follow that method's parameter order.
            bmCall = generator.generateCall(context, PageR2API.class, RestServerAPI.HOST,
                    "getCategoryInfo", language);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getCategoryInfo error");
        }
        return bmCall;
    }


    @Override
    public ICall getKnowledgeInfo(Context context, int category_id,int language, int count, int page_no, int page_size, ICallback<List<KnowledgeInfo>> callback) {
        ICall<List<KnowledgeInfo>> bmCall = null;
        try {
            // Arguments must stay in PageR2API order: category_id, language, count, page_no,
            // page_size. Since all five are ints, a swap would still compile but send wrong query
            // values.
            bmCall = generator.generateCall(context, PageR2API.class, RestServerAPI.HOST,
                    "getKnowledgeInfo", category_id ,language,count,page_no,page_size);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getKnowledgeInfo error");
        }
        return bmCall;
    }
    @Override
    public ICall getSingleKnowledgeInfo(Context context, int knowledgeId, ICallback<KnowledgeInfo> callback) {
        ICall<KnowledgeInfo> bmCall = null;
        try {
            // knowledgeId fills the {id} path segment of w/knowledge/{id}.
            bmCall = generator.generateCall(context, PageR2API.class, RestServerAPI.HOST,
                    "getSingleKnowledgeInfo", knowledgeId);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getSingleKnowledgeInfo error");
        }
        return bmCall;
    }

    @Override
    public ICall likeArticle(Context context, int knowledgeId, int userId, boolean flag, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // The order knowledgeId, userId, flag matches likeArticle in PageR2API; the callback
            // receives a Void body, so only the response status carries meaning.
            bmCall = generator.generateCall(context, PageR2API.class, RestServerAPI.HOST,
                    "likeArticle", knowledgeId , userId , flag);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "likeArticle error");
        }
        return bmCall;
    }
    @Override
    public ICall getArticleLikeStatus(Context context, int knowledgeId, int userId, ICallback<ServerResponse> callback) {
        ICall<ServerResponse> bmCall = null;
        try {
            // knowledgeId and userId are both ints, so their order must be kept exactly: the path
            // id first and user_id second.
            bmCall = generator.generateCall(context, PageR2API.class, RestServerAPI.HOST,
                    "getArticleLikeStatus", knowledgeId , userId);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getArticleLikeStatus error");
        }
        return bmCall;
    }
}

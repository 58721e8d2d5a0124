/*
 * Retrofit endpoints for the knowledge pages; names in braces are filled from @Path arguments and
 * the others are appended as query parameters.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import cn.belvatix.be.model.ServerResponse;
import cn.belvatix.be.model.web.CategoryInfo;
import cn.belvatix.be.model.web.KnowledgeInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PageR2API {

    @GET("w/category")
    Call<List<CategoryInfo>> getCategoryInfo(@Query("language") int language);

    /**
     * For category 3, language 1, count 10, page 2 and size 20 the request is
     * w/knowledge?category_id=3&language=1&count=10&pageNo=2&pageSize=20.
     */
    @GET("w/knowledge")
    Call<List<KnowledgeInfo>> getKnowledgeInfo(@Query("category_id") int category_id, @Query("language") int language, @Query("count") int count, @Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    @GET("w/knowledge/{id}")
    Call<KnowledgeInfo> getSingleKnowledgeInfo(@Path("id") int knowledgeId);

    /**
     * A POST with no body; user_id and flag travel in the query, for example flag=true.
     */
    @POST("w/knowledge/{knowledgeId}/like")
    Call<Void> likeArticle(@Path("knowledgeId") int knowledgeId, @Query("user_id") int userId, @Query("flag") boolean flag);

    @GET("w/knowledge/{knowledgeId}/like/status")
    Call<ServerResponse> getArticleLikeStatus(@Path("knowledgeId") int knowledgeId, @Query("user_id") int userId);

}

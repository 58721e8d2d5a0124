/*
 * Retrofit description of the banner request: a GET to w/poster with num and language as query
 * parameters.
 */
package cn.belvatix.android.thermometer.view.knowledge.network;

import cn.belvatix.be.model.web.PosterInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface KnowledgeR2API {
    @GET("w/poster")
    Call<List<PosterInfo>> getKnowledgeBanner(@Query("num") int num, @Query("language") int language);
}

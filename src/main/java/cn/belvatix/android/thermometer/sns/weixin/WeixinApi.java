/*
 * Retrofit interface for token and user-info requests. The first two methods build relative GET
 * requests with query parameters against the base URL, while getAccessTokenByBongmi takes the
 * entire request URL at call time.
 */
package cn.belvatix.android.thermometer.sns.weixin;

import cn.belvatix.be.model.oauth2.AccessTokenInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WeixinApi {
    String HOST = "https://api.weixin.qq.com/";
    @GET("sns/oauth2/access_token")
    Call<AccessToken> getAccessToken(@Query("appid") String appId,
                     @Query("secret") String secret,
                     @Query("code") String code,
                     @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Call<WeixinUser> getUserInfo(@Query("access_token") String accessToken,
                     @Query("openid") String openId);

    @GET
    Call<AccessTokenInfo> getAccessTokenByBongmi(@Url String url);
}

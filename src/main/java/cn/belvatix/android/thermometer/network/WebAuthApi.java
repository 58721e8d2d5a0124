/*
 * Retrofit interface for the single GET web_access_token endpoint, relative to the API host, with
 * no parameters.
 */
package cn.belvatix.android.thermometer.network;

import cn.belvatix.android.thermometer.storage.WebAccessToken;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WebAuthApi {

    @GET("web_access_token")
    Call<WebAccessToken> getWebAccessToken();

}

/*
 * OkHttp interceptor that adds authentication to each outgoing request, except URLs containing
 * "/log?" or ending in "/pingback" or "/pingback/path". With a token, it adds a
 * service_access_token query parameter and an authorization header set to the token type. Without
 * a token but with a non-empty encrypt string, it signs the request method, path, date and content
 * type with HmacSHA1 through Signer and adds the resulting authorization and date headers. With
 * neither, the request is rebuilt without any added parameters or headers. update swaps the
 * credentials used by later requests.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import android.text.TextUtils;

import cn.belvatix.be.auth.DateUtils;
import cn.belvatix.be.auth.SignAlgorithm;
import cn.belvatix.be.auth.Signer;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.ServiceAccessToken;

import com.google.common.collect.LinkedListMultimap;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersAndQueryParamsInterceptor implements Interceptor {

    private ServiceAccessToken serviceAccessToken;

    private int userId;

    private String encrypt;

    private String appKey;

    public HeadersAndQueryParamsInterceptor(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    /**
     * Replaces all four credentials at once; requests already past intercept keep whatever values
     * they read.
     */
    public void update(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // Get the request from the chain.
        Request original = chain.request();
        HttpUrl originalHttpUrl = original.url();
        if (!TextUtils.isEmpty(originalHttpUrl.toString())) {
            String url = originalHttpUrl.toString();
            // These URLs go out unchanged, with no token parameter and no signature.
            if (url.contains("/log?") || url.endsWith("/pingback") || url.endsWith("/pingback/path")) {
                return chain.proceed(original);
            }
        }

        HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
        //  add the service access token to the url params.
        if (serviceAccessToken != null) {
            urlBuilder.addQueryParameter("service_access_token", serviceAccessToken.getToken());
        }

        HttpUrl url = urlBuilder.build();
        // 对request进行修改
        Request.Builder requestBuilder = original.newBuilder()
                .url(url);

        if (serviceAccessToken != null) {
            requestBuilder.addHeader("authorization", serviceAccessToken.getType());
        } else if (!TextUtils.isEmpty(encrypt)) {
            // getPath excludes the query string, so the service_access_token parameter never takes
            // part in the signature.
            Map<String, String> headers = getHeader(original.method(), userId, url.url().getPath(), encrypt);
            // getHeader returns an empty map when signing fails, so in that case the request goes
            // out with no authorization or date header.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    requestBuilder.addHeader(key, headers.get(key));
                }
            }
        }

        Request request = requestBuilder.build();
        // 放过request进行请求
        return chain.proceed(request);
    }

    /**
     * Builds the signature headers. The same date string is both signed and returned, so the
     * server can recompute the signature from the header it receives.
     */
    private Map<String, String> getHeader(String method, int userId, String url, String encrypt) {
        Map<String, String> map = new HashMap<>();
        LinkedListMultimap<String, String> headers = LinkedListMultimap.create();
        String date = DateUtils.getGMTDatetime(new Date());
        headers.put("date", date);
        // Content type takes part in the signature, but only authorization and date are put in the
        // returned map.
        headers.put("content-type", "application/json; charset=utf-8");
        try {
            // the first three characters of the path are left out of the signed uri
            String request_uri = url.substring(3, url.length());
            String auth_header = Signer.signToBase64(method, new URI(request_uri), headers, encrypt, SignAlgorithm.HmacSHA1);
            // With a user id of 7, signature S and app key K, the header is "Belvatix-V3:7:S:K";
            // without an app key it is "Belvatix-V1:7:S".
            if (!TextUtils.isEmpty(appKey)) {
                map.put("authorization", "Belvatix-V3:" + userId + ":" + auth_header + ":" + appKey);
            } else {
                map.put("authorization", "Belvatix-V1:" + userId + ":" + auth_header);
            }
            map.put("date", date);
        } catch (BelvatixException | URISyntaxException | NoSuchMethodError | NullPointerException e) {
            e.printStackTrace();
        }
        return map;
    }
}

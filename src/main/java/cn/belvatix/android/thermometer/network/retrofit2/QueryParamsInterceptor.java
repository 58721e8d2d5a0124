/*
 * OkHttp interceptor that rewrites every request URL by appending query parameters before sending
 * it. The version is looked up once, in the constructor, and reused for every request.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the parameters every request carries: the app flag and the app's version.
 */
public class QueryParamsInterceptor implements Interceptor {

    /**
     * Stays null when the package lookup fails, and app_version is then never sent.
     */
    private String appVersion;

    public QueryParamsInterceptor(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Starts from the existing URL, so its query parameters are kept and the new ones are
        // appended after them.
        HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
        // The flag is set by BelvatixNetwork.initialize; until then it is left out.
        if (BelvatixNetwork.getAppFlag() != null) {
            urlBuilder.addQueryParameter("app_flag", String.valueOf(BelvatixNetwork.getAppFlag().getValue()));
        }
        if (appVersion != null) {
            urlBuilder.addQueryParameter("app_version", appVersion);
        }
        // Only the URL changes; newBuilder copies the method, headers and body of the original
        // request.
        return chain.proceed(chain.request().newBuilder().url(urlBuilder.build()).build());
    }
}

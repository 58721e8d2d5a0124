/*
 * OkHttp interceptor that lets the request through unchanged and hands the reply to an overridable
 * hook before returning it.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor of the shared client: every response passes handleResponse.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The hook runs after the reply arrives and before the reply goes back up the chain. It
        // can inspect the reply or act on it, but the same object is always returned.
        handleResponse(response);
        return response;
    }

    /**
     * Subclasses look at each response here; the base one lets it pass unchanged.
     */
    public void handleResponse(Response response) {
    }
}

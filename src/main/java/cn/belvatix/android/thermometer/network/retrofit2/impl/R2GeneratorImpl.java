/*
 * Builds a Retrofit service for a host and interface at each call, then invokes one interface
 * method by name through the service proxy and wraps the Retrofit Call it returns in R2CallImpl.
 * Every Retrofit instance shares a single OkHttpClient built lazily on the first call; later calls
 * only refresh the credentials held by its header interceptor. Converters are tried in the order
 * added: the custom factory for byte[] and ResponseBody, then scalars for strings and primitives,
 * then Gson for everything else.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.IGenerator;
import cn.belvatix.android.thermometer.network.retrofit2.Converter.BelvatixConverterFactory;
import cn.belvatix.android.thermometer.network.retrofit2.HeadersAndQueryParamsInterceptor;
import cn.belvatix.android.thermometer.network.retrofit2.InterceptorManager;
import cn.belvatix.android.thermometer.network.retrofit2.QueryParamsInterceptor;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class R2GeneratorImpl implements IGenerator {

    /**
     * Kept as a field so later calls can push new credentials into the existing client instead of
     * building another one.
     */
    private HeadersAndQueryParamsInterceptor headersAndQueryParamsInterceptor;
    /**
     * Created once from the context of the first call; that context also fixes the logging level
     * and the QueryParamsInterceptor for all later calls.
     */
    private OkHttpClient httpClient;

    @Override
    @SuppressWarnings(value = {"unchecked"})
    public <T> ICall<T> generateCall(Context context, Class clazz, String host, String methodName, Object... params) throws Throwable {

        // Retrofit rejects a base URL without a trailing slash, so "api/v1" becomes "api/v1/"; the
        // host must be non-empty or substring throws.
        String s = host.substring(host.length() - 1, host.length());
        if (!"/".equals(s))
            host += "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(getOkHttpClient(context))
                .addConverterFactory(BelvatixConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        // retrofit.create returns a dynamic proxy, whose handler is taken out below so a method
        // can be called by name instead of through the typed interface.
        Object service = retrofit.create(clazz);

        InvocationHandler invocationHandler = Proxy.getInvocationHandler(service);

        // Only methods declared directly on clazz are searched, and the first with a matching name
        // wins, so overloads are not told apart by their parameters.
        Method[] methods = clazz.getDeclaredMethods();
        Method method = null;
        for (Method m : methods) {
            if (m.getName().equals(methodName)) {
                method = m;
                break;
            }
        }

        if(method == null){
            throw new NoSuchMethodError("No such method : " + methodName);
        }

        // params must match the chosen method's parameters in count and type, and the method must
        // return a Retrofit Call or the cast fails.
        Call call = (Call) invocationHandler.invoke(service, method, params);
        return new R2CallImpl(context, call);
    }

    private OkHttpClient getOkHttpClient(Context context) {

        if (httpClient == null) {

            headersAndQueryParamsInterceptor = new HeadersAndQueryParamsInterceptor(
                    AuthorizationManager.getInstance(context).getServiceAccessToken()
                    , AuthorizationManager.getInstance(context).getUserId()
                    , AuthorizationManager.getInstance(context).getEncrypt()
                    , AuthorizationManager.getInstance(context).getAppKey()
            );
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies, so it is used only in debuggable builds.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            QueryParamsInterceptor queryParamsInterceptor = new QueryParamsInterceptor(context);

            // Application interceptors run in the order added, so the logger sees headers added by
            // the first interceptor but not changes made by the query-params one.
            httpClient = new OkHttpClient.Builder().addInterceptor(headersAndQueryParamsInterceptor)
                    .addInterceptor(logging)
                    .addInterceptor(queryParamsInterceptor)
                    .addNetworkInterceptor(InterceptorManager.getInstance().getNetworkInterceptor())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }else {

            // Reached on every call after the first, so a new token or user ID takes effect on the
            // shared client without rebuilding it.
            headersAndQueryParamsInterceptor.update(
                    AuthorizationManager.getInstance(context).getServiceAccessToken()
                    , AuthorizationManager.getInstance(context).getUserId()
                    , AuthorizationManager.getInstance(context).getEncrypt()
                    , AuthorizationManager.getInstance(context).getAppKey()
            );
        }


        return httpClient;
    }

}

/*
 * Eagerly created process-wide singleton that lets one place swap the network interceptor, which
 * others fetch through getNetworkInterceptor.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

/**
 * Holds the network interceptor given to BelvatixNetwork.initialize; a plain one until then.
 */
public class InterceptorManager {

    private static InterceptorManager instance = new InterceptorManager();

    private NetworkInterceptor networkInterceptor = new NetworkInterceptor();

    public static InterceptorManager getInstance() {
        return instance;
    }

    private InterceptorManager() {
    }

    public NetworkInterceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    /**
     * Only the held reference is replaced, so any caller that fetched the earlier interceptor
     * keeps that object.
     */
    public void setNetworkInterceptor(NetworkInterceptor networkInterceptor) {
        this.networkInterceptor = networkInterceptor;
    }
}

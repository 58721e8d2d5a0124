/*
 * Receives the outcome of one network call, with the body already parsed as T.
 */
package cn.belvatix.android.thermometer.network.basic;

/**
 * onResponse is called for every HTTP reply, also a non-2xx one; onFailure only when no reply came.
 */
public interface ICallback<T> {

    void onResponse(T body, Response response);

    void onFailure(Throwable t);
}

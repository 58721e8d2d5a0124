/*
 * Abstracts one HTTP request that can run blocking with execute or in the background with enqueue,
 * and can be cancelled.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.io.IOException;

/**
 * One request; enqueue hands the reply to the callback on the client's thread.
 */
public interface ICall<T> {

    /**
     * Runs on the calling thread and blocks, so it must not be called on the main thread.
     */
    Response execute() throws IOException;

    void enqueue(ICallback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();
}

/*
 * Receives a single asynchronous SNS result; the QQ and Weibo managers pass null on failure.
 */
package cn.belvatix.android.thermometer.sns;

/**
 * sns 结果回调
 */
public interface SNSCallback<T> {
    void doCallback(T t);
}

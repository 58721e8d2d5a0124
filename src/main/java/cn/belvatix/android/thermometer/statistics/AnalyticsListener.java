/*
 * Receives each non-empty event name and value passed to BelvatixStatistics.onEvent, when
 * registered.
 */
package cn.belvatix.android.thermometer.statistics;

/**
 * 事件回调，如果需要传到别的统计地方去，在这里做。
 */
public interface AnalyticsListener {
    void onEvent(String event, int value);
}

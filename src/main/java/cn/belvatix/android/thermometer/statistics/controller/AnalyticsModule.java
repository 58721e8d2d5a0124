/*
 * Wraps LeanCloud's AVOSCloud and AVAnalytics. init configures the SDK once, and the lifecycle
 * methods pass straight through to AVAnalytics. onEvent fans an event out to registered listeners,
 * reports it to AVAnalytics and appends a line for it to SessionManager's session log.
 */
package cn.belvatix.android.thermometer.statistics.controller;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVOnlineConfigureListener;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public class AnalyticsModule {

    /**
     * Listeners are held by strong reference until removed. The list is unsynchronized and is
     * iterated in onEvent, so a listener must not register or remove listeners from inside
     * onEvent, or iteration throws ConcurrentModificationException.
     */
    public static List<EventListener> eventListenerList = new LinkedList<>();

    /**
     * 统计模块初始化.
     *
     * @param context Context
     * @param LeanCloudId LeanCloud AppID.
     * @param LeanCloudKey LeanCloud AppKey.
     * @param listener {@link AVOnlineConfigureListener}
     */
    public static void init(final Context context,
                     final String LeanCloudId,final String LeanCloudKey,
                     final AVOnlineConfigureListener listener) {
        AVOSCloud.initialize(context, LeanCloudId, LeanCloudKey);
        AVAnalytics.enableCrashReport(context, true);
        // 1000 × 60 gives a 60-second session continuation window.
        AVAnalytics.setSessionContinueMillis(1000l * 60);
        // The listener is set before updateOnlineConfig so that the fetched configuration can
        // reach it.
        AVAnalytics.setOnlineConfigureListener(listener);
        AVAnalytics.updateOnlineConfig(context);
    }

    /**
     * 页面统计，建议在onResume中调用
     *
     * @param context {@link Context}
     */
    public static void onResume(final Context context) {
        AVAnalytics.onResume(context);
    }

    /**
     *
     * @param context {@link Context}
     */
    public static void onPause(Context context) {
        AVAnalytics.onPause(context);
    }

    /**
     *
     * @param tag The string of tag
     */
    public static void onFragmentStart(final String tag) {
        AVAnalytics.onFragmentStart(tag);
    }

    /**
     *
     * @param tag The string of tag
     */
    public static void onFragmentEnd(final String tag) {
        AVAnalytics.onFragmentEnd(tag);
    }

    /**
     *
     * @param context {@link Context}
     * @param event analytics information
     */
    public static void onEvent(final Context context, final AnalyticsEvent event) {

        if(eventListenerList.size() > 0) {
            for(EventListener eventListener : eventListenerList) {
                eventListener.onEvent(event);
            }
        }
        // A non-empty tag becomes the event label and the log line uses the type plus the tag; a
        // count is sent only when positive, so 0 or a negative count falls back to the uncounted
        // call.
        if(!TextUtils.isEmpty(event.getTag())) {
            if(event.getCount() > 0) {
                AVAnalytics.onEvent(context, event.getEventName(), event.getTag(), event.getCount());
            } else {
                AVAnalytics.onEvent(context, event.getEventName(), event.getTag());
            }
            Logger.i(event.getEventName() + "：" + event.getTag());
            SessionManager.getInstance().saveSession(context, event.getType().toString() + " " + event.getTag());
        } else {
            // Without a tag the event name stands alone, and the log line is the type plus the
            // name; a type printing as CLICK with name "open" gives "CLICK open".
            AVAnalytics.onEvent(context, event.getEventName());
            Logger.i(event.getEventName());
            SessionManager.getInstance().saveSession(context, event.getType().toString() + " " + event.getEventName());
        }

    }

    /**
     * 事件监听，监听器将会收到上报到{@link #onEvent(Context, AnalyticsEvent)} 的事件。
     * 注意需要在合适的时候{@link #removeListener(EventListener)}，否则发生内存泄漏。
     *
     * @param eventListener
     */
    public static void registerListener(EventListener eventListener) {
        eventListenerList.add(eventListener);
    }

    /**
     * 移除事件监听，监听器不会再收到事件
     *
     * @param eventListener
     */
    public static void removeListener(EventListener eventListener) {
        eventListenerList.remove(eventListener);
    }

    /**
     * 事件监听器
     *
     */
    public interface EventListener {
        void onEvent(AnalyticsEvent event);
    }


}

/*
 * Static facade for user behaviour statistics, with state shared across the app. Calls are
 * expected in the order init, sessionStart, any number of onEvent and onPage, then sessionEnd.
 * sessionStart sets the user and the session start time. onEvent and onPage store local pingback
 * records through PingbackManager, each tagged with that session start. sessionEnd writes the
 * closing durations and uploads the stored records.
 */
package cn.belvatix.android.thermometer.statistics;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.statistics.controller.PingbackManager;
import cn.belvatix.be.model.pingback.PingbackInfo;

import com.avos.avoscloud.AVOnlineConfigureListener;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

/**
 * 用户行为统计，初始化时接入LeanCloud，事件和页面数据保存为本地pingback并上传。
 */

public class BelvatixStatistics {
    private static Context context;

    private static int userId;

    private static String curPageName;
    /**
     * Time the current page was entered, in the caller's timestamp unit; 0 means no page has been
     * entered since sessionStart.
     */
    private static int curPageTime;
    private static int sessionStartTime;
    public static String sessionEventName;

    private static AnalyticsListener analyticsListener;

    private static final String SESSION_END = "SESSION_END";

    /**
     * 统计模块初始化
     */

    public static void init(Context passContext, String passLcId, String passLcKey, AVOnlineConfigureListener passListener, AnalyticsListener passAnalyticsListener, String sessionEventName) {
        context = passContext;
        analyticsListener = passAnalyticsListener;
        BelvatixStatistics.sessionEventName = sessionEventName;

        AnalyticsModule.init(context, passLcId, passLcKey, passListener);
    }

    /**
     * 点击各种控件需要统计的，请选用该API
     * @param eventName 用户自定义的事件名
     */
    public static void onEvent(String eventName) {
        onEvent(eventName, 0);
    }

    public static void onEvent(String eventName, int value) {
        if (TextUtils.isEmpty(eventName)) {
            Logger.d("event name null");
        } else {
            if (analyticsListener != null) {
                analyticsListener.onEvent(eventName, value);
            }
            // The stored record always counts 1 under COUNT; value reaches only the listener.
            savePingbackInfo(userId, eventName, PingbackInfo.StatisticsType.COUNT.getValue(), 1);
        }
    }


    /**
     * 页面跳转的时候需要统计的页面，选用该API
     * @param name 用户自定义的页面名
     * @param timestamp 1474383974
     */
    public static void onPage(String name, int timestamp) {
        // Repeating the current page name is ignored, and name must be non-null because equals is
        // called on it.
        if (TextUtils.isEmpty(curPageName) || !curPageName.equals(name)) {
            if (name.equals(SESSION_END)) {
                // Example: a session starting at 1000, a page entered at 1060 and SESSION_END at
                // 1100 give a page duration of 40 and a session duration of 100.
                savePingbackInfo(userId, curPageName, PingbackInfo.StatisticsType.DURATION.getValue(), timestamp - curPageTime);
                savePingbackInfo(userId, sessionEventName, PingbackInfo.StatisticsType.DURATION.getValue(), (timestamp - sessionStartTime));
            } else {
                // Right after sessionStart the page name is empty and its time is 0, so the first
                // page records only its count, with no path or duration.
                if (!TextUtils.isEmpty(curPageName) && curPageTime != 0) {
                    savePingbackPathInfo(curPageName, name, sessionStartTime);
                    savePingbackInfo(userId, curPageName, PingbackInfo.StatisticsType.DURATION.getValue(), timestamp - curPageTime);
                }
                savePingbackInfo(userId, name, PingbackInfo.StatisticsType.COUNT.getValue(), 1);
                curPageName = name;
                curPageTime = timestamp;
            }
        }
    }

    private static void savePingbackPathInfo(String fromPageName, String toPageName, int timestamp) {
        PingbackManager.getInstance().savePingbackPathInfo(userId, fromPageName, toPageName, timestamp);
    }

    private static void savePingbackInfo(int userId, String widget, int statisticsType, int statisticsValue) {
        // Every record is stamped with the current sessionStartTime, which groups records by
        // session.
        PingbackManager.getInstance().savePingbackInfo(userId, sessionStartTime, widget, statisticsType, statisticsValue);
    }

    private static void uploadPingbackInfo(Context context, int userId) {
        PingbackManager.getInstance().uploadPingbackInfo(context, userId, null);
        PingbackManager.getInstance().uploadPingbackPathInfo(context, userId, null);
    }

    public static void sessionStart(int passUserId) {
        BelvatixStatistics.userId = passUserId;
        sessionStartTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        curPageName = "";
        curPageTime = 0;
    }

    /**
     * onEvent runs before onPage and the upload so that the session count and the durations are
     * saved in time to be part of this upload; context must already be set by init.
     */
    public static void sessionEnd() {
        onEvent(sessionEventName);
        onPage(SESSION_END, TimeUtil.getTimestamp(System.currentTimeMillis()));
        uploadPingbackInfo(context, userId);
    }

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        BelvatixStatistics.userId = userId;
    }


}

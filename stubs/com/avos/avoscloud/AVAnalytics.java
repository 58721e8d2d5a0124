// Stand-in for LeanCloud's AVAnalytics: events and page calls go to the log, and online configuration answers from what was set with putConfigParam.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class AVAnalytics {
    private static final Map<String, String> configParams = new HashMap<>();
    private static AVOnlineConfigureListener onlineConfigureListener;

    private AVAnalytics() {
    }

    /**
     * This and setSessionContinueMillis do nothing here, while LeanCloud switches crash reporting
     * and sets the session timeout.
     */
    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setOnlineConfigureListener(AVOnlineConfigureListener listener) {
        onlineConfigureListener = listener;
    }

    /**
     * Hands the configuration that was set to the listener; with none set there is nothing to
     * receive.
     */
    public static void updateOnlineConfig(Context context) {
        if (onlineConfigureListener != null && !configParams.isEmpty()) {
            // The listener is called at once on the caller's thread from the locally set values;
            // LeanCloud fetches them from its server first.
            onlineConfigureListener.onDataReceived(new JSONObject(configParams));
        }
    }

    public static String getConfigParams(Context context, String key) {
        return configParams.get(key);
    }

    public static void putConfigParam(String key, String value) {
        configParams.put(key, value);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onFragmentStart(String pageName) {
        record("start " + pageName);
    }

    public static void onFragmentEnd(String pageName) {
        record("end " + pageName);
    }

    public static void trackAppOpened(Intent intent) {
        record("app opened");
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        record(eventId + " " + label + " " + count);
    }

    private static void record(String event) {
        // Events are only written to the log and never sent, as LeanCloud's analytics would do.
        Log.d("AVAnalytics", event);
    }
}

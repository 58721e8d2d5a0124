/*
 * Buffers session log lines in memory and, while the app is in the foreground, flushes them to
 * session.txt every second on the SESSION_LOG thread. saveSession adds lines and records the log
 * directory, and changeAppState starts or stops the flush loop. upload requests a session log
 * upload token at most once per calendar day, tracked in SharedPreferences.
 */
package cn.belvatix.android.thermometer.statistics.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.statistics.network.IStatisticsRestServer;
import cn.belvatix.android.thermometer.statistics.network.StatisticsRestServerImpl;
import cn.belvatix.be.model.LogType;
import cn.belvatix.be.model.UserLogUploadInfo;

import com.basic.thread.LollypopThreadPool;
import com.basic.util.Constants;
import com.basic.util.FileUtils;
import com.basic.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SessionManager {
    public static final String LOG_NAME = "session.txt";
    private static final String UPLOAD_SESSION_TIME = "UPLOAD_SESSION_TIME";
    private static SessionManager ourInstance = new SessionManager();
    /**
     * Set by saveSession; until then the flush loop does nothing.
     */
    private String path;
    private final List<String> messages = new ArrayList<>();
    private final IStatisticsRestServer restServer = new StatisticsRestServerImpl();

    public static SessionManager getInstance() {
        return ourInstance;
    }

    private SessionManager() {
    }

    private final Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            // With no path the runnable returns without rescheduling, so a loop started before any
            // saveSession ends and needs changeAppState(true) again.
            if(!TextUtils.isEmpty(path)) {
                String message = "";
                synchronized (messages) {
                    for(String msg : messages) {
                        // Each line gets the time of the flush, not the time saveSession was
                        // called.
                        message += TimeUtil.getTimestamp(Calendar.getInstance().getTimeInMillis()) + " " + msg + "\n";
                    }
                    messages.clear();
                }
                if(!TextUtils.isEmpty(message)) {
                    // The file write happens outside the lock so that saveSession callers are not
                    // blocked by disk I/O.
                    FileUtils.writeFileAppend(path, LOG_NAME, message);
                }
                LollypopThreadPool.getInstance().get("SESSION_LOG").postDelayed(logRunnable, 1000);
            }
        }
    };

    public void changeAppState(boolean isForeground) {
        if(isForeground) {
            LollypopThreadPool.getInstance().get("SESSION_LOG").post(logRunnable);
        } else {
            // Stops future flushes; lines still buffered stay in memory until the next foreground.
            LollypopThreadPool.getInstance().get("SESSION_LOG").removeCallbacks(logRunnable);
        }
    }

    public void saveSession(Context context, String event) {
        path = Constants.getSessionPath(context);
        synchronized (messages) {
            messages.add(event);
        }
    }

    public void upload(Context context, int userId, ICallback<UserLogUploadInfo> callback) {
        // Start of today as a timestamp. The request is skipped when the stored value equals it,
        // and then callback is never called. upload never stores the time itself, so the caller
        // must call setUploadSessionTime with this same day-start value, or the next call uploads
        // again.
        int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis()));
        int uploadTime = getUploadSessionTime(context);
        if(uploadTime != today) {
            restServer.getUploadLogToken(context, userId, LogType.SESSION, callback);
        }
    }


    public void setUploadSessionTime(Context context, int timestamp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UPLOAD_SESSION_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(UPLOAD_SESSION_TIME, timestamp);
        editor.apply();
    }

    private int getUploadSessionTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UPLOAD_SESSION_TIME, Context.MODE_PRIVATE);
        // Returns 0 when no upload has been recorded.
        return sharedPreferences.getInt(UPLOAD_SESSION_TIME, 0);
    }

}

/*
 * Adapts the Logger library so that each call writes synchronously to logcat, then queues the same
 * line for a file append. The constructor reads the log folder once and opens the first file name.
 * changeAppState(true) switches to a new file for later lines, and each save captures the current
 * name, so lines logged before a switch still land in the earlier file.
 */
package cn.belvatix.android.thermometer.business.log;

import android.content.Context;
import android.util.Log;

import com.basic.thread.LollypopThreadPool;
import com.basic.util.Constants;
import com.basic.util.FileUtils;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.LogAdapter;

/**
 * Logger's adapter: every line goes to logcat and is appended to a file in the log folder. Each
 * time the app comes to the foreground a new file is started, named by its start time.
 */
public class SaveLogsTool implements LogAdapter {
    private final String path;
    private String fileName;

    public SaveLogsTool(Context context) {
        // Fixed at construction, so every file of this adapter goes in one folder.
        path = Constants.getLogPath(context);
        changeAppState(true);
    }

    public void changeAppState(boolean isStart) {
        // Only true starts a new file; false leaves fileName as it is and logging goes on into the
        // current file.
        if (isStart) {
            fileName = TimeUtil.getTimestamp(System.currentTimeMillis()) + ".log";
        }
    }

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
        save("D", tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
        save("E", tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
        save("W", tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
        save("I", tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
        save("V", tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
        // Level letter A is used for wtf in the file line.
        save("A", tag, message);
    }

    /**
     * Lines are written in order on one pool thread, away from the caller's.
     */
    private void save(String level, String tag, String message) {
        // Copied now because fileName may change before the queued write runs.
        final String name = fileName;
        // Example line: the timestamp, then "D/Net: sent" and a newline.
        final String line = TimeUtil.getTimestamp(System.currentTimeMillis()) + " " + level + "/"
                + tag + ": " + message + "\n";
        LollypopThreadPool.getInstance().get("SAVE_LOG").post(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFileAppend(path, name, line);
            }
        });
    }
}

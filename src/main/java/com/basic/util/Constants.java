/*
 * Builds absolute folder paths inside the app's private files directory for images, audio, logs
 * and sessions.
 */
package com.basic.util;

import android.content.Context;

import java.io.File;

/**
 * 存储目录: folders under the app's files directory, created on demand; each path ends with a
 * separator so callers append a file name.
 */
public class Constants {

    public static String getImagePath(Context context) {
        return getPath(context, "image");
    }

    public static String getAudioPath(Context context) {
        return getPath(context, "audio");
    }

    public static String getLogPath(Context context) {
        return getPath(context, "log");
    }

    public static String getSessionPath(Context context) {
        return getPath(context, "session");
    }

    private static String getPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs runs on every call, creating the folder and any missing parents, and does nothing
        // when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}

// Stand-in for ActiveAndroid's Log helper: hands on to android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int d(String tag, String msg) {
        // This always logs, while ActiveAndroid's Log writes only when logging has been enabled.
        return android.util.Log.d(tag, msg);
    }
}

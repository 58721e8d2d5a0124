/*
 * Runs work on the main thread, directly when the caller is already on it and otherwise by posting
 * to a handler on the main looper.
 */
package com.basic.thread;

import android.os.Looper;

/**
 * UI线程: init binds a handler to the main looper; work handed in from other threads is posted
 * there.
 */
public class LollypopUIThread {
    private static LollypopHandler handler;

    public static void init() {
        handler = new LollypopHandler(Looper.getMainLooper());
    }

    public static void runOnUIThread(Runnable runnable) {
        // Before init only calls made from the main thread work, because only those skip the
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}

/*
 * Hands out one Handler per thread name, creating and starting a HandlerThread the first time a
 * name is seen and returning that same Handler afterwards.
 */
package com.basic.thread;

import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 命名线程池: one worker thread per name, started on first use and kept for the process.
 */
public class LollypopThreadPool {
    private static final LollypopThreadPool instance = new LollypopThreadPool();
    private final Map<String, LollypopHandler> handlers = new HashMap<>();

    public static LollypopThreadPool getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two callers asking for a new name at the same time cannot start two
     * threads; getLooper blocks until the new thread's looper is ready.
     */
    public synchronized LollypopHandler get(String name) {
        LollypopHandler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new LollypopHandler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}

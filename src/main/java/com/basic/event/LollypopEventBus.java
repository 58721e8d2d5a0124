/*
 * Keeps one process-wide listener list and fans each posted event out to it, choosing per listener
 * whether to call it directly or through LollypopUIThread.
 */
package com.basic.event;

import com.basic.thread.LollypopUIThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局事件总线. A post reaches the listeners registered at that moment: OnEventPosting listeners
 * on the posting thread, OnEvent listeners on the UI thread (at once when posted from it). A
 * listener unregistered before its UI-thread delivery runs is skipped.
 */
public class LollypopEventBus {
    /**
     * The copy-on-write list lets post iterate a snapshot while listeners register or unregister,
     * even from inside onReceived, without a ConcurrentModificationException.
     */
    private static final List<OnEvent> listeners = new CopyOnWriteArrayList<>();

    public static void register(OnEvent listener) {
        // Duplicates are found by equals, so registering twice still delivers only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(OnEvent listener) {
        listeners.remove(listener);
    }

    public static void post(final LollypopEvent event) {
        for (final OnEvent listener : listeners) {
            if (listener instanceof OnEventPosting) {
                listener.onReceived(event);
            } else {
                // Off the UI thread this posts through LollypopUIThread's handler, so its init
                // must have run first.
                LollypopUIThread.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.contains(listener)) {
                            listener.onReceived(event);
                        }
                    }
                });
            }
        }
    }
}

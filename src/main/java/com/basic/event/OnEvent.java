/*
 * Callback contract for listeners registered on LollypopEventBus.
 */
package com.basic.event;

/**
 * 事件监听, called on the UI thread.
 */
public interface OnEvent {
    void onReceived(LollypopEvent event);
}

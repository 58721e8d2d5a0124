package com.basic.event;

/**
 * 事件监听, called at once on the thread that posts the event.
 */
public interface OnEventPosting extends OnEvent {
}

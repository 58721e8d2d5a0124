/*
 * Generic immutable holder that carries one payload object through the event bus to its listeners.
 */
package com.basic.event;

/**
 * 事件: the envelope posted on LollypopEventBus; getEvent returns the object it was built with.
 */
public class LollypopEvent<T> {
    private final T event;

    public LollypopEvent(T event) {
        this.event = event;
    }

    public T getEvent() {
        return event;
    }
}

/*
 * Single-method callback used across the app to report an outcome with an optional payload.
 */
package com.basic.util;

/**
 * 通用回调: result is the success flag, obj the payload or the error. The type parameter is not
 * used; some callers name it.
 */
public interface Callback<T> {
    void doCallback(Boolean result, Object obj);
}

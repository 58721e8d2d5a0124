/*
 * Abstracts a one-shot location fix behind a start call with a Callback, plus calls to stop a
 * running request and release its resources.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;

import com.basic.util.Callback;

/**
 * One-shot location: the callback gets (true, the location) or (false, a message).
 */
public interface ILocation {

    void startLocation(Context context, Callback callback);

    void stopLocation();

    void destroyLocation();
}

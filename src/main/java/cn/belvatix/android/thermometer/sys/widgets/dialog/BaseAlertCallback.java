/*
 * A one-method listener through which the popup alerts deliver their result.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

/**
 * Receives what an alert reports: the chosen value, or null where nothing was chosen.
 */
public interface BaseAlertCallback<T> {
    void doCallback(T result);
}

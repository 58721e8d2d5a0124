/*
 * Maps an HTTP status code to the message text shown for it.
 */
package cn.belvatix.android.thermometer.network.basic;

public interface IErrorCode {

    String getMessage(int statusCode);
}

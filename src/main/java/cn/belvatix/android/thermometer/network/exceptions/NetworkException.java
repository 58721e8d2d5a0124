/*
 * Checked exception that keeps the underlying failure as its cause beside the display message.
 */
package cn.belvatix.android.thermometer.network.exceptions;

/**
 * A request that got no reply; the message is the text the screens show.
 */
public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}

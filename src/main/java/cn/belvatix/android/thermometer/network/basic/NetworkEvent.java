/*
 * Immutable carrier of one error code, read back through getCode by whoever receives the event.
 */
package cn.belvatix.android.thermometer.network.basic;

/**
 * Posted on the event bus with the server's error code of a 400 or 403 reply.
 */
public class NetworkEvent {

    private int code;

    public NetworkEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Holds one reply together with the request it answers and the times at which the request was sent
 * and the reply received.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.util.Map;

/**
 * A reply: status, message (the server's error text where one is known), headers and body text.
 */
public class Response {

    private Request request;
    private int code;
    private String message;
    private Map<String, String> headers;
    private String body;
    private long sentRequestAtMillis;
    private long receivedResponseAtMillis;

    public Response(Request request, int code, String message, Map<String, String> headers, String body,
                    long sentRequestAtMillis, long receivedResponseAtMillis) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.sentRequestAtMillis = sentRequestAtMillis;
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    /**
     * Any 2xx status counts as success, so 204 passes while 304 and 400 do not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * message is the only field that can change after construction, so the server's error text can
     * replace the plain status text once it is known.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }
}

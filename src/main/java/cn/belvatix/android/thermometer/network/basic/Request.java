/*
 * Plain holder of a sent request's URL, method, headers, body text and tag. It only stores them
 * and has no getters, so nothing shown here reads them back.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.util.Map;

/**
 * Snapshot of the request a Response answers.
 */
public class Request {

    private String url;
    private String method;
    private Map<String, String> headers;
    private String body;
    private Object tag;

    public Request(String url, String method, Map<String, String> headers, String body, Object tag) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }
}

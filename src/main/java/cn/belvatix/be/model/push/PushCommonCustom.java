/*
 * Read-only pair of an id and a URL, filled by deserialization.
 */
package cn.belvatix.be.model.push;

public class PushCommonCustom {

    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * A pushed rebate item. The summary is a list of TransactionInfo entries rather than text, and
 * only contentUrl and imageUrl can be replaced after the object is built.
 */
package cn.belvatix.be.model;

import java.util.List;

/**
 * 推送的返利内容
 */
public class Rebate {

    private String title;
    /**
     * Each entry gives its amount in fen, with type and source as their own int codes.
     */
    private List<TransactionInfo> summary;
    private String contentUrl;
    private String imageUrl;
    private int timestamp;

    public String getTitle() {
        return title;
    }

    public List<TransactionInfo> getSummary() {
        return summary;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTimestamp() {
        return timestamp;
    }
}

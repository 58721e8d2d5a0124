/*
 * A pushed activity item. The title, summary and timestamp are read only, while contentUrl and
 * imageUrl also have setters so a caller can replace them after the object is filled.
 */
package cn.belvatix.be.model;

/**
 * 推送的活动内容
 */
public class Activity {

    private String title;
    private String summary;
    private String contentUrl;
    private String imageUrl;
    private int timestamp;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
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

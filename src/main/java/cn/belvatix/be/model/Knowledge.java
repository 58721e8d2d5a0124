/*
 * A pushed knowledge item with a read-only title and summary; only contentUrl can be replaced
 * through a setter.
 */
package cn.belvatix.be.model;

/**
 * 推送的知识内容
 */
public class Knowledge {

    private String title;
    private String summary;
    private String contentUrl;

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
}

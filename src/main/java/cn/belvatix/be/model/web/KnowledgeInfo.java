/*
 * Read-only article record with an id, a title, a summary, content and thumbnail sources, and
 * click and like counts.
 */
package cn.belvatix.be.model.web;

/**
 * 知识文章
 */
public class KnowledgeInfo {

    private int id;
    private String title;
    private String summary;
    private String contentSrc;
    private String thumbSrc;
    /**
     * The counts have no setters, so a local click or like does not change them in this object.
     */
    private int click;
    private int like;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContentSrc() {
        return contentSrc;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public int getClick() {
        return click;
    }

    public int getLike() {
        return like;
    }
}

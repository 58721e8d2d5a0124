/*
 * One read-only message made of a title, content and an int timestamp, each exposed through a
 * getter only.
 */
package cn.belvatix.be.model;

/**
 * 消息中心的消息
 */
public class MessageCenterMessage {

    private String title;
    private String content;
    private int timestamp;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTimestamp() {
        return timestamp;
    }
}

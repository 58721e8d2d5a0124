// Stand-in for RongCloud IMLib's Message: one message of a conversation, as sent or received.
package io.rong.imlib.model;

public class Message {
    private final String targetId;
    private final int messageId;
    private final String senderUserId;
    private final long receivedTime;
    private final MessageContent content;
    private final String uId;

    public Message(String targetId, int messageId, String senderUserId, long receivedTime, MessageContent content, String uId) {
        this.targetId = targetId;
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.receivedTime = receivedTime;
        this.content = content;
        this.uId = uId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * Always null here; the real Message returns the extra string set on it.
     */
    public String getExtra() {
        return null;
    }

    public String getUId() {
        return uId;
    }
}

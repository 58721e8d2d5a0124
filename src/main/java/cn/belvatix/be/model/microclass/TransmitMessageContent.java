/*
 * Read-only pair of a new message id and an encoded user id, filled only by deserialization.
 */
package cn.belvatix.be.model.microclass;

public class TransmitMessageContent {

    private String newMessageId;
    private String encodedUserId;

    public String getNewMessageId() {
        return newMessageId;
    }

    public String getEncodedUserId() {
        return encodedUserId;
    }
}

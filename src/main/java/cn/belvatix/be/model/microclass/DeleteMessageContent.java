/*
 * Names the message to delete by originMessageId, along with an encoded user id that is only set
 * and never read here.
 */
package cn.belvatix.be.model.microclass;

public class DeleteMessageContent {

    private String originMessageId;
    private String encodedUserId;

    public String getOriginMessageId() {
        return originMessageId;
    }

    public void setOriginMessageId(String originMessageId) {
        this.originMessageId = originMessageId;
    }

    public void setEncodedUserId(String encodedUserId) {
        this.encodedUserId = encodedUserId;
    }
}

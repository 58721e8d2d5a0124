/*
 * Points at the liked message through a single originMessageId, which can be both read and set.
 */
package cn.belvatix.be.model.microclass;

public class LikeMessageContent {

    private String originMessageId;

    public String getOriginMessageId() {
        return originMessageId;
    }

    public void setOriginMessageId(String originMessageId) {
        this.originMessageId = originMessageId;
    }
}

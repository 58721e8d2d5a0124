/*
 * Audio message body with content text and a length held in a byte, so the length must stay within
 * 127 seconds.
 */
package cn.belvatix.be.model.microclass;

public class AudioMessageContent {

    private String content;
    private byte length;    // seconds

    public void setContent(String content) {
        this.content = content;
    }

    public void setLength(byte length) {
        this.length = length;
    }
}

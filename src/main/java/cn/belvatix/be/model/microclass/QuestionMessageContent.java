/*
 * Question message body: text content plus a list of image URLs.
 */
package cn.belvatix.be.model.microclass;

import java.util.List;

public class QuestionMessageContent {

    private String content;    // Base64
    private List<String> imageUrls;

    public String getContent() {
        return content;
    }

    /**
     * Takes text that is already encoded; no encoding happens here, so pass in the encoded form.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}

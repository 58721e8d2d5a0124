/*
 * Slide message body holding the slide's index and URL. The index can be set but not read here.
 */
package cn.belvatix.be.model.microclass;

public class PptMessageContent {

    private int index;
    private String url;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

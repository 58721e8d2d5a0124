/*
 * One slide of a micro class, tied to its class by mcId. Every field can be set, but mcId has no
 * getter and cannot be read back.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassPpt {

    private int id;
    private int mcId;
    private String url;
    private boolean posted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getPosted() {
        return posted;
    }

    public void setPosted(boolean posted) {
        this.posted = posted;
    }
}

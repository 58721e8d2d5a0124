/*
 * Write-only page-change event holding the user, the time and the two page names. All four are set
 * through setters and never read here.
 */
package cn.belvatix.be.model.pingback;

/**
 * One page change: from which page to which.
 */
public class PingbackPathInfo {

    private int userId;
    private int timestamp;
    private String fromPage;
    private String toPage;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setToPage(String toPage) {
        this.toPage = toPage;
    }
}

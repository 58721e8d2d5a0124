/*
 * Holds a single ticket string, set through the constructor or setTicket. The no-argument
 * constructor leaves it null.
 */
package cn.belvatix.be.model;

public class WechatSubscribeTicket {
    private String ticket;

    public WechatSubscribeTicket() {
    }

    public WechatSubscribeTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }
}

/*
 * Order header built through setters only, with no getters, for sending.
 */
package cn.belvatix.be.model.mall;

public class OrderInfo {

    private int userId;
    private boolean needInvoice;
    private int redeemMethod;
    private int language;
    /**
     * Kept as a string rather than an object, so the address must be serialized before
     * setExpressAddress and travels nested as text.
     */
    private String expressAddress;    // ExpressAddress as JSON

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNeedInvoice(boolean needInvoice) {
        this.needInvoice = needInvoice;
    }

    public void setRedeemMethod(int redeemMethod) {
        this.redeemMethod = redeemMethod;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setExpressAddress(String expressAddress) {
        this.expressAddress = expressAddress;
    }
}

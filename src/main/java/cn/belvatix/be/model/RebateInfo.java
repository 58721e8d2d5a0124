/*
 * Describes one withdrawal. The caller sets type, account and amount, and applyTimestamp is read
 * only; the nested enums supply the int codes.
 */
package cn.belvatix.be.model;

/**
 * A withdrawal request; amount in fen.
 */
public class RebateInfo {

    private int type;
    private String account;
    /**
     * For example, 1050 means 10.50 yuan.
     */
    private int amount;
    private int applyTimestamp;

    /**
     * Takes the int code, for example Type.ALIPAY.getValue(), which is 1.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getApplyTimestamp() {
        return applyTimestamp;
    }

    public enum Status {
        /**
         * Status codes, with OPEN being 1; this class has no status field of its own.
         */
        OPEN(1);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Type {
        ALIPAY(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

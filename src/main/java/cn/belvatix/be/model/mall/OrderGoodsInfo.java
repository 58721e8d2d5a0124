/*
 * One order line, a goods id and an amount, built through setters only, for sending.
 */
package cn.belvatix.be.model.mall;

public class OrderGoodsInfo {

    private int goodsInfoId;
    private int amount;

    public void setGoodsInfoId(int goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}

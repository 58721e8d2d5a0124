/*
 * Pairs one OrderInfo header with its list of OrderGoodsInfo lines, so a whole order goes out as
 * one object; both parts are set through setters only.
 */
package cn.belvatix.be.model.mall;

import java.util.List;

public class OrderRequest {

    private OrderInfo orderInfo;
    private List<OrderGoodsInfo> orderGoodsInfos;

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderGoodsInfos(List<OrderGoodsInfo> orderGoodsInfos) {
        this.orderGoodsInfos = orderGoodsInfos;
    }
}

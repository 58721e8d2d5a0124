/*
 * Declares the client calls for points and the points mall: earn rules, a user's paged transaction
 * history, uploading one transaction, paged goods, delivery addresses and order submission. Each
 * method takes an Android Context and an ICallback that receives the typed result, and returns an
 * ICall handle. PointRestServerImpl backs each method with one HTTP request.
 */
package cn.belvatix.android.thermometer.wallet.points.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.mall.ExpressAddress;
import cn.belvatix.be.model.mall.GoodsInfo;
import cn.belvatix.be.model.mall.OrderRequest;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import java.util.List;

public interface IPointRestServer {
    public ICall getEarnList(Context context, int languageType, ICallback<List<PointEarnInfo>> callback);

    public ICall getTransactionList(Context context, int userId, int pageNo, int pageSize, ICallback<List<PointTransactionInfo>> callback);

    /**
     * Sends a single transaction to the server; the callback receives a PointEarnInfo in reply.
     */
    public ICall uploadPointInfo(Context context, PointTransactionInfo pointTransactionInfo, ICallback<PointEarnInfo> callback);

    public ICall getProductsList(Context context, int languageType, int pageNo, int pageSize, int itemType, ICallback<List<GoodsInfo>> callback);

    public ICall getAddressList(Context context, int userId, ICallback<List<ExpressAddress>> callback);

    public ICall submitOrderRequest(Context context, OrderRequest orderRequest, ICallback<Void> callback);
}

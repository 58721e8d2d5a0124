/*
 * Implements IPointRestServer by building requests against PointR2API on RestServerAPI.HOST
 * through the generator inherited from BaseRestServer, then enqueuing them with the caller's
 * callback. Every method follows the same steps: name a PointR2API method and pass its arguments
 * in declaration order, enqueue the call, and return the handle. Any Throwable from building or
 * enqueuing is logged and swallowed, so no exception reaches the caller. The caller gets back the
 * call, or null when building failed; in either failure case this code does not notify the
 * callback.
 */
package cn.belvatix.android.thermometer.wallet.points.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.mall.ExpressAddress;
import cn.belvatix.be.model.mall.GoodsInfo;
import cn.belvatix.be.model.mall.OrderRequest;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

public class PointRestServerImpl extends BaseRestServer implements IPointRestServer {

    @Override
    public ICall getEarnList(Context context, int languageType, ICallback<List<PointEarnInfo>> callback) {
        // Starts as null, so a failure inside generateCall returns null; if enqueue throws
        // instead, the built but unqueued call is returned.
        ICall<List<PointEarnInfo>> call = null;
        try {
            // The string must name the PointR2API method exactly; languageType becomes its
            // language query value.
            call = generator.generateCall(context, PointR2API.class, RestServerAPI.HOST, "getEarnList", languageType);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "get earn list error");
        }
        return call;
    }


    @Override
    public ICall getTransactionList(Context context, int userId, int pageNo, int pageSize, ICallback<List<PointTransactionInfo>> callback) {
        ICall<List<PointTransactionInfo>> call = null;
        try {
            // Order must be userId, pageNo, pageSize to match the path segment and two query
            // parameters of PointR2API.getTransactionList.
            call = generator.generateCall(context, PointR2API.class, RestServerAPI.HOST, "getTransactionList", userId, pageNo, pageSize);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "get transaction list error");
        }
        return call;
    }

    @Override
    public ICall uploadPointInfo(Context context, PointTransactionInfo pointTransactionInfo, ICallback<PointEarnInfo> callback) {
        ICall<PointEarnInfo> call = null;
        try {
            // The transaction object is passed as the request body of the POST.
            call = generator.generateCall(context, PointR2API.class, RestServerAPI.HOST, "uploadPointInfo", pointTransactionInfo);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "upload transaction error");
        }
        return call;
    }

    @Override
    public ICall getProductsList(Context context, int languageType, int pageNo, int pageSize, int itemType, ICallback<List<GoodsInfo>> callback) {
        ICall<List<GoodsInfo>> call = null;
        try {
            // Uses getProductList, the PointR2API name, rather than this method's own name;
            // itemType goes last to fill the type query.
            call = generator.generateCall(context, PointR2API.class, RestServerAPI.HOST, "getProductList", languageType, pageNo, pageSize, itemType);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "get product list error");
        }
        return call;
    }

    @Override
    public ICall getAddressList(Context context, int userId, ICallback<List<ExpressAddress>> callback) {
        ICall<List<ExpressAddress>> call = null;
        try {
            call = generator.generateCall(context, PointR2API.class, RestServerAPI.HOST, "getAddressList", userId);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "get address list error");
        }
        return call;
    }

    @Override
    public ICall submitOrderRequest(Context context, OrderRequest orderRequest, ICallback<Void> callback) {
        ICall<Void> call = null;
        try {
            // The request declares a Void response, so the callback carries no parsed body on
            // success.
            call = generator.generateCall(context, PointR2API.class, RestServerAPI.HOST, "submitOrderRequest", orderRequest);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "submit order request error");
        }
        return call;
    }
}

/*
 * Adapts the points REST server to the generic Callback: every method forwards its arguments to
 * one PointRestServerImpl, built once in the private constructor, and turns the ICallback outcome
 * into doCallback(result, obj). A successful response gives (true, body), an unsuccessful response
 * gives (false, null), and a failure gives (false, throwable). A caller can therefore tell the two
 * error kinds apart by whether obj is null. A null cb is allowed, and the request is still sent.
 */
package cn.belvatix.android.thermometer.wallet.points.control;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.wallet.points.network.IPointRestServer;
import cn.belvatix.android.thermometer.wallet.points.network.PointRestServerImpl;
import cn.belvatix.be.model.mall.ExpressAddress;
import cn.belvatix.be.model.mall.GoodsInfo;
import cn.belvatix.be.model.mall.OrderRequest;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import com.basic.util.Callback;

import java.util.List;

public class PointManager {

    private final IPointRestServer pointRestServer;

    private PointManager() {
        pointRestServer = new PointRestServerImpl();
    }

    /**
     * Built eagerly at class load, so every caller shares the same server instance.
     */
    private static PointManager ourInstance = new PointManager();

    public static PointManager getInstance() {
        return ourInstance;
    }

    public void getEarnList(Context context, int language, final Callback cb) {
        pointRestServer.getEarnList(context, language, new ICallback<List<PointEarnInfo>>() {
            @Override
            public void onResponse(List<PointEarnInfo> body, Response response) {
                // A response counts as failed when isSuccessful is false, and its body is not
                // passed on in that case.
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    // The Throwable is passed as obj; this is how callers such as PointEarnManager
                    // tell a transport failure from an HTTP error.
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * pageNo and pageSize go to the server unchanged, and no bounds are checked here.
     */
    public void getTransactionList(Context context, int userId, int pageNo, int pageSize, final Callback cb) {
        pointRestServer.getTransactionList(context, userId, pageNo, pageSize, new ICallback<List<PointTransactionInfo>>() {
            @Override
            public void onResponse(List<PointTransactionInfo> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * On success the body is the PointEarnInfo for this transaction; PointEarnManager reads its
     * flag to decide whether to notify its listener.
     */
    public void uploadTransactionRecord(Context context, PointTransactionInfo pointTransactionInfo, final Callback cb) {

        pointRestServer.uploadPointInfo(context, pointTransactionInfo, new ICallback<PointEarnInfo>() {
            @Override
            public void onResponse(PointEarnInfo body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // When this branch runs, PointEarnManager stores the record locally so that
                // clearFailedModels can send it again later.
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * language, pageNo, pageSize and type are passed through, in this order, to getProductsList.
     */
    public void getProductList(Context context, int language, int pageNo, int pageSize, int type, final Callback cb) {
        pointRestServer.getProductsList(context, language, pageNo, pageSize, type, new ICallback<List<GoodsInfo>>() {
            @Override
            public void onResponse(List<GoodsInfo> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * On success, obj is the list of ExpressAddress for userId.
     */
    public void getAddressList(Context context, int userId, final Callback cb) {
        pointRestServer.getAddressList(context, userId, new ICallback<List<ExpressAddress>>() {
            @Override
            public void onResponse(List<ExpressAddress> body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }

    /**
     * Callers cannot use obj here: on success it is the Void body, which can only be null.
     */
    public void submitOrderRequest(Context context, OrderRequest orderRequest, final Callback cb) {
        pointRestServer.submitOrderRequest(context, orderRequest, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                if (!response.isSuccessful()) {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                } else {
                    // For an order, result true with a null obj is the success signal.
                    if (cb != null) {
                        cb.doCallback(true, body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) {
                    cb.doCallback(false, t);
                }
            }
        });
    }
}

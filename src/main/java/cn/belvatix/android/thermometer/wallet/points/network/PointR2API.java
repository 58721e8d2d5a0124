/*
 * Describes the HTTP endpoints behind the points and mall calls, with paths relative to the host
 * that PointRestServerImpl supplies. The interface is package-private. PointRestServerImpl selects
 * each method by passing its name as a string, followed by its arguments in order. Method names
 * and parameter order here must therefore match those strings and argument lists.
 */
package cn.belvatix.android.thermometer.wallet.points.network;

import cn.belvatix.be.model.mall.ExpressAddress;
import cn.belvatix.be.model.mall.GoodsInfo;
import cn.belvatix.be.model.mall.OrderRequest;
import cn.belvatix.be.model.point.PointEarnInfo;
import cn.belvatix.be.model.point.PointTransactionInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface PointR2API {
    @GET("point/earn_list")
    public Call<List<PointEarnInfo>> getEarnList(@Query("language") int languageType);

    /**
     * user_id fills the path, and pageNo and pageSize become query values; user 7, page 2, size 20
     * gives point/transaction/7?pageNo=2&pageSize=20.
     */
    @GET("point/transaction/{user_id}")
    public Call<List<PointTransactionInfo>> getTransactionList(@Path("user_id") int userId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("point/transaction")
    public Call<PointEarnInfo> uploadPointInfo(@Body PointTransactionInfo body);

    /**
     * Named getProductList, not getProductsList as in IPointRestServer, and PointRestServerImpl
     * passes this exact name; the caller's itemType arrives as the type query value.
     */
    @GET("goods_info")
    public Call<List<GoodsInfo>> getProductList(@Query("language") int languageType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("type") int type);

    @GET("express_address/{user_id}")
    public Call<List<ExpressAddress>> getAddressList(@Path("user_id") int userId);

    @POST("order_info/order")
    public Call<Void> submitOrderRequest(@Body OrderRequest orderRequest);
}

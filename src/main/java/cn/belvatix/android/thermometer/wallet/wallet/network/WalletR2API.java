/*
 * Describes the wallet endpoints, each addressed by user id and then family member id in the path.
 * WalletRestServerImpl selects these methods by name and puts the user id ahead of the caller's
 * arguments. user_id must therefore stay the first parameter of every method.
 */
package cn.belvatix.android.thermometer.wallet.wallet.network;

import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface WalletR2API {

    /**
     * Every value is a path segment; user 3, member 5, timestamp 1000, interval 7 gives
     * transaction/3/5/1000/7.
     */
    @GET("transaction/{user_id}/{family_member_id}/{timestamp}/{interval}")
    public Call<List<TransactionInfo>> getTransaction(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Path("timestamp") int timestamp, @Path("interval") int interval);

    @GET("balance/{user_id}/{family_member_id}")
    public Call<BalanceInfo> getBalance(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId);

    @PUT("rebate/{user_id}/{family_member_id}/{timestamp}")
    public Call<Void> putRebate(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Path("timestamp") int timestamp, @Body RebateInfo rebateInfo);

    /**
     * Same path as putRebate: a GET with a status query reads the report, while the PUT with a
     * body writes a rebate.
     */
    @GET("rebate/{user_id}/{family_member_id}/{timestamp}")
    public Call<RebateInfoReport> getRebate(@Path("user_id") int userId, @Path("family_member_id") int familyMemberId, @Path("timestamp") int timestamp, @Query("status") int status);
}

/*
 * Retrofit description of the wallet endpoints, with paths relative to the base host. Every path
 * starts with the user id and the family member id, and any further ints fill the remaining path
 * segments in the order given. The interface is package-private, so only the network classes in
 * this package reach it.
 */
package cn.belvatix.android.thermometer.wallet.network;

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

    @GET("balance" + "/{user_id}/{family_member_id}")
    Call<BalanceInfo> getBalance(@Path(value = "user_id") int userId,
                                 @Path(value = "family_member_id") int familyMemberId);

    /**
     * Example: user 7, member 3, timestamp 1000 and interval 30 give GET transaction/7/3/1000/30.
     */
    @GET("transaction" + "/{user_id}/{family_member_id}/{timestamp}" + "/{interval}")
    Call<List<TransactionInfo>> getTransaction(@Path(value = "user_id") int userId,
                                               @Path(value = "family_member_id") int familyMemberId,
                                               @Path(value = "timestamp") int timestamp,
                                               @Path(value = "interval") int interval);

    /**
     * Uses the same path as the GET below; the PUT method and the RebateInfo request body tell the
     * two apart.
     */
    @PUT("rebate" + "/{user_id}/{family_member_id}/{timestamp}")
    Call<Void> putRebate(@Path(value = "user_id") int userId,
                              @Path(value = "family_member_id") int familyMemberId,
                              @Path(value = "timestamp") int timestamp,
                              @Body RebateInfo rebateInfo);

    /**
     * The status value is appended as a query string, so status 2 with the values above yields
     * rebate/7/3/1000?status=2.
     */
    @GET("rebate" + "/{user_id}/{family_member_id}/{timestamp}")
    Call<RebateInfoReport> getRebate(@Path(value = "user_id") int userId,
                                     @Path(value = "family_member_id") int familyMemberId,
                                     @Path(value = "timestamp") int timestamp,
                                     @Query(value = "status") int requestType);
}

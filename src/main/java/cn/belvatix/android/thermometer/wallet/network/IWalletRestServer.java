/*
 * Contract for the wallet REST calls: each method starts a request for one family member, hands
 * its result to the given callback, and returns an ICall handle for that request.
 */
package cn.belvatix.android.thermometer.wallet.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import java.util.List;

public interface IWalletRestServer {

    ICall getTransaction(Context context, int familyMemberId, int timestamp, int interval, ICallback<List<TransactionInfo>> callback);
    ICall getBalance(Context context, int familyMemberId, ICallback<BalanceInfo> callback);
    ICall putRebate(Context context, int familyMemberId, int timestamp, RebateInfo rebateInfo, ICallback<Void> callback);
    /**
     * requestType is the int form of a rebate status; the implementation sends it to the server as
     * the status query parameter.
     */
    ICall getRebate(Context context, int familyMemberId, int timestamp, int requestType, ICallback<RebateInfoReport> callback);
}

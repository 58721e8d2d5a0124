/*
 * Declares the wallet server calls: a family member's transactions for a timestamp and interval,
 * their balance, uploading a rebate, and fetching a rebate report filtered by status. The current
 * user's id is not a parameter, because WalletRestServerImpl supplies it. Each call returns an
 * ICall handle and reports its result through the ICallback.
 */
package cn.belvatix.android.thermometer.wallet.wallet.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import java.util.List;

public interface IWalletRestServer {

    public ICall getTransaction(Context context, int familyMemberId, int timestamp, int interval, ICallback<List<TransactionInfo>> callback);

    public ICall getBalance(Context context, int familyMemberId, ICallback<BalanceInfo> callback);

    public ICall putRebate(Context context, int familyMemberId, int timestamp, RebateInfo rebateInfo, ICallback<Void> callback);

    public ICall getRebate(Context context, int familyMemberId, int timestamp, int status, ICallback<RebateInfoReport> callback);
}

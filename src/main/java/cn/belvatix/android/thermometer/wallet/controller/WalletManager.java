/*
 * Single shared entry point for wallet requests: each method forwards its arguments to one
 * IWalletRestServer, a WalletRestServerImpl built once in the private constructor. Nothing is
 * returned, so results reach the caller only through the ICallback. The caller supplies the family
 * member id, and the server implementation adds the user id further down.
 */
package cn.belvatix.android.thermometer.wallet.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.wallet.network.IWalletRestServer;
import cn.belvatix.android.thermometer.wallet.network.WalletRestServerImpl;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import java.util.List;

public class WalletManager {

    private final IWalletRestServer walletRestServer;

    private WalletManager() {
        walletRestServer = new WalletRestServerImpl();
    }

    /**
     * Created eagerly when the class is initialised, so getInstance needs no locking and never
     * hands out an unbuilt manager.
     */
    private static WalletManager ourInstance = new WalletManager();

    public static WalletManager getInstance() {
        return ourInstance;
    }

    public void getTransactionInfo(Context context,
                                   int familyMemberId,
                                   int timestamp,
                                   int interval,
                                   ICallback<List<TransactionInfo>> callback) {
        // The ICall handle returned by the server is dropped here, so callers of this class have
        // no handle on the request.
        walletRestServer.getTransaction(context, familyMemberId, timestamp, interval, callback);
    }

    public void getBalance(Context context,
                           int familyMemberId,
                           ICallback<BalanceInfo> callback) {

        walletRestServer.getBalance(context, familyMemberId, callback);
    }

    public void uploadRebateRequest(Context context,
                                    int familyMemberId,
                                    int timestamp,
                                    RebateInfo rebateInfo,
                                    ICallback<Void> callback) {

        walletRestServer.putRebate(context, familyMemberId, timestamp, rebateInfo, callback);
    }

    public void getRebateInfo(Context context,
                              int familyMemberId,
                              int timestamp,
                              RebateInfo.Status status,
                              ICallback<RebateInfoReport> callback) {

        // The enum is reduced to its int value, which the REST layer sends as the status query
        // parameter; status must be non-null because getValue is called on it.
        walletRestServer.getRebate(context, familyMemberId, timestamp, status.getValue(), callback);
    }
}

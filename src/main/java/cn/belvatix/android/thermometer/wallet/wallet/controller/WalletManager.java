/*
 * Provides one shared WalletManager that forwards wallet requests (transactions, balance, rebate
 * upload and rebate lookup) to a single WalletRestServerImpl. Each method passes its arguments
 * straight through and discards the ICall the server returns. Callers therefore cannot cancel a
 * request and learn results only through their callback.
 */
package cn.belvatix.android.thermometer.wallet.wallet.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.wallet.wallet.network.IWalletRestServer;
import cn.belvatix.android.thermometer.wallet.wallet.network.WalletRestServerImpl;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import java.util.List;

public class WalletManager {

    /**
     * Created eagerly when the class loads; getInstance returns this one object every time.
     */
    private static WalletManager ourInstance = new WalletManager();
    private final IWalletRestServer walletRestServer = new WalletRestServerImpl();

    public static WalletManager getInstance() {
        return ourInstance;
    }

    private WalletManager() {
    }

    public void getTransactionInfo(Context context, int familyMemberId, int timestamp, int interval, ICallback<List<TransactionInfo>> callback) {
        walletRestServer.getTransaction(context, familyMemberId, timestamp, interval, callback);
    }

    public void getBalance(Context context, int familyMemberId, ICallback<BalanceInfo> callback) {
        walletRestServer.getBalance(context, familyMemberId, callback);
    }
    public void uploadRebateRequest(Context context, int familyMemberId, int timestamp, RebateInfo rebateInfo, ICallback<Void> callback) {
        walletRestServer.putRebate(context, familyMemberId, timestamp, rebateInfo, callback);
    }

    public void getRebateInfo(Context context, int familyMemberId, int timestamp, RebateInfo.Status status,ICallback<RebateInfoReport> callback){
        // Turns the Status enum into its int value for the status query parameter; a null status
        // throws NullPointerException here, before any request is built.
        walletRestServer.getRebate(context, familyMemberId, timestamp, status.getValue(), callback);
    }
}

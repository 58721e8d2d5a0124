/*
 * Wallet implementation of IWalletRestServer on top of BaseRestServer. Each method asks the
 * inherited generator for a call on WalletR2API at RestServerAPI.HOST, naming the interface method
 * by a string, and then enqueues that call with the caller's callback. The user id comes from
 * AuthorizationManager for the given context, not from the caller. Any Throwable thrown while
 * building or enqueuing the call is logged and swallowed.
 */
package cn.belvatix.android.thermometer.wallet.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import com.orhanobut.logger.Logger;

import java.util.List;

public class WalletRestServerImpl extends BaseRestServer implements IWalletRestServer {

    @Override
    public ICall getTransaction(Context context,
                                int familyMemberId,
                                int timestamp,
                                int interval,
                                ICallback<List<TransactionInfo>> callback) {

        // Stays null if generateCall throws, and that null is what the method then returns; if
        // enqueue throws instead, the generated call is still returned.
        ICall<List<TransactionInfo>> bmCall = null;
        try {
            // The string is the WalletR2API method name, and the values after it follow that
            // method's parameter order: user id, family member id, timestamp, interval.
            bmCall = generator.generateCall(context,
                    WalletR2API.class,
                    RestServerAPI.HOST,
                    "getTransaction",
                    AuthorizationManager.getInstance(context).getUserId(),
                    familyMemberId,
                    timestamp,
                    interval);

            // If an exception is caught before this line runs, this method never passes anything
            // to the callback, so the caller receives no result at all.
            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            Logger.e(throwable, "getTransaction error");
        }
        return bmCall;
    }

    @Override
    public ICall getBalance(Context context, int familyMemberId, ICallback<BalanceInfo> callback) {
        ICall<BalanceInfo> bmCall = null;
        try {
            bmCall = generator.generateCall(context,
                    WalletR2API.class,
                    RestServerAPI.HOST,
                    "getBalance",
                    AuthorizationManager.getInstance(context).getUserId(),
                    familyMemberId);

            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            Logger.e(throwable, "getBalance error");
        }
        return bmCall;
    }

    @Override
    public ICall getRebate(Context context, int familyMemberId, int timestamp, int status, ICallback<RebateInfoReport> callback) {
        ICall<RebateInfoReport> bmCall = null;
        try {
            // Here status is the interface's requestType; it becomes the status query parameter of
            // WalletR2API.getRebate.
            bmCall = generator.generateCall(context,
                    WalletR2API.class,
                    RestServerAPI.HOST,
                    "getRebate",
                    AuthorizationManager.getInstance(context).getUserId(),
                    familyMemberId,
                    timestamp,
                    status);

            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            Logger.e(throwable, "getRebate error");
        }
        return bmCall;
    }

    @Override
    public ICall putRebate(Context context, int familyMemberId, int timestamp, RebateInfo rebateInfo, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            // rebateInfo is passed last, which matches the position of the @Body parameter in
            // WalletR2API.putRebate.
            bmCall = generator.generateCall(context,
                    WalletR2API.class,
                    RestServerAPI.HOST,
                    "putRebate",
                    AuthorizationManager.getInstance(context).getUserId(),
                    familyMemberId,
                    timestamp,
                    rebateInfo);

            bmCall.enqueue(callback);

        } catch (Throwable throwable) {
            Logger.e(throwable, "putRebate error");
        }
        return bmCall;
    }
}

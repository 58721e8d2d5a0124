/*
 * Implements IWalletRestServer by building requests against WalletR2API on RestServerAPI.HOST and
 * enqueuing them with the caller's callback. Each method fetches the signed-in user's id from
 * AuthorizationManager and passes it before the caller's arguments, matching the leading user_id
 * path segment of every WalletR2API method. Errors in getting the user id, building the call or
 * enqueuing it are logged and swallowed. The method then returns null if no call was built, or the
 * unqueued call otherwise, and this code does not notify the callback.
 */
package cn.belvatix.android.thermometer.wallet.wallet.network;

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
    public ICall getTransaction(Context context, int familyMemberId, int timestamp, int interval, ICallback<List<TransactionInfo>> callback) {
        ICall<List<TransactionInfo>> call = null;
        try {
            // Argument order follows WalletR2API.getTransaction: user id, family member,
            // timestamp, interval.
            call = generator.generateCall(context, WalletR2API.class, RestServerAPI.HOST, "getTransaction", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, timestamp, interval);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getTransaction error");
        }
        return call;
    }

    @Override
    public ICall getBalance(Context context, int familyMemberId, ICallback<BalanceInfo> callback) {
        ICall<BalanceInfo> call = null;
        try {
            call = generator.generateCall(context, WalletR2API.class, RestServerAPI.HOST, "getBalance", AuthorizationManager.getInstance(context).getUserId(), familyMemberId);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getBalance error");
        }
        return call;
    }

    @Override
    public ICall getRebate(Context context, int familyMemberId, int timestamp, int status, ICallback<RebateInfoReport> callback) {
        ICall<RebateInfoReport> call = null;
        try {
            // status is the int that WalletManager gets from RebateInfo.Status.getValue(), and it
            // becomes the status query value.
            call = generator.generateCall(context, WalletR2API.class, RestServerAPI.HOST, "getRebate", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, timestamp, status);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "getRebate error");
        }
        return call;
    }

    @Override
    public ICall putRebate(Context context, int familyMemberId, int timestamp, RebateInfo rebateInfo, ICallback<Void> callback) {
        ICall<Void> call = null;
        try {
            // rebateInfo comes last because it is the request body, after the three path values.
            call = generator.generateCall(context, WalletR2API.class, RestServerAPI.HOST, "putRebate", AuthorizationManager.getInstance(context).getUserId(), familyMemberId, timestamp, rebateInfo);
            call.enqueue(callback);
        } catch (Throwable throwable) {
            Logger.e(throwable, "putRebate error");
        }
        return call;
    }
}

/*
 * Shows the user's wallet: the balance left after open withdrawals, the total already withdrawn,
 * and a detail list. Each resume starts a chain of three asynchronous WalletManager calls, each
 * started from the previous one's success callback: balance, then open rebates, then transactions.
 * The open rebate amounts are subtracted from the current balance to get availableAmount, which
 * the Alipay button passes to AlipayWithdrawActivity. Unsuccessful responses show the server
 * message, and transport failures are ignored, which leaves the previous text on screen.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.ui.widget.ListTrippleText;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.wallet.controller.WalletManager;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * @descriptio 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    protected Button withdrawnAlipayButton;

    protected TextView withdrawnValueTextView;

    protected TextView myBalanceTextView;

    protected ViewGroup myBalanceDetailViewGroup;

    protected ViewGroup noBalanceDetailViewGroup;

    /**
     * Holds the kept transactions; it is cleared at the start of each detail refresh and then
     * replaced by its reversed copy.
     */
    protected List<TransactionInfo> transactionInfoList = new LinkedList<TransactionInfo>();

    /**
     * Replaced by each successful balance response; getRebateInfo reads it, so it must be set
     * before that call.
     */
    protected BalanceInfo balanceInfo = new BalanceInfo();

    /**
     * Sum of open rebate amounts in server units; it is built with += and so must be reset before
     * each refresh.
     */
    protected int openAmount = 0;

    /**
     * Current balance minus open rebates, in server units and not converted, passed to the
     * withdraw screen under AVAILABLE_AMOUNT.
     */
    protected int availableAmount = 0;

    public static final String AVAILABLE_AMOUNT = "AVAILABLE_AMOUNT";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        addDefaultActionBar();
        setDefaultActionBarTitle(this.getString(R.string.me_my_wallet));

        withdrawnAlipayButton = (Button) findViewById(R.id.withDrawnAlipay);
        withdrawnAlipayButton.setOnClickListener(this);
        withdrawnValueTextView = (TextView) findViewById(R.id.withDrawnValue);
        myBalanceTextView = (TextView) findViewById(R.id.myBalanceValue);
        myBalanceDetailViewGroup = (ViewGroup) findViewById(R.id.balanceDetailContainer);
        noBalanceDetailViewGroup = (ViewGroup) findViewById(R.id.noBalanceDetail);
    }

    /**
     * Refreshing here rather than in onCreate makes returning from a withdrawal show updated
     * figures.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initBalance();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.withDrawnAlipay:
                Intent intent = new Intent(MyWalletActivity.this, AlipayWithdrawActivity.class);
                // Sends 0 if the refresh chain has not finished, because initBalance resets the
                // amount before requesting.
                intent.putExtra(AVAILABLE_AMOUNT, availableAmount);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initBalance() {
        // The resets stop a second resume from subtracting the open rebates twice, for example
        // reaching 400 twice instead of 400 once.
        openAmount = 0;
        availableAmount = 0;
        WalletManager.getInstance().getBalance(this,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
                new ICallback<BalanceInfo>() {

                    @Override
                    public void onResponse(final BalanceInfo body, final Response response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(MyWalletActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            balanceInfo = body;
                            // The rebate request starts only after balanceInfo holds the fresh
                            // body, so the subtraction below uses the new balance.
                            getRebateInfo();
                        }
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                    }
                });

    }

    private void getRebateInfo() {
        WalletManager.getInstance().getRebateInfo(this,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
                0, RebateInfo.Status.OPEN,
                new ICallback<RebateInfoReport>() {

                    @Override
                    public void onResponse(final RebateInfoReport body, final Response response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(MyWalletActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            List<RebateInfo> rebateInfoList = body.getReportData();
                            // For example, open rebates of 300 and 200 give openAmount 500.
                            for (RebateInfo rebateInfo : rebateInfoList) {
                                openAmount += rebateInfo.getAmount();
                            }

                            String data = MyWalletActivity.this.getString(R.string.me_wallet_balance_value);
                            // With a current balance of 1000 and openAmount 500, availableAmount
                            // is 500, and the screen shows convertToRealBalance(500).
                            availableAmount = balanceInfo.getCurrentBalance() - openAmount;
                            data = String.format(data, "" + CommonUtil.convertToRealBalance(availableAmount));
                            myBalanceTextView.setText(data);

                            data = MyWalletActivity.this.getString(R.string.me_wallet_already_withdrawn);
                            data = String.format(data, "" + CommonUtil.convertToRealBalance(balanceInfo.getHistoryBalance()));
                            withdrawnValueTextView.setText(data);
                            // The detail list is loaded only after a successful rebate response,
                            // because it needs the open rebate list.
                            initBalanceDetail(rebateInfoList);
                        }
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                    }
                });

        // Runs as soon as the request is sent, using the balance just stored by the getBalance
        // callback. It only disables the button; nothing in this class enables it again.
        if (balanceInfo.getCurrentBalance() <= 0) {
            withdrawnAlipayButton.setEnabled(false);
        }
    }

    private void initBalanceDetail(final List<RebateInfo> rebateInfoList) {
        // Clears old rows before the request, so the detail area stays empty until the response
        // arrives.
        myBalanceDetailViewGroup.removeAllViews();
        transactionInfoList.clear();
        // Asks for transactions from the user's creation time up to now, with the duration being
        // the difference of the two timestamps.
        int startTime = UserBusinessManager.getInstance().getUserModel().getCreateTime();
        int endTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        int duration = endTime - startTime;

        WalletManager.getInstance().getTransactionInfo(this,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
                startTime, duration,
                new ICallback<List<TransactionInfo>>() {

                    @Override
                    public void onResponse(final List<TransactionInfo> body, final Response response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(MyWalletActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            for (TransactionInfo transactionInfo : body) {
                                // Only COMPLETE, REBATE and MICRO_CLASS_REWARD transactions are
                                // kept for display.
                                if (transactionInfo.getType() == TransactionInfo.Type.COMPLETE.getValue()
                                        || transactionInfo.getType() == TransactionInfo.Type.REBATE.getValue()
                                        || transactionInfo.getType() == TransactionInfo.Type.MICRO_CLASS_REWARD.getValue()) {
                                    transactionInfoList.add(transactionInfo);
                                }
                            }

                            // The placeholder appears only when there are neither kept
                            // transactions nor open rebates.
                            if (transactionInfoList.size() == 0 && rebateInfoList.size() == 0) {
                                noBalanceDetailViewGroup.setVisibility(View.VISIBLE);
                            } else {
                                noBalanceDetailViewGroup.setVisibility(View.GONE);

                                // Open rebates are listed first, then the transactions in the
                                // reverse of the order the server returned them.
                                for (RebateInfo rebateInfo : rebateInfoList) {
                                    ListTrippleText listTrippleText = new ListTrippleText(MyWalletActivity.this, null);
                                    listTrippleText.setData(rebateInfo);
                                    myBalanceDetailViewGroup.addView(listTrippleText);
                                }

                                transactionInfoList = CommonUtil.reverseList(transactionInfoList);
                                for (TransactionInfo transactionInfo : transactionInfoList) {
                                    ListTrippleText listTrippleText = new ListTrippleText(MyWalletActivity.this, null);
                                    listTrippleText.setData(transactionInfo);
                                    myBalanceDetailViewGroup.addView(listTrippleText);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                    }
                });

    }
}

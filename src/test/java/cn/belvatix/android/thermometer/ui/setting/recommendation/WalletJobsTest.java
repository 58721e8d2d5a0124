/*
 * Every test signs in and books an income of 1000 for the user before it runs. book writes
 * transactions straight into the backend's private rows map, under the key transaction/ plus the
 * user id. Amounts count hundredths of a yuan: 1000 shows as 10, and 700 as 7. Withdrawals are
 * filed through WalletManager with the member id and are read back through getRebateInfo.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.wallet.controller.WalletManager;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.RebateInfoReport;
import cn.belvatix.be.model.TransactionInfo;

import com.basic.util.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The wallet of a signed-in user who earned 10 yuan from an invitee's purchase. */
public class WalletJobsTest extends AppTest {
    /**
     * This is the signed-in user's own member id, used to file and read withdrawals.
     */
    private int member;

    @Before
    public void earned() throws Exception {
        signIn();
        member = UserBusinessManager.getInstance().getUserModel().getSelfMemberId();
        // This booked income of 1000 is the 10 yuan every test starts from.
        book(TransactionInfo.Type.COMPLETE, 1000);
    }

    /**
     * A transaction as the backend books it: the income when the invitee's purchase completes, a
     * withdrawal once paid; no screen of the app does either.
     */
    private void book(TransactionInfo.Type type, int amount) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("type", type.getValue());
        transaction.addProperty("amount", amount);
        transaction.addProperty("timestamp", TimeUtil.getTimestamp(System.currentTimeMillis()));
        // ReflectionHelpers reaches the private field. computeIfAbsent creates the user's list on
        // the first booking and appends to it after that.
        ReflectionHelpers.<Map<String, List<JsonObject>>>getField(backend, "rows")
                .computeIfAbsent("transaction/" + UserBusinessManager.getInstance().getUserId(), k -> new ArrayList<>()).add(transaction);
    }

    @Test
    public void theMeTabOffersNoWalletOrReferralToAUserWithoutARole() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tabMe));
        // After switching to the Me tab, both entries stay hidden for this user.
        assertEquals(View.GONE, main.findViewById(R.id.myWallet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recommendWinReward).getVisibility());
    }

    @Test
    public void theWalletShowsTheBalanceLessTheOpenWithdrawals() throws Exception {
        RebateInfo rebate = new RebateInfo();
        rebate.setType(RebateInfo.Type.ALIPAY.getValue());
        rebate.setAccount("13800138000");
        rebate.setAmount(300);
        // The answer's first argument tells whether filing the open withdrawal of 300 succeeded.
        assertTrue((Boolean) call(cb -> WalletManager.getInstance().uploadRebateRequest(app, member,
                TimeUtil.getTimestamp(System.currentTimeMillis()), rebate, answer(cb)))[0]);

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView available = (TextView) wallet.findViewById(R.id.myBalanceValue);
        // 1000 earned minus 300 still open is 700, shown as 7. The balance loads asynchronously,
        // so it is awaited.
        await(() -> String.format(app.getString(R.string.me_wallet_balance_value), "7").contentEquals(available.getText()));
        // The open withdrawal and the income.
        final ViewGroup detail = (ViewGroup) wallet.findViewById(R.id.balanceDetailContainer);
        await(() -> detail.getChildCount() == 2);
        assertTrue(wallet.findViewById(R.id.withDrawnAlipay).isEnabled());
        click(wallet.findViewById(R.id.withDrawnAlipay));
        // The intent carries the raw 700, not the formatted 7.
        assertEquals(700, started(wallet, AlipayWithdrawActivity.class).getIntExtra(MyWalletActivity.AVAILABLE_AMOUNT, 0));
    }

    @Test
    public void theWalletShowsTheSumWithdrawn() throws Exception {
        // A paid withdrawal of 300 is booked directly, with nothing open.
        book(TransactionInfo.Type.REBATE, 300);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView withdrawn = (TextView) wallet.findViewById(R.id.withDrawnValue);
        await(() -> withdrawn.getText().length() > 0);
        // 300 paid shows as 3 withdrawn, and 1000 − 300 = 700 leaves the balance at 7, as with an
        // open withdrawal.
        assertEquals(String.format(app.getString(R.string.me_wallet_already_withdrawn), "3"), withdrawn.getText().toString());
        assertEquals(String.format(app.getString(R.string.me_wallet_balance_value), "7"), ((TextView) wallet.findViewById(R.id.myBalanceValue)).getText().toString());
    }

    @Test
    public void aWithdrawalToAlipayIsFiled() throws Exception {
        // The available amount of 1000 comes only from the intent extra.
        AlipayWithdrawActivity screen = Robolectric.buildActivity(AlipayWithdrawActivity.class,
                new Intent(app, AlipayWithdrawActivity.class).putExtra(MyWalletActivity.AVAILABLE_AMOUNT, 1000)).setup().get();
        // field sets a field's text and returns its layout, and error reads the message that
        // layout shows.
        OuterEditTextLayout account = field(screen, R.id.accountField, "abc");
        OuterEditTextLayout amount = field(screen, R.id.accountAmount, "10.5");
        // abc is rejected as an account, and 10.5 is rejected because it has a fraction.
        assertEquals(app.getString(R.string.alipay_account_error), error(account));
        assertEquals(app.getString(R.string.alipay_amount_error), error(amount));
        field(screen, R.id.accountAmount, "11");
        // 11 yuan is 1100, which is over the 1000 available.
        assertEquals(app.getString(R.string.me_wallet_alipay_amount_over), error(amount));
        // More digits than an int holds are over the balance too.
        field(screen, R.id.accountAmount, "99999999999");
        assertEquals(app.getString(R.string.me_wallet_alipay_amount_over), error(amount));
        field(screen, R.id.accountField, "13800138000");
        // 5 yuan is 500, well within 1000, so with a valid account the button enables.
        field(screen, R.id.accountAmount, "5");
        assertTrue(screen.findViewById(R.id.alipaySubmitButton).isEnabled());
        click(screen.findViewById(R.id.alipaySubmitButton));
        // A second tap before the answer files nothing more.
        assertFalse(screen.findViewById(R.id.alipaySubmitButton).isEnabled());

        started(screen, AlipaySubmitSuccessActivity.class);
        // Open withdrawals are read from offset 0, and index 1 of the callback holds the report.
        RebateInfoReport open = (RebateInfoReport) call(cb -> WalletManager.getInstance().getRebateInfo(app, member, 0,
                RebateInfo.Status.OPEN, answer(cb)))[1];
        // The 5 entered was filed as 500 to the account given.
        assertEquals(500, open.getReportData().get(0).getAmount());
        assertEquals("13800138000", open.getReportData().get(0).getAccount());
    }
}

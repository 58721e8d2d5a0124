/*
 * Lets the user withdraw part of their wallet balance to an Alipay account. The available balance
 * comes in through the launching intent from MyWalletActivity and is the upper limit for the
 * amount. Each edit in the account or amount field runs checkTextChanged, which enables the submit
 * button only when both fields pass and shows error tips under the amount. Submitting disables the
 * button, sends a rebate request through WalletManager, and on success opens
 * AlipaySubmitSuccessActivity. A balance request at start-up is used only to decide whether to
 * show the amount hint.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.wallet.wallet.controller.WalletManager;
import cn.belvatix.be.model.BalanceInfo;
import cn.belvatix.be.model.RebateInfo;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * @descriptio 提现到支付宝
 */
public class AlipayWithdrawActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Alipay account entry; its text must pass isMobilePhoneNum or isEmail before submit can be
     * enabled.
     */
    protected OuterEditTextLayout accountField;

    /**
     * Amount entry; the value must be a whole number above zero and no larger than availableValue.
     */
    protected OuterEditTextLayout amountField;

    protected Button submitButton;

    protected TextView fullyWithdrawn;

    /**
     * Upper limit for the withdrawal: the intent's AVAILABLE_AMOUNT passed through
     * convertToRealBalance and stored as an int, so every check in this class compares against
     * this converted value.
     */
    protected int availableValue;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_withdraw);
        addDefaultActionBar();
        setDefaultActionBarTitle(this.getString(R.string.me_wallet_alipay_withdraw));

        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Needs an intent with extras, since getExtras() is dereferenced directly;
        // MyWalletActivity always puts AVAILABLE_AMOUNT before starting this screen.
        availableValue = CommonUtil.convertToRealBalance(intent.getExtras().getInt(MyWalletActivity.AVAILABLE_AMOUNT));

        submitButton = (Button) findViewById(R.id.alipaySubmitButton);
        submitButton.setOnClickListener(this);
        // Starts disabled, so an untouched form cannot be submitted; only checkTextChanged turns
        // it on.
        submitButton.setEnabled(false);

        fullyWithdrawn = (TextView) findViewById(R.id.rightText);
        fullyWithdrawn.setOnClickListener(this);

        amountField = (OuterEditTextLayout) findViewById(R.id.accountAmount);
        // The response body is ignored: on success the hint is formatted from availableValue taken
        // from the intent, and on failure or an unsuccessful response no hint is set.
        WalletManager.getInstance().getBalance(this,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
                new ICallback<BalanceInfo>() {

            @Override
            public void onResponse(final BalanceInfo body, final Response response) {
                if (response.isSuccessful()) {
                    amountField.setHintText(String.format(getString(R.string.me_wallet_alipay_amount_hint), "" + availableValue));
                }
            }

            @Override
            public void onFailure(final Throwable t) {
            }
        });

        accountField = (OuterEditTextLayout) findViewById(R.id.accountField);
        // Both fields share textChangedCallback, so an edit in either field checks the whole form
        // again, not just that field.
        accountField.setOnTextChanged(textChangedCallback);
        // Checks the account only when it loses focus and holds text; an empty field, or focus
        // coming back, clears the tip, so an error shows only after the user leaves a non-empty
        // invalid value.
        accountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!TextUtils.isEmpty(accountField.getTxt().getText().toString()) && !hasFocus) {
                    if (!CommonUtil.isMobilePhoneNum(accountField.getTxt().getText().toString()) && !CommonUtil.isEmail(accountField.getTxt().getText().toString())) {
                        accountField.showErrorTips(getString(R.string.alipay_account_error));
                    } else {
                        accountField.showErrorTips("");
                    }
                } else {
                    accountField.showErrorTips("");
                }
            }
        });

        amountField.setOnTextChanged(textChangedCallback);
        // Fills in the whole available amount, for example "50" when availableValue is 50, and
        // moves focus to the amount field.
        amountField.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                amountField.setText("" + availableValue);
                amountField.requestFocus();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only the submit button is handled here; clicks on any other view fall to the default branch
     * and do nothing.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.alipaySubmitButton:
                // Builds an ALIPAY-type rebate from the current field text, with the amount turned
                // into server units by convertToServerBalance.
                RebateInfo rebateInfo = new RebateInfo();
                rebateInfo.setType(RebateInfo.Type.ALIPAY.getValue());
                rebateInfo.setAccount(accountField.getTxt().getText().toString());
                // The parse depends on the button being enabled only after checkTextChanged
                // accepted this text as a positive whole number.
                rebateInfo.setAmount(CommonUtil.convertToServerBalance(Double.parseDouble(amountField.getTxt().getText().toString())));
                // The button is disabled while a request is pending, so repeated taps send only one
                // withdrawal; it is enabled again if the request does not succeed.
                submitButton.setEnabled(false);
                // The request is stamped with the current time from TimeUtil.getTimestamp. On
                // success the button stays disabled and this screen stays open underneath the
                // success page.
                WalletManager.getInstance().uploadRebateRequest(this,
                        UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
                        TimeUtil.getTimestamp(System.currentTimeMillis()),
                        rebateInfo, new ICallback<Void>() {

                            @Override
                            public void onResponse(final Void body, final Response response) {
                                if (response.isSuccessful()) {
                                    Intent intent = new Intent(AlipayWithdrawActivity.this, AlipaySubmitSuccessActivity.class);
                                    AlipayWithdrawActivity.this.startActivity(intent);
                                } else {
                                    Toast.makeText(AlipayWithdrawActivity.this,
                                            AlipayWithdrawActivity.this.getString(R.string.upload_fail),
                                            Toast.LENGTH_SHORT).show();
                                    submitButton.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(final Throwable t) {
                                Toast.makeText(AlipayWithdrawActivity.this,
                                        AlipayWithdrawActivity.this.getString(R.string.upload_fail),
                                        Toast.LENGTH_SHORT).show();
                                submitButton.setEnabled(true);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Runs after every edit and sets both the button state and the amount tip. For example, with
     * availableValue 50 and a valid account, "30" enables the button, while "60" disables it and
     * shows the over-limit tip.
     */
    private void checkTextChanged() {
        // Order matters: the empty and "." checks run before Double.parseDouble, so those inputs
        // never reach the parse. Other non-integer text, such as a leading "-" alone, would still
        // throw here.
        if (TextUtils.isEmpty(accountField.getTxt().getText().toString())
                || TextUtils.isEmpty(amountField.getTxt().getText().toString())
                || amountField.getTxt().getText().toString().contains(".")
                || Double.parseDouble(amountField.getTxt().getText().toString()) <= 0
                || Double.parseDouble(amountField.getTxt().getText().toString()) > availableValue
                || !(CommonUtil.isMobilePhoneNum(accountField.getTxt().getText().toString())
                || CommonUtil.isEmail(accountField.getTxt().getText().toString()))) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
        // Tips are chosen separately from the button state: "12.5" shows the format error, and "0"
        // or an empty amount disables the button without any tip.
        if (amountField.getTxt().getText().toString().contains(".")) {
            amountField.showErrorTips(getString(R.string.alipay_amount_error));
        } else if (!TextUtils.isEmpty(amountField.getTxt().getText().toString())
                && Double.parseDouble(amountField.getTxt().getText().toString()) > availableValue) {
            amountField.showErrorTips(getString(R.string.me_wallet_alipay_amount_over));
        } else {
            amountField.showErrorTips("");
        }
    }

    /**
     * Adapter handed to both OuterEditTextLayout fields so that their change notifications reach
     * checkTextChanged.
     */
    protected final OuterEditTextLayout.Callback textChangedCallback = new OuterEditTextLayout.Callback() {

        @Override
        public void onCallback() {
            checkTextChanged();
        }
    };

    /**
     * The activity-level focus handler reacts only to the view with id accountField losing focus,
     * and unlike the anonymous listener above it does not skip an empty field.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (v.getId() == R.id.accountField && !hasFocus) {
            if (!CommonUtil.isMobilePhoneNum(accountField.getTxt().getText().toString()) && !CommonUtil.isEmail(accountField.getTxt().getText().toString())) {
                accountField.showErrorTips(getString(R.string.alipay_account_error));
            } else {
                accountField.showErrorTips("");
            }
        }
    }
}

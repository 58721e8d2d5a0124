/*
 * Ledger row with a date, a description and a signed amount, configured from XML attributes or
 * filled from a transaction or a rebate record. For a transaction, COMPLETE and MICRO_CLASS_REWARD
 * are credits with a plus sign and the main color, and every other type is a debit with a minus
 * sign. A rebate is always a debit, described with its masked account and dated by its apply time.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.TransactionInfo;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * 流水形式的条目
 */

public class ListTrippleText extends LinearLayout {
    protected TextView leftBottomText;
    protected TextView rightText;
    protected TextView leftTopText;
    protected String amountText;
    /**
     * Stored after init; the setData methods read their format strings through it.
     */
    protected Context context;

    public ListTrippleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.context = context;
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tripple_text_list, this);

        leftTopText = (TextView) findViewById(R.id.trippleTextListDate);
        leftBottomText = (TextView) findViewById(R.id.trippleTextListContent);

        rightText = (TextView) findViewById(R.id.trippleTextListAmount);
        // Indexes 0 to 3 follow the declared order of TrippleTextList: date text, content text,
        // amount text, amount color resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrippleTextList);
        String leftTopContent = a.getString(0);
        leftTopText.setText(leftTopContent);
        String leftBottomText = a.getString(1);
        this.leftBottomText.setText(leftBottomText);
        String rightText = a.getString(2);
        this.rightText.setText(rightText);
        int color = a.getResourceId(3, 0);
        // the attribute holds a color resource id, not a color value
        if (color != 0) {
            this.rightText.setTextColor(CommonUtil.getColor(context, color));
        }
        a.recycle();
    }

    public void setData(TransactionInfo transactionInfo) {
        boolean rightTextColor = false;
        TransactionInfo.Type type = TransactionInfo.Type.fromValue(transactionInfo.getType());
        // REBATE and any unlisted type keep the false default, which gives a minus sign.
        switch (type) {
            case COMPLETE:
                rightTextColor = true;
                break;
            case REBATE:
                break;
            case MICRO_CLASS_REWARD:
                rightTextColor = true;
                break;
            default:
                break;
        }

        setRightTextColor(rightTextColor);
        // The sign is derived from the color choice, so color and sign always agree.
        String amountSymbol = rightTextColor?"+":"-";
        leftBottomText.setText(transactionInfo.getDesc());
        rightText.setText(String.format(context.getString(R.string.bold_text), amountSymbol + CommonUtil.convertToRealBalance(transactionInfo.getAmount())));
        // The transaction timestamp is turned into milliseconds by the time helper before it is
        // formatted as a date.
        leftTopText.setText(TimeUtil.getDateShow(TimeUtil.getTimeInMillis(transactionInfo.getTimestamp())));
    }

    public void setData(RebateInfo rebateInfo) {
        // The account is masked as an Alipay account before it is put into the withdraw message.
        leftBottomText.setText(String.format(context.getString(R.string.me_wallet_balance_detail_withdraw_alipay_ongoing), CommonUtil.maskAccountDisplay("" + rebateInfo.getAccount(), CommonUtil.AccountType.ALIPAY_ACCOUNT)));
        String amountSymbol = "-";
        setRightTextColor(false);
        rightText.setText(String.format(context.getString(R.string.bold_text), amountSymbol + CommonUtil.convertToRealBalance(rebateInfo.getAmount())));
        leftTopText.setText(TimeUtil.getDateShow(TimeUtil.getTimeInMillis(rebateInfo.getApplyTimestamp())));
    }

    /**
     * Only the amount text is colored here.
     */
    public void setRightTextColor(boolean isPlus) {
        if (isPlus) {
            rightText.setTextColor(CommonUtil.getColor(getContext(), R.color.main_color));
        } else {
            rightText.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_30));
        }
    }
}

/*
 * Row with title and detail text on the left and either an amount block or an icon on the right,
 * set up from XML attributes and then optionally filled from a transaction record. setData chooses
 * the title, the detail text and a plus or minus sign by transaction type, masks the account shown
 * in the detail, and colors and shows the amount block. The other setters each change a single
 * part, and setLeftBottomText2 also makes the third text line visible.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.TransactionInfo;

import com.basic.util.CommonUtil;

/**
 * 推广界面使用的条目
 */
public class ListTextLeftIconRight extends LinearLayout {
    protected TextView leftBottomText;
    protected TextView leftBottomText2;
    protected TextView rightText;
    protected TextView rightTextSublement;
    protected TextView leftTopText;
    protected ImageView rightIcon;
    protected ViewGroup containerView;
    /**
     * Stored after init runs; setData reads its strings through this field, while init uses its
     * own parameter.
     */
    protected Context context;

    public ListTextLeftIconRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.context = context;
    }

    private void init(Context context, AttributeSet attrs) {

        View fromView=inflate(context, R.layout.text_left_icon_right,this);
        leftTopText = (TextView) fromView.findViewById(R.id.title);
        leftBottomText = (TextView) fromView.findViewById(R.id.content);
        leftBottomText2 = (TextView) fromView.findViewById(R.id.time);
        rightText = (TextView) fromView.findViewById(R.id.amount);
        rightTextSublement = (TextView) fromView.findViewById(R.id.amountUnit);
        rightIcon = (ImageView) fromView.findViewById(R.id.rightIcon);
        containerView = (ViewGroup) fromView.findViewById(R.id.amountContainer);

        // Indexes 0 to 6 follow the styleable's declared order: top text, bottom text, right text,
        // right text color, icon, show icon, show right text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListTextLeftIconRight);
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
        int icon = a.getResourceId(4, 0);
        // Applied even when the attribute is absent and the id is 0.
        this.rightIcon.setImageResource(icon);
        // Both visibility flags default to false, so without them the icon and the amount block
        // are gone.
        boolean showRightIcon = a.getBoolean(5, false);
        setShowRightIcon(showRightIcon);
        boolean showRightText = a.getBoolean(6, false);
        setShowRightText(showRightText);
        a.recycle();
    }

    public void setData(TransactionInfo transactionInfo) {
        String amountSymbol = "";

        boolean showRightText = false;
        boolean rightTextColor = false;

        // Each known type sets the title, the detail text, the sign and the color; any other type
        // keeps the current texts, uses no sign and hides the amount block.
        TransactionInfo.Type type = TransactionInfo.Type.fromValue(transactionInfo.getType());
        switch (type) {
            case BIND:
                // A transaction from another user names that user's phone number, masked as a user
                // name; otherwise the self version of the text is used.
                if (transactionInfo.getSource() == TransactionInfo.Source.OTHERS.getValue()) {
                    leftBottomText.setText(String.format(context.getString(R.string.me_message_center_detail_binding_success_detail_friend), CommonUtil.maskAccountDisplay("" + transactionInfo.getPhoneNo(), CommonUtil.AccountType.USER_NAME)));
                } else {
                    leftBottomText.setText(context.getString(R.string.me_message_center_detail_binding_success_detail_self));
                }
                leftTopText.setText(context.getString(R.string.me_message_center_detail_binding_success_title));
                // Binding rewards are credits: a plus sign and the main color.
                amountSymbol = "+";
                rightTextColor = true;
                showRightText = true;
                break;
            case COMPLETE:
                if (transactionInfo.getSource() == TransactionInfo.Source.OTHERS.getValue()) {
                    leftBottomText.setText(String.format(context.getString(R.string.me_message_center_detail_receive_reward_detail_friend), CommonUtil.maskAccountDisplay("" + transactionInfo.getPhoneNo(), CommonUtil.AccountType.USER_NAME)));
                } else {
                    leftBottomText.setText(context.getString(R.string.me_message_center_detail_receive_reward_detail_self));
                }
                leftTopText.setText(context.getString(R.string.me_message_center_detail_receive_reward_title));
                amountSymbol = "+";
                rightTextColor = true;
                showRightText = true;
                break;
            case REFUND:
                if (transactionInfo.getSource() == TransactionInfo.Source.OTHERS.getValue()) {
                    leftBottomText.setText(String.format(context.getString(R.string.me_message_center_detail_return_detail_friend), CommonUtil.maskAccountDisplay("" + transactionInfo.getPhoneNo(), CommonUtil.AccountType.USER_NAME)));
                } else {
                    leftBottomText.setText(context.getString(R.string.me_message_center_detail_return_detail_self));
                }
                leftTopText.setText(context.getString(R.string.me_message_center_detail_return_title));
                // Refunds are debits: a minus sign and the black_transparent_30 color.
                amountSymbol = "-";
                rightTextColor = false;
                showRightText = true;
                break;
            case REBATE:
                // Rebates name the account masked as an Alipay account, with no check of the
                // source.
                leftBottomText.setText(String.format(context.getString(R.string.me_message_center_detail_rebate_detail), CommonUtil.maskAccountDisplay("" + transactionInfo.getAccount(), CommonUtil.AccountType.ALIPAY_ACCOUNT)));
                leftTopText.setText(context.getString(R.string.me_message_center_detail_rebate_title));
                amountSymbol = "-";
                rightTextColor = false;
                showRightText = true;
                break;
            default:
                break;
        }

        // The sign is prefixed to the converted amount and the result fills the bold_text format;
        // e.g. a REFUND gives "-" followed by the converted amount.
        rightText.setText(String.format(context.getString(R.string.bold_text), amountSymbol + CommonUtil.convertToRealBalance(transactionInfo.getAmount())));
        setRightTextColor(rightTextColor);
        setShowRightText(showRightText);
        // Transaction rows never show the right icon, whatever the XML set.
        setShowRightIcon(false);
    }

    /**
     * Colors the amount and its unit label together, so both match the sign.
     */
    public void setRightTextColor(boolean isPlus) {
        if (isPlus) {
            rightText.setTextColor(CommonUtil.getColor(getContext(), R.color.main_color));
            rightTextSublement.setTextColor(CommonUtil.getColor(getContext(), R.color.main_color));
        } else {
            rightText.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_30));
            rightTextSublement.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_30));
        }
    }

    public void setShowRightIcon(boolean showRightIcon) {
        if (showRightIcon) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    /**
     * Shows or hides the whole amount container, including the unit label.
     */
    public void setShowRightText(boolean showRightText) {
        if (showRightText) {
            containerView.setVisibility(VISIBLE);
        } else {
            containerView.setVisibility(GONE);
        }
    }

    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon.setImageResource(rightIcon);
    }

    public void setLeftTopText(String leftTopContent) {
        this.leftTopText.setText(leftTopContent);
    }

    public void setLeftBottomText(String leftBottomContent) {
        this.leftBottomText.setText(leftBottomContent);
    }

    /**
     * Unlike the other text setters, this also makes the view visible; nothing here hides it
     * again.
     */
    public void setLeftBottomText2(String leftBottomContent) {
        this.leftBottomText2.setVisibility(VISIBLE);
        this.leftBottomText2.setText(leftBottomContent);
    }
}

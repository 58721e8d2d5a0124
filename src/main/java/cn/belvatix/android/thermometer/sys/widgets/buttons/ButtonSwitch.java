/*
 * Shows two TextViews from the button_switch layout as a left/right choice and marks one of them
 * selected. Clicks and setSwitcher both go through setLeft or setRight. These flip the selected
 * flags and then report the chosen side to the listener when one is set. Every constructor runs
 * init, so the two views exist before any setter is used.
 */
package cn.belvatix.android.thermometer.sys.widgets.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

/**
 * 左右按钮切换控件
 */
public class ButtonSwitch extends LinearLayout implements View.OnClickListener{

    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * Optional. While it is null, selection changes are not reported.
     */
    private IButtonSwitchListener buttonSwitchListener;

    public ButtonSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonSwitch(Context context) {
        super(context);
        init();
    }

    public ButtonSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The same ColorStateList goes to both sides, so the text colour can change with the selected
     * state when the list has a selected entry.
     */
    public void setStyle(int leftButtonBg, int rightButtonBg, ColorStateList textColor){
        leftTextView.setBackgroundResource(leftButtonBg);
        rightTextView.setBackgroundResource(rightButtonBg);
        leftTextView.setTextColor(textColor);
        rightTextView.setTextColor(textColor);
    }

    private void init() {
        // Inflated without a parent and added as this layout's child, so findViewById then finds
        // the two views inside it.
        View view = View.inflate(getContext(), R.layout.button_switch, null);
        addView(view);

        leftTextView = (TextView) findViewById(R.id.buttonSwitchLeft);
        leftTextView.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.buttonSwitchRight);
        rightTextView.setOnClickListener(this);
    }

    public void setLeftText(String leftText) {
        leftTextView.setText(leftText);
    }

    public void setRightText(String rightText) {
        rightTextView.setText(rightText);
    }

    public void setOnListener(IButtonSwitchListener buttonSwitchListener) {
        this.buttonSwitchListener = buttonSwitchListener;
    }

    /**
     * @param left 是否选中左按钮
     */
    public void setSwitcher(boolean left) {
        if(left){
            setLeft();
        }else{
            setRight();
        }
    }

    /**
     * Also reached from setSwitcher, so the listener hears programmatic changes as well as clicks,
     * even when this side was already selected.
     */
    private void setLeft(){
        leftTextView.setSelected(true);
        rightTextView.setSelected(false);
        if (buttonSwitchListener != null) {
            buttonSwitchListener.doSwitch(true);
        }
    }

    private void setRight(){
        leftTextView.setSelected(false);
        rightTextView.setSelected(true);
        if (buttonSwitchListener != null) {
            buttonSwitchListener.doSwitch(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that CommonUtil.isFastDoubleClick reports as a fast repeat are dropped.
        if (!CommonUtil.isFastDoubleClick()){
            int id = view.getId();
            if (id == R.id.buttonSwitchLeft) {
                setLeft();
            } else if (id == R.id.buttonSwitchRight) {
                setRight();
            }
        }
    }

    /**
     * Callback that receives true for the left side and false for the right.
     */
    public interface IButtonSwitchListener{

        void doSwitch(boolean isLeft);

    }

}

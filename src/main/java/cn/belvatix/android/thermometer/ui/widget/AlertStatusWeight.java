/*
 * Weight picker with an integer wheel, a one-digit decimal wheel and a kilogram/pound switch. The
 * unit sets the integer range, 20 to 200 kg or 50 to 500 lb, and the integer wheel position is the
 * weight minus that minimum. showByIndex therefore takes real weights and subtracts minWeight, and
 * doConfirm adds it back. A stored WeightInfo JSON picks the switch side and the wheel positions;
 * confirm sends weight and unit as JSON, and clear sends weight 0 with the UNKNOWN unit. The
 * dialog inflates its own layout and wires its own cancel, confirm and blank clicks.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ButtonSwitch;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.android.thermometer.sys.widgets.wheel.WheelTextAdapter;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.WeightInfo;

import com.basic.util.CommonUtil;

/**
 * 弹出框: 体重
 */
public class AlertStatusWeight extends AlertBaseBodyStatus implements ButtonSwitch.IButtonSwitchListener, View.OnClickListener {

    /**
     * Integer weight limits for each unit, inclusive at both ends.
     */
    private static final int MAX_WEIGHT_KILO = 200;
    private static final int MIN_WEIGHT_KILO = 20;
    private static final int MAX_WEIGHT_LBS = 500;
    private static final int MIN_WEIGHT_LBS = 50;

    protected TextView unitText;

    //lb为真，kg为假
    private boolean isLbs;

    /**
     * The current inclusive integer range, set by setUnit and used both to build labels and to
     * offset positions.
     */
    private int maxWeight;
    private int minWeight;

    private ButtonSwitch buttonSwitch;

    public AlertStatusWeight(Context context, InnerListLayoutLeft parent) {
        super(context, parent);

        // This must run before anything that reads wheelViewList, because initView fills that
        // list.
        initView(R.layout.alert_wheel_weight);

        if (UserBusinessManager.getInstance().getUserModel() != null) {
            setWheelView(25);
            //初始化按钮开关
            ButtonSwitch buttonSwitch = (ButtonSwitch) findViewById(R.id.switcher);
            buttonSwitch.setOnListener(this);
            buttonSwitch.setSwitcher(true);
        }
    }

    /**
     * Inflates the layout to fill this view and collects the wheels. It also routes blank, cancel
     * and confirm clicks to onClick and labels the switch kg on the left and lb on the right.
     */
    protected void initView(int layoutId) {

        View layout = View.inflate(getContext(), layoutId, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(layout);

        //初始化滚动控件
        initWheelView();

        ViewGroup blank = (ViewGroup) findViewById(R.id.blank);
        blank.setOnClickListener(this);

        TextView cancelView = (TextView) findViewById(R.id.alert_cancel);
        cancelView.setOnClickListener(this);
        TextView confirm = (TextView) findViewById(R.id.alert_confirm);
        confirm.setOnClickListener(this);

        unitText = (TextView) findViewById(R.id.weight_unit);

        buttonSwitch = (ButtonSwitch) findViewById(R.id.switcher);

        buttonSwitch.setLeftText(getResources().getString(R.string.kg));
        buttonSwitch.setRightText(getResources().getString(R.string.lb));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Clicks are dispatched only when CommonUtil.isFastDoubleClick returns false.
        if (!CommonUtil.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.alert_cancel) {
                doCancel();
            } else if (id == R.id.alert_confirm) {
                doConfirm();
            } else if (id == R.id.blank) {
                clickBlank();
            }
        }
    }

    /**
     * Overridden with an empty body, so the cancel label stays as the layout sets it.
     */
    @Override
    protected void setCancelText(String cancelText) {

    }

    /**
     * The first value is a real integer weight and the second a decimal digit. Only the first is
     * shifted, e.g. 45 kg with minWeight 20 becomes position 25.
     */
    @Override
    public void showByIndex(BaseAlertCallback callback, int... index) {

        int[] pos = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            if (i == 0) {
                //体重整数部分按最小值偏移
                pos[i] = index[i] - minWeight;
            } else {
                //小数部分不偏移
                pos[i] = index[i];
            }
        }
        super.showByIndex(callback, pos);
    }

    @Override
    protected void doConfirm() {
        super.doConfirm();

        WeightInfo weightInfo = new WeightInfo();
        // 保存数据
        int pos = wheelViewList.get(0).getSelectedItemPosition();
        // The integer part is minWeight plus the position, e.g. position 40 in pounds gives 90.
        // The decimal wheel position is its tenths digit.
        double value = CommonUtil.getDoubleFromDecimal(minWeight + pos, wheelViewList.get(1).getSelectedItemPosition());
        weightInfo.setWeight(value);
        // isLbs, set by setUnit, decides which unit code is stored.
        weightInfo.setUnit(isLbs ? WeightInfo.Unit.POUND.getValue() : WeightInfo.Unit.KILOGRAM.getValue());

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(weightInfo));
        }
        BelvatixStatistics.onEvent("PageWeight_ButtonConfirm_Click");
    }

    @Override
    protected void doCancel() {
        super.doCancel();

        WeightInfo weightInfo = new WeightInfo();
        // 保存数据
        weightInfo.setUnit(WeightInfo.Unit.UNKNOWN.getValue());
        weightInfo.setWeight(0.0);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(weightInfo));
        }

        BelvatixStatistics.onEvent("PageWeight_ButtonClear_Click");
    }

    @Override
    public void showByBodyStatus(String detail, BaseAlertCallback callback) {
        if (TextUtils.isEmpty(detail)) {
            // With no record, the wheels switch to kilograms and open at 45.5 (integer 45, decimal
            // 5).
            setUnit(true);
            showByIndex(callback, 45, 5);
        } else {
            WeightInfo weightInfo = gson.fromJson(detail, WeightInfo.class);
            double temp = weightInfo.getWeight();
            int unit = weightInfo.getUnit();
            // Any unit other than KILOGRAM, including UNKNOWN, puts the switch on its right-hand
            // pound side.
            if (unit == WeightInfo.Unit.KILOGRAM.getValue()) {
                buttonSwitch.setSwitcher(true);
            } else {
                buttonSwitch.setSwitcher(false);
            }
            // CommonUtil splits the stored weight into an integer part and a decimal part, and
            // both go to showByIndex as a real weight and a digit.
            int integer = CommonUtil.getIntegerFromDouble(temp);
            int decimal = CommonUtil.getDecimalFromDouble(temp);

            showByIndex(callback, integer, decimal);
        }
    }

    @Override
    public void doSwitch(boolean isLeft) {
        // The left side of the switch is kilograms and the right side is pounds.
        if (isLeft) {
            setUnit(true);
        } else {
            setUnit(false);
        }
    }

    /**
     * Changes the range, label and unit flag, then rebuilds the wheels at a default position: 25
     * gives 45 kg and 40 gives 90 lb.
     */
    private void setUnit(boolean isKg) {
        int pos;
        if (isKg) {
            maxWeight = MAX_WEIGHT_KILO;
            minWeight = MIN_WEIGHT_KILO;
            this.unitText.setText(getResources().getString(R.string.kg));
            isLbs = false;
            pos = 25;
        } else {
            maxWeight = MAX_WEIGHT_LBS;
            minWeight = MIN_WEIGHT_LBS;
            this.unitText.setText(getResources().getString(R.string.lb));
            isLbs = true;
            pos = 40;
        }

        setWheelView(pos);
    }

    /**
     * Rebuilds the integer labels from minWeight to maxWeight with pos selected: 181 labels for
     * kilograms, 451 for pounds. The decimal wheel gets labels .0 to .9 and keeps its current
     * selection.
     */
    protected void setWheelView(int pos) {
        //体重整数部分
        String[] integerLabels = new String[maxWeight - minWeight + 1];
        for (int i = minWeight; i <= maxWeight; i++) {
            integerLabels[i - minWeight] = "" + i;
        }
        //体重小数部分
        String[] decimalLabels = new String[10];
        for (int j = 0; j < 10; j++) {
            decimalLabels[j] = "." + j;
        }
        wheelViewList.get(0).initData(integerLabels, pos, true);
        wheelViewList.get(1).initData(decimalLabels, wheelViewList.get(1).getSelectedItemPosition(), true);
    }

    /**
     * Collects each ItemAlertBaseWheelView child of the container in layout order, so index 0 must
     * be the integer wheel and index 1 the decimal wheel. Each wheel gets this as its fling-end
     * listener, sound effects and a new text adapter.
     */
    protected void initWheelView() {

        ViewGroup wheelViewContainer = (ViewGroup) findViewById(R.id.alertWheelViewContainer);
        for (int i = 0; i < wheelViewContainer.getChildCount(); i++) {
            View wheelView = wheelViewContainer.getChildAt(i);
            if (wheelView instanceof ItemAlertBaseWheelView) {
                //滚动结束监听
                ((ItemAlertBaseWheelView) wheelView).setOnEndFlingListener(this);
                ((ItemAlertBaseWheelView) wheelView).setSoundEffectsEnabled(true);
                ((ItemAlertBaseWheelView) wheelView).setAdapter(new WheelTextAdapter(getContext()));
                wheelViewList.add(((ItemAlertBaseWheelView) wheelView));

            }
        }
    }

}

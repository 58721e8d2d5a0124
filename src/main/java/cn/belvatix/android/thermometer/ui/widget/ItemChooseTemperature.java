/*
 * Row for picking one temperature reading from a list. It shows the reading's time and its
 * temperature in the user's unit, plus a radio button marking it as the chosen reading and one
 * marking it abnormal. setData must run first, since every setter and the touch handler write to
 * the bound model and save it with its upload flag cleared. Rows share a list of siblings so that
 * choosing one clears the others.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;

import com.basic.util.CommonUtil;
import com.basic.util.LayoutUtil;
import com.basic.util.TimeUtil;

import java.util.List;

/**
 * 补录条目
 */
public class ItemChooseTemperature extends FrameLayout implements View.OnTouchListener {


    private RadioButton bbtButton;
    private RadioButton abnormalButton;
    private TextView timeView;
    private TextView temperatureView;
    private TemperatureModel bbt;
    /**
     * Sibling rows, set by setData; choosing this row unchecks each of them.
     */
    private List<ItemChooseTemperature> bbtItemList;
    /**
     * Reading chosen earlier; setData checks this row when the timestamps match, so it must be set
     * before setData to take effect.
     */
    private TemperatureModel userSelectedBbt;

    public ItemChooseTemperature(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_choose_temperature, this);
        temperatureView = (TextView)findViewById(R.id.alertChooseTemperatureTemContent);
        timeView = (TextView)findViewById(R.id.alertChooseTemperatureTimeContent);
        bbtButton = (RadioButton) findViewById(R.id.alertChooseTemperatureBbtButton);
        bbtButton.setOnTouchListener(this);
        abnormalButton = (RadioButton) findViewById(R.id.alertChooseTemperatureAbnormalButton);
        abnormalButton.setOnTouchListener(this);
        setBackground(CommonUtil.getDrawable(getContext(), R.drawable.background_setting));
        setClickable(true);
        // Grows each radio button's touch area by 3 on every side within this row.
        LayoutUtil.expandTouchArea(this, bbtButton, new Rect(3,3,3,3));
        LayoutUtil.expandTouchArea(this,  abnormalButton, new Rect(3,3,3,3));
    }

    public void setBbtChecked(boolean choosed) {
        bbtButton.setChecked(choosed);
        // Each change clears the upload flag and saves the model at once.
        bbt.setUserSelected(choosed);
        bbt.setUpload(false);
        bbt.save();
    }

    public boolean isChooseed() {
        return bbtButton.isChecked();
    }

    public void setBbtUserSelected() {
        // Unchecks and saves every row in the list, this one too if it is listed, then checks this
        // row, leaving one chosen reading.
        for (ItemChooseTemperature itemChooseTemperature : bbtItemList) {
            itemChooseTemperature.setBbtChecked(false);
        }
        setBbtChecked(true);
    }

    public void setAbnormal(boolean ab) {
        abnormalButton.setChecked(ab);
        bbt.setAbnormal(ab);
        bbt.setUpload(false);
        bbt.save();
    }

    public void setChosenBbt(TemperatureModel bbt) {
        userSelectedBbt = bbt;
    }

    public void setData(TemperatureModel bbt, List<ItemChooseTemperature> bbtItemList) {
        this.bbt = bbt;
        this.bbtItemList = bbtItemList;
        String time = TimeUtil.getTimeShowHourMinSec(bbt.getCalTimeStamp(), "");
        timeView.setText(time);
        // Formatted through the unit helper with argument 2, then suffixed with the Celsius or
        // Fahrenheit symbol string.
        String tem = CommonUtil.convertTemperature(Utils.showTemperatureByUnit(getContext(), bbt.getTemperature(), 2));
        String temUnit = Utils.isUnitCentigrade(getContext()) ? getContext().getString(R.string.c) : getContext().getString(R.string.f);
        tem += temUnit;
        temperatureView.setText(tem);
        abnormalButton.setChecked(bbt.isAbnormal());
        // Only checks; a row whose reading doesn't match is left as it was.
        if (null != userSelectedBbt && bbt.getTimestamp() == userSelectedBbt.getTimestamp()) {
            bbtButton.setChecked(true);
        }
    }

    public TemperatureModel getBBT() {
        return bbt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int id = v.getId();
            if (id == R.id.alertChooseTemperatureAbnormalButton) {
                BelvatixStatistics.onEvent("PageChooseTemperature_ButtonAbnormal_Click");
                // The model flag is flipped and the button is set to the opposite of its current
                // check, so both stay in step as long as they matched before.
                bbt.revertAbnormal();
                bbt.setUpload(false);
                if (abnormalButton.isChecked()) {
                    abnormalButton.setChecked(false);
                }
                else {
                    abnormalButton.setChecked(true);
                }

                bbt.save();
            } else if (id == R.id.alertChooseTemperatureBbtButton) {
                BelvatixStatistics.onEvent("PageChooseTemperature_ButtonChoose_Click");
                setBbtUserSelected();
            }
        }
        // Consuming every event keeps the radio buttons from toggling themselves, so check state
        // changes only through the code above.
        return true;
    }
}

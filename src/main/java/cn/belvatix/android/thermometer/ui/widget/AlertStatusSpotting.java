/*
 * Spotting picker with a colour wheel and a volume wheel, both filled from string arrays. A stored
 * SpottingInfo JSON sets the wheels on show. Confirm saves each selected position plus one and
 * sends the JSON, clear sends colour and volume 0, and each button logs a statistics event.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.be.model.bodystatus.SpottingInfo;

public class AlertStatusSpotting extends AlertBaseBodyStatus {

    public AlertStatusSpotting(Context context, InnerListLayoutLeft parent) {
        super(context, parent);

        //初始化视图
        initTitleView(getContext().getString(R.string.spotting), 2);
        //初始化滚动列表数据
        initData(0, getContext().getResources().getStringArray(R.array.status_spotting_color), 0);
        initData(1, getContext().getResources().getStringArray(R.array.status_spotting_volume), 0);
    }

    /**
     * Overrides the help action with an empty body, so a help click in this dialog does nothing.
     */
    @Override
    protected void clickHelpIcon() {

    }

    @Override
    protected void doConfirm() {
        super.doConfirm();

        // Codes start at 1 so that 0 can stand for a cleared entry, e.g. colour position 0 is
        // saved as 1.
        SpottingInfo spotting = new SpottingInfo();
        // 保存数据
        spotting.setColor(wheelViewList.get(0).getSelectedItemPosition() + 1);
        spotting.setVolume(wheelViewList.get(1).getSelectedItemPosition() + 1);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(spotting));
        }
        BelvatixStatistics.onEvent("PageSpotting_ButtonConfirm_Click");
    }

    @Override
    protected void doCancel() {
        super.doCancel();

        SpottingInfo spotting = new SpottingInfo();
        // 保存数据
        spotting.setColor(0);
        spotting.setVolume(0);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(spotting));
        }

        BelvatixStatistics.onEvent("PageSpotting_ButtonClear_Click");
    }

    @Override
    public void showByBodyStatus(String detail, BaseAlertCallback callback) {
        if (TextUtils.isEmpty(detail)) {
            // Empty detail opens the wheels at colour position 2 and volume position 1.
            showByIndex(callback, 2, 1);
        } else {
            SpottingInfo info = gson.fromJson(detail, SpottingInfo.class);
            // Both 0 and 1 select the first row; any other code steps back by one.
            int colorIndex = info.getColor() == 0 ? 0 : info.getColor() - 1;
            int volumeIndex = info.getVolume() == 0 ? 0 : info.getVolume() - 1;
            showByIndex(callback, colorIndex, volumeIndex);
        }
    }

}

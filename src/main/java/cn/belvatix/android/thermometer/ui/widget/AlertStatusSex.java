/*
 * Sexual-activity picker: a single-wheel body-status dialog built from the alert_sex layout and a
 * string array of types. A stored SexInfo JSON selects the wheel row on show. Confirm saves the
 * selected row plus one as the type and sends its JSON, clear sends type 0, and both log a
 * statistics event.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.be.model.bodystatus.SexInfo;

/**
 * 性生活
 */
public class AlertStatusSex extends AlertBaseBodyStatus {

    public AlertStatusSex(Context context, InnerListLayoutLeft parent) {
        super(context, parent);

        //初始化视图
        initTitleView(R.layout.alert_sex, context.getString(R.string.sex), 1);
        //初始化滚动列表数据
        initData(0, context.getResources().getStringArray(R.array.status_sex), 0);
    }

    @Override
    protected void doConfirm() {
        super.doConfirm();

        // Type codes are the row position plus one, which leaves 0 for a cleared entry.
        SexInfo sex = new SexInfo();
        // 保存数据
        sex.setType(wheelViewList.get(0).getSelectedItemPosition() + 1);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(sex));
        }
        BelvatixStatistics.onEvent("PageSex_ButtonConfirm_Click");
    }

    @Override
    protected void doCancel() {
        super.doCancel();

        SexInfo sex = new SexInfo();
        // 保存数据
        sex.setType(0);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(sex));
        }

        BelvatixStatistics.onEvent("PageSex_ButtonClear_Click");
    }

    @Override
    public void showByBodyStatus(String detail, BaseAlertCallback callback) {
        if (TextUtils.isEmpty(detail)) {
            // Without a stored record the wheel opens on the first row.
            showByIndex(callback, 0);
        } else {
            SexInfo sex = gson.fromJson(detail, SexInfo.class);
            // Types 0 and 1 both open on the first row, while type 3 opens on row 2.
            int type = sex.getType() == 0 ? 0 : sex.getType() - 1;
            showByIndex(callback, type);
        }
    }
}

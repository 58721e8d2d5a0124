/*
 * A row item whose only behaviour is to hand InnerListLayoutLeft the
 * report_status_confirm_ovulation layout through getLayout.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;

public class StatusConfirmOvulation extends InnerListLayoutLeft {

    public StatusConfirmOvulation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.report_status_confirm_ovulation;
    }

}

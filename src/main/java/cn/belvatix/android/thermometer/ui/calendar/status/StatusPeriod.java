/*
 * Shows one yes/no question about the selected day's period, asking either whether it starts or
 * whether it ends, and records the answer. initView must run first: it binds the two answer
 * buttons (disabled) and the title, and stores the callback. refresh(date) enables the buttons and
 * asks BodyStatusManager about the day for the current family member. Through setType, it picks
 * the question and the preselected answer. A click on the unselected button passes the answer, the
 * date and the question type to changePeriod, then calls the callback.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.StatusPeriodType;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 经期模块
 */
public class StatusPeriod extends InnerListLayoutLeft implements View.OnClickListener{

    /**
     * Which question is shown. onClick reads it to choose the statistics event, and click passes
     * it to changePeriod. It stays START until refresh runs.
     */
    private StatusPeriodType periodType = StatusPeriodType.START;
    private TextView yes, no;
    private TextView title;
    /**
     * Day the answer applies to; each refresh replaces it, and every recorded change sends it.
     */
    private Date date = new Date();
    private Callback callback;

    public StatusPeriod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.report_status_period;
    }

    public void initView(Callback callback) {
        this.callback = callback;
        yes = (TextView) this.findViewById(R.id.yes);
        yes.setOnClickListener(this);
        // Both buttons stay disabled until refresh supplies a date, since a disabled view receives
        // no clicks.
        yes.setEnabled(false);
        no = (TextView) this.findViewById(R.id.no);
        no.setOnClickListener(this);
        no.setEnabled(false);
        title = (TextView) findViewById(R.id.inner_list_layout_title);
    }

    public void refresh(Date date) {
        this.date = date;
        yes.setEnabled(true);
        no.setEnabled(true);
        //判断当天是否在经期中
        boolean isPeriod = BodyStatusManager.getInstance().isMenstruationDay(date, UserBusinessManager.getInstance().getFamilyMemberId());
        // Order of checks matters: a period day is first tested as the start, then as the end. A
        // day in the middle asks about the end with No preselected.
        if (isPeriod) {
            if (BodyStatusManager.getInstance().isPeriodStart(date, UserBusinessManager.getInstance().getFamilyMemberId())) {
                setType(StatusPeriodType.START, true);
            } else if (BodyStatusManager.getInstance().isPeriodEnd(date, UserBusinessManager.getInstance().getFamilyMemberId())) {
                setType(StatusPeriodType.END, true);
            } else {
                setType(StatusPeriodType.END, false);
            }
        } else {
          //向前推5天是经期，则显示结束
            boolean end = false;
            // Outside the period, this looks back at most five days. If any of them is a period
            // day, the question is whether the period has ended; otherwise it is whether it
            // starts. For example, if only the day three days earlier is a period day, the loop
            // breaks at i = 2 and shows END with No.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            for (int i = 0; i < 5; i++) {
                calendar.add(Calendar.DATE, -1);
                if (BodyStatusManager.getInstance().isMenstruationDay(calendar.getTime(), UserBusinessManager.getInstance().getFamilyMemberId())) {
                    end = true;
                    break;
                }
            }
            if(end){
                setType(StatusPeriodType.END, false);
            }else{
                setType(StatusPeriodType.START, false);
            }
        }
    }

    /**
     * Sets the question title and preselects Yes when isYes, otherwise No, so exactly one of the
     * two buttons is selected.
     */
    private void setType(StatusPeriodType type, boolean isYes) {
        this.periodType = type;
        yes.setSelected(isYes);
        no.setSelected(!yes.isSelected());
        switch (type) {
            case START:
                title.setText(R.string.period_start);
                break;
            case END:
                title.setText(R.string.period_end);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps as judged by CommonUtil.isFastDoubleClick.
        if (CommonUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.yes:
                // Tapping the answer that is already selected does nothing, so changePeriod runs
                // only when the answer flips.
                if (!yes.isSelected()) {
                    yes.setSelected(true);
                    no.setSelected(!yes.isSelected());

                    click(true);

                    switch (periodType) {
                        case START:
                            BelvatixStatistics.onEvent("PageDailyNotes_ButtonPeriodStartYes_Click");
                            break;
                        case END:
                            BelvatixStatistics.onEvent("PageDailyNotes_ButtonPeriodEndYes_Click");
                            break;
                        default:
                            break;
                    }

                }
                break;
            case R.id.no:
                if (!no.isSelected()) {
                    yes.setSelected(false);
                    no.setSelected(!yes.isSelected());

                    click(false);

                    switch (periodType) {
                        case START:
                            BelvatixStatistics.onEvent("PageDailyNotes_ButtonPeriodStartNo_Click");
                            break;
                        case END:
                            BelvatixStatistics.onEvent("PageDailyNotes_ButtonPeriodEndNo_Click");
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Writes the answer through changePeriod with the member id, the user's menstruation day
     * count, the stored date, the shown question type and the chosen flag. It then calls the
     * callback stored by initView with true and null, so initView must have run before any click.
     */
    private void click(boolean flag) {
        BodyStatusManager.getInstance().changePeriod(
                UserBusinessManager.getInstance().getFamilyMemberId(),
                UserBusinessManager.getInstance().getUserModel().getMenstruationDays(),
                date, periodType, flag);
        callback.doCallback(true, null);
    }
}

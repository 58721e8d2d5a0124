/*
 * Renders one micro class card: the subject, the applicant count, a start day label, a start time,
 * and a round avatar. setData turns the class start timestamp into a Calendar and compares it with
 * the current date to pick the day label. The inner header layout opens the list activity given
 * through setMicroClassJump, so that class must be set before a tap.
 */
package cn.belvatix.android.thermometer.ui.knowledge.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Locale;

public class MicroClassLayout extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView classIcon;
    private TextView className;
    private TextView classNums;
    private TextView classDay;
    private TextView classTime;

    /**
     * Null until setMicroClassJump is called, and onClick builds its Intent from it.
     */
    private Class listActivityClazz;

    public MicroClassLayout(Context context) {
        super(context);
        this.context = context;
        initData();
    }

    private void initData() {
        View.inflate(context, R.layout.microclass_layout, this);
        classIcon = (ImageView) findViewById(R.id.class_icon);
        className = (TextView) findViewById(R.id.class_name);
        classNums = (TextView) findViewById(R.id.class_numbers);
        classDay = (TextView) findViewById(R.id.class_day);
        classTime = (TextView) findViewById(R.id.class_time);

        LinearLayout weikeLayout = (LinearLayout) findViewById(R.id.weike_layout);
        // Only this inner layout gets this class as its listener, which is why onClick checks the
        // view id.
        weikeLayout.setOnClickListener(this);
    }

    public void setData(MicroClassInformation microClassInformation) {
        int num = microClassInformation.getMicroClass().getApplicants();
        String stringNum = String.valueOf(num);
        className.setText(microClassInformation.getMicroClass().getSubject());
        classNums.setText(stringNum);

        int startTimestamp = microClassInformation.getMicroClass().getStartTimestamp();
        Calendar calendar = Calendar.getInstance();
        // TimeUtil.getTimeInMillis converts the class timestamp into the milliseconds that
        // Calendar needs.
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(startTimestamp));

        Calendar calendarTmp = Calendar.getInstance();
        int startDay = calendar.get(Calendar.DATE);
        int currentDay = calendarTmp.get(Calendar.DATE);
        // The relative labels only apply when the start falls in the current year and month. For
        // example, Jan 31 to Feb 1 crosses a month, so it gets the month and day label instead of
        // tomorrow.
        if ((calendar.get(Calendar.YEAR) == calendarTmp
                .get(Calendar.YEAR))
                && (calendar.get(Calendar.MONTH) == calendarTmp
                .get(Calendar.MONTH))) {
            if (calendar.get(Calendar.DATE) == calendarTmp
                    .get(Calendar.DATE)) {
                classDay.setText(context.getString(R.string.today));
            } else if (startDay == currentDay + 1) {
                classDay.setText(context.getString(R.string.knowledge_tmr));
            } else if (startDay == currentDay + 2) {
                classDay.setText(context.getString(R.string.knowledge_day_after));
            } else {
                // Calendar.MONTH is zero-based, so 1 is added. March 5, for example, becomes 3,
                // then the month string, 5, then the day string.
                classDay.setText((calendar.get(Calendar.MONTH) + 1) + context.getString(R.string.knowledge_month)
                        + calendar.get(Calendar.DATE) + context.getString(R.string.knowledge_day));
            }
        } else {
            classDay.setText((calendar.get(Calendar.MONTH) + 1) + context.getString(R.string.knowledge_month)
                    + calendar.get(Calendar.DATE) + context.getString(R.string.knowledge_day));
        }

        classTime.setText(TimeUtil.showMinuteFormat(startTimestamp, Locale.getDefault()));
        //加载头像
        if (!TextUtils.isEmpty(microClassInformation.getAvatarAddress())) {
            // The first character of the stored address is dropped before the id is appended to
            // the media host.
            String avatarId = new StringBuilder(microClassInformation.getAvatarAddress()).substring(1);
            String avatarUrl = RestServerAPI.mediaHost("http://avatar.thermo-app.example/") + avatarId;
            // With an empty address no image is loaded, so the icon keeps whatever it showed
            // before.
            BelvatixImageUtils.loadAsRoundImage(getContext(), avatarUrl, classIcon);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.weike_layout) {
            BelvatixStatistics.onEvent("PageBlog_ButtonMicroClassList_Click");
            Intent intent = new Intent(context, listActivityClazz);
            context.startActivity(intent);
        }
    }

    public void setMicroClassJump(Class listActivityClazz) {
        this.listActivityClazz = listActivityClazz;
    }
}

/*
 * Shows the ovulation-test card on the measurement screen and schedules reminder alarms for it.
 * The card's label shows how many ovulation test results exist today for the current family
 * member. Tapping the card opens the shooting page when there are none and the summary page
 * otherwise. refresh() decides visibility from the PeriodDetailInfo and its smart interactions.
 * The first interaction with an ovulation-test trigger type supplies the tip text and drives
 * setOvulationTestAlarm. That method clears the eight 10/14/18/22 o'clock slots for today and
 * tomorrow before registering the reminders the trigger type calls for.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.receiver.OvulationTestReminderReceiver;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestShootActivity;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.PeriodDetailInfo;
import cn.belvatix.be.model.SmartInteraction;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class OvulationTipModule extends BaseModules implements View.OnClickListener {

    /**
     * Whole card container and its click target; refresh() and dealPeriodDetailInfo() are the only
     * code that change its visibility.
     */
    private ViewGroup groupOvulationTip;

    private TextView tvIntelligenceRecord;

    private TextView tvOvulationTestTip;


    public OvulationTipModule(MeasurementFragment measurementFragment, View rootView) {
        super(measurementFragment, rootView);
        groupOvulationTip = (ViewGroup) rootView.findViewById(R.id.module_ovulation);
        tvIntelligenceRecord = (TextView) rootView.findViewById(R.id.tv_intelligence_record);
        tvOvulationTestTip = (TextView) rootView.findViewById(R.id.tv_ovulation_test_tip);

        groupOvulationTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that CommonUtil reports as a fast double click, so one tap cannot open the
        // target activity twice.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.module_ovulation:
                    //是跳转到今天的测量信息页还是到测量页
                    //从数据库中查询该天的测量结果，如果有数据，则跳转到测量信息页，如果没有，跳转到测量页
                    List<OvulationTestResult> ovulationTestResultList = getOvulationTestResultList();
                    // A null list and an empty list both mean nothing has been recorded today.
                    if (ovulationTestResultList == null || ovulationTestResultList.size() == 0) {
                        //如果当天没有记录的话，则跳转到测量页面
                        Intent shootIntent = new Intent(context, OvulationTestShootActivity.class);
                        context.startActivity(shootIntent);
                    } else {
                        //如果有数据跳转到测量信息页
                        Intent intent = new Intent(context, OvulationTestSummaryActivity.class);
                        // START_DATE carries today's midnight, converted by TimeUtil.getTimestamp,
                        // so the summary opens on the current day.
                        intent.putExtra("START_DATE", TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())));
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Each call queries BodyStatusManager again for the current family member at the current time,
     * so onClick and refreshOvulationTip always see fresh data.
     */
    private List<OvulationTestResult> getOvulationTestResultList() {
        int familyMemberId = UserBusinessManager.getInstance().getFamilyMemberId();
        return BodyStatusManager.getInstance()
                .getOneDayOvulationResult(familyMemberId, System.currentTimeMillis());
    }

    public void refresh(PeriodDetailInfo periodDetailInfo) {
        // The label is refreshed before the visibility decision, so it is up to date even while
        // the card is hidden.
        refreshOvulationTip();
        if (periodDetailInfo == null) {
            groupOvulationTip.setVisibility(View.GONE);
        } else {
            // The card is made visible first; dealPeriodDetailInfo may hide it again if no
            // interaction matches.
            groupOvulationTip.setVisibility(View.VISIBLE);
            dealPeriodDetailInfo(periodDetailInfo);
        }
    }

    private void refreshOvulationTip() {
        List<OvulationTestResult> list = getOvulationTestResultList();
        if (list != null && list.size() > 0) {
            int ovulationCount = list.size();
            tvIntelligenceRecord.setText(context.getString(R.string.today_record, String.valueOf(ovulationCount)));
        } else {
            tvIntelligenceRecord.setText(R.string.intelligence_record);
        }
    }

    private void dealPeriodDetailInfo(PeriodDetailInfo periodDetailInfo) {
        List<SmartInteraction> smartInteractions = periodDetailInfo.getSmartInteractionList();
        if (smartInteractions == null || smartInteractions.size() == 0) {
            groupOvulationTip.setVisibility(View.GONE);
        } else {
            // The first interaction whose trigger type passes isShowOvulationTestTip wins, and
            // later matches are ignored.
            for (SmartInteraction smartInteraction : smartInteractions) {
                if (isShowOvulationTestTip(smartInteraction.getTriggerType())) {
                    tvOvulationTestTip.setText(smartInteraction.getMessage());
                    setOvulationTestAlarm(smartInteraction.getTriggerType());
                    // Returning here keeps the card visible; falling out of the loop means no
                    // match, so the card is hidden below.
                    return;
                }
            }

            groupOvulationTip.setVisibility(View.GONE);
        }
    }

    /**
     * 判定是否在测量首页的排卵检测模块中展示
     */
    private boolean isShowOvulationTestTip(int triggerType) {
        // Only these four trigger types belong to this card; any other interaction type is skipped
        // by the loop in dealPeriodDetailInfo.
        return SmartInteraction.TriggerType.OVULATION_TEST_NOT_REACH_PEAK.getValue() == triggerType
                || SmartInteraction.TriggerType.OVULATION_TEST_REACH_PEAK.getValue() == triggerType
                || SmartInteraction.TriggerType.OVULATION_TEST_CONTINUE_PEAK.getValue() == triggerType
                || SmartInteraction.TriggerType.OVULATION_TEST_TURN_WEAK.getValue() == triggerType;
    }

    /**
     * 设置定时提醒
     */
    private void setOvulationTestAlarm(int triggerType) {
        long todayStartTimeInMillis = TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis());
        long tomorrowStartTimeInMillis = todayStartTimeInMillis + TimeUtil.DAY_MILLS;
        // Cancelling first stops repeated refreshes from stacking alarms. For CONTINUE_PEAK and
        // TURN_WEAK neither branch below runs, so those types only clear earlier reminders.
        cancelAllAlarm(todayStartTimeInMillis, tomorrowStartTimeInMillis);

        if (triggerType == SmartInteraction.TriggerType.OVULATION_TEST_NOT_REACH_PEAK.getValue()) {
            setNotReachPeakAlarm(todayStartTimeInMillis, tomorrowStartTimeInMillis);
        } else if (triggerType == SmartInteraction.TriggerType.OVULATION_TEST_REACH_PEAK.getValue()) {
            setReachPeakAlarm(todayStartTimeInMillis, tomorrowStartTimeInMillis);
        }
    }

    /**
     * 未看到峰值的通知提醒
     */
    private void setNotReachPeakAlarm(long todayStartTime, long tomorrowStartTime) {
        // Not-reached-peak schedules one reminder at 10:00 today and one at 10:00 tomorrow.
        setAlarm(todayStartTime, 10, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_not_reach_peak_alarm);

        setAlarm(tomorrowStartTime, 10, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_not_reach_peak_alarm);
    }

    /**
     * 看到峰值的通知提醒
     */
    private void setReachPeakAlarm(long todayStartTime, long tomorrowStartTime) {
        // Reached-peak schedules four reminders a day, at 10:00, 14:00, 18:00 and 22:00, for today
        // and tomorrow, each hour with its own message.
        setAlarm(todayStartTime, 10, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm1);

        setAlarm(todayStartTime, 14, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm2);

        setAlarm(todayStartTime, 18, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm3);

        setAlarm(todayStartTime, 22, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm4);

        setAlarm(tomorrowStartTime, 10, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm1);

        setAlarm(tomorrowStartTime, 14, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm2);

        setAlarm(tomorrowStartTime, 18, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm3);

        setAlarm(tomorrowStartTime, 22, 0,
                R.string.ovulation_alarm_title, R.string.ovulation_reach_peak_alarm4);
    }

    /**
     * 取消定时提醒
     */
    private void cancelAllAlarm(long todayStartTime, long tomorrowStartTime) {
        // These eight slots are a superset of both schedules, so whichever type set the earlier
        // alarms, all of them are found and removed.
        cancelAlarm(todayStartTime, 10, 0);
        cancelAlarm(todayStartTime, 14, 0);
        cancelAlarm(todayStartTime, 18, 0);
        cancelAlarm(todayStartTime, 22, 0);

        cancelAlarm(tomorrowStartTime, 10, 0);
        cancelAlarm(tomorrowStartTime, 14, 0);
        cancelAlarm(tomorrowStartTime, 18, 0);
        cancelAlarm(tomorrowStartTime, 22, 0);
    }

    /**
     * 取消单个定时提醒
     */
    private void cancelAlarm(long startTime, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // The request code comes from the alarm's own time, computed the same way as in setAlarm.
        // The same day and hour give the same id, so this cancels the PendingIntent that setAlarm
        // registered.
        int reminderId = TimeUtil.getTimestamp(calendar.getTimeInMillis());
        Intent intent = new Intent(context, OvulationTestReminderReceiver.class);
        // Action and receiver class must match setAlarm's Intent. PendingIntent matching ignores
        // extras, so leaving them out here still finds the alarm.
        intent.setAction("cn.belvatix.android.thermometer.reminder.ovulation.test");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);

        Logger.d("unregister reminder id : " + reminderId);
    }

    /**
     * 创建定时提醒
     */
    private void setAlarm(long startTime, int hour, int minute, int title, int message) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // Example: startTime is today's midnight with hour 14, which gives 14:00:00 today. Both
        // the id and the "value" extra come from that instant.
        int reminderId = TimeUtil.getTimestamp(calendar.getTimeInMillis());
        Intent intent = new Intent(context, OvulationTestReminderReceiver.class);
        intent.setAction("cn.belvatix.android.thermometer.reminder.ovulation.test");
        intent.putExtra("value", calendar.getTimeInMillis());
        intent.putExtra("title", context.getString(title));
        intent.putExtra("message", context.getString(message));

        // Drops any leftover milliseconds, for example 10:00:00.437 becomes 10:00:00.000, so the
        // trigger sits on a whole second.
        long triggerTime = calendar.getTimeInMillis() / 1000 * 1000;
        long now = Calendar.getInstance().getTimeInMillis();

        Logger.i("register reminder id : " + reminderId + ",time : " + triggerTime + ", now " + now);

        // Past slots are not registered. Example: a reached-peak refresh at 15:30 skips today's
        // 10:00 and 14:00, then registers today's 18:00 and 22:00 and all four of tomorrow's.
        if (triggerTime < System.currentTimeMillis()) {
            Logger.d("triggerTime has past,won't register this alarm.");
        } else {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Clears any alarm with the same id before registering. RTC_WAKEUP wakes the device,
            // and the 60 * 1000 ms interval makes it fire again every minute until cancelAlarm
            // removes it.
            am.cancel(pendingIntent);
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 60 * 1000, pendingIntent);
        }
    }

}

/*
 * Wires the four shortcut buttons of the measurement screen and decides whether the daily-record
 * button shows its done icon. The constructor gives the rate, chart, mucus and record areas one
 * shared click handler and one shared touch handler, then calls refresh. A click logs two
 * analytics events and opens the matching screen. For the mucus and record buttons, a user with an
 * incomplete profile is sent to the personal-info screen first. refreshRecord loads today's body
 * statuses for the current family member and asks hasRecord whether any of them holds a real
 * value.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.ui.CompletePersonalInfoActivity;
import cn.belvatix.android.thermometer.ui.FemometerTab;
import cn.belvatix.android.thermometer.ui.calendar.chart.VerticalChartActivity;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.calendar.status.edit.BodyStatusListActivity;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.android.thermometer.ui.measurement.analysis.AnalysisActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.bodystatus.AlcoholInfo;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.CervicalMucus;
import cn.belvatix.be.model.bodystatus.DailyNotes;
import cn.belvatix.be.model.bodystatus.Emotions;
import cn.belvatix.be.model.bodystatus.ExerciseInfo;
import cn.belvatix.be.model.bodystatus.MedicationInfo;
import cn.belvatix.be.model.bodystatus.MenstruationInfo;
import cn.belvatix.be.model.bodystatus.OvulationInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;
import cn.belvatix.be.model.bodystatus.PhysicalSymptoms;
import cn.belvatix.be.model.bodystatus.SexInfo;
import cn.belvatix.be.model.bodystatus.SleepInfo;
import cn.belvatix.be.model.bodystatus.SpottingInfo;
import cn.belvatix.be.model.bodystatus.WeightInfo;

import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeasureButtonModule implements View.OnClickListener {
    private MeasurementFragment measurementFragment;
    /**
     * Kept as a field so refreshCMLayout can change its visibility later.
     */
    private View cmLayout;
    /**
     * The icon that refreshRecord switches between the done and the plain image.
     */
    private ImageView record;

    public MeasureButtonModule(MeasurementFragment measurementFragment, View v) {
        this.measurementFragment = measurementFragment;

        // Every button gets the same listeners, and onClick tells them apart by view id. The touch
        // listener field is already set here, because field initializers run before the
        // constructor body.
        View rate = v.findViewById(R.id.rate_layout);
        rate.setOnClickListener(this);
        rate.setOnTouchListener(onTouchListener);

        View chart = v.findViewById(R.id.chart_layout);
        chart.setOnClickListener(this);
        chart.setOnTouchListener(onTouchListener);

        cmLayout = v.findViewById(R.id.cm_layout);
        cmLayout.setOnClickListener(this);
        cmLayout.setOnTouchListener(onTouchListener);

        View recordLayout = v.findViewById(R.id.record_layout);
        recordLayout.setOnClickListener(this);
        recordLayout.setOnTouchListener(onTouchListener);
        record = (ImageView) v.findViewById(R.id.record);

        refresh();
    }

    /**
     * Dims a pressed view to half opacity and restores it on release or cancel. Returning false
     * leaves the event unconsumed, so the view's own click handling still fires onClick.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1f);
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        // A click is dropped when CommonUtil flags it as a fast repeat, so a quick double tap
        // opens one screen rather than two.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // Read before the switch, but only the mucus and record branches use it.
        UserModel user = UserBusinessManager.getInstance().getUserModel();
        switch (v.getId()) {
            case R.id.rate_layout:
                AnalyticsModule.onEvent(measurementFragment.getActivity(), new AnalyticsEvent("button_measurement_rate"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonAnalysis_Click");
                Intent rateIntent = new Intent(measurementFragment.getActivity(), AnalysisActivity.class);
                measurementFragment.startActivity(rateIntent);
                break;
            case R.id.chart_layout:
                AnalyticsModule.onEvent(measurementFragment.getActivity(), new AnalyticsEvent("button_measurement_chart"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonChart_Click");
                Intent chartIntent = new Intent(measurementFragment.getActivity(), VerticalChartActivity.class);
                measurementFragment.startActivity(chartIntent);
                break;
            case R.id.cm_layout:
                AnalyticsModule.onEvent(measurementFragment.getActivity(), new AnalyticsEvent("button_measurement_cm"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonCM_Click");
                // With an incomplete profile, the activity's startActivityForResult is used with
                // the ovulation request code. The result is therefore delivered to the activity's
                // onActivityResult, not to this fragment.
                if (!user.checkCompletePersonalInfo()) {
                    Intent intent = new Intent(measurementFragment.getActivity(), CompletePersonalInfoActivity.class);
                    measurementFragment.getActivity().startActivityForResult(intent, FemometerTab.Calendar_OVULATION_REQUEST_CODE);
                } else {
                    Intent lhIntent = new Intent(measurementFragment.getActivity(), OvulationTestSummaryActivity.class);
                    // START_DATE is the start of today, taken from the day-begin milliseconds and
                    // converted by TimeUtil.getTimestamp.
                    lhIntent.putExtra("START_DATE", TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())));
                    measurementFragment.startActivity(lhIntent);
                }
                break;
            case R.id.record_layout:
                AnalyticsModule.onEvent(measurementFragment.getActivity(), new AnalyticsEvent("button_measurement_record"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonDailyRecord_Click");
                // Same profile gate as the mucus button, but with the calendar request code so the
                // activity can tell the two results apart.
                if (!user.checkCompletePersonalInfo()) {
                    Intent intent = new Intent(measurementFragment.getActivity(), CompletePersonalInfoActivity.class);
                    measurementFragment.getActivity().startActivityForResult(intent, FemometerTab.Calendar_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(measurementFragment.getActivity(), BodyStatusListActivity.class);
                    // newDate is the current moment in milliseconds, not the start of the day as
                    // in the mucus branch.
                    intent.putExtra("newDate", Calendar.getInstance().getTimeInMillis());
                    measurementFragment.getActivity().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Also called again by MeasureModules at start-up and whenever a RECORD refresh event arrives.
     */
    public void refresh() {
        refreshCMLayout();
        refreshRecord();
    }

    /**
     * Makes the mucus button visible unconditionally; nothing is checked.
     */
    public void refreshCMLayout() {
        cmLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the done icon if any of today's statuses holds a real value, and the plain icon
     * otherwise.
     */
    void refreshRecord() {
        if (measurementFragment != null) {

            List<BodyStatusModel> allBodyStatus = BodyStatusManager.getInstance().getAllBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), new Date());

            if (allBodyStatus.size() > 0) {
                // k counts statuses without a record. Once it reaches the list size, every entry
                // has been checked with no match, so the plain icon is set. E.g. with three
                // unrecorded statuses, k goes 1, 2, 3 and the third pass sets the plain icon. A
                // match on any pass sets the done icon and stops the loop.
                int k = 0;
                for (BodyStatusModel bodyStatusModel : allBodyStatus) {
                    if (hasRecord(bodyStatusModel)) {
                        record.setImageResource(R.drawable.measure_btn_main_write_done);
                        break;
                    } else {
                        k++;
                        if (k == allBodyStatus.size()) {
                            record.setImageResource(R.drawable.measure_btn_main_write);
                            break;
                        }
                    }
                }
            } else {
                // An empty list also shows the plain icon.
                record.setImageResource(R.drawable.measure_btn_main_write);
            }

        }
    }

    /**
     * 判断该身体状态是否有有效记录
     *
     * @return 有任一有效记录返回true，否则返回false
     */
    public static boolean hasRecord(BodyStatusModel bodyStatus) {
        // No detail JSON means no record. Otherwise the detail is parsed with Gson into the class
        // for the status type. One field is compared with that type's UNKNOWN value, and anything
        // above UNKNOWN counts as an entry.
        if (bodyStatus.getDetail() == null) {
            return false;
        }

        // These are independent ifs, not else-ifs. A status whose value is still unknown falls
        // through the remaining checks and ends at the final return false.
        if (bodyStatus.getType() == BodyStatus.StatusType.SEX.getValue()) {
            SexInfo sexInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SexInfo.class);
            if (sexInfo.getType() > SexInfo.SexType.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.MUCUS.getValue()) {
            CervicalMucus cervicalMucus = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), CervicalMucus.class);
            if (cervicalMucus.getVolume() > CervicalMucus.Volume.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.PILL.getValue()) {
            MedicationInfo medicationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MedicationInfo.class);
            if (medicationInfo.getMedicines() > MedicationInfo.MedicineType.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.PERIOD.getValue()) {
            MenstruationInfo menstruationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MenstruationInfo.class);
            // Any one of the four period fields above UNKNOWN is enough.
            if (menstruationInfo.getBloodClot() > MenstruationInfo.BloodClot.UNKNOWN.getValue() || menstruationInfo.getColor() > MenstruationInfo.Color.UNKNOWN.getValue() ||
                    menstruationInfo.getVolume() > MenstruationInfo.Volume.UNKNOWN.getValue() || menstruationInfo.getCramps() > MenstruationInfo.Cramps.UNKNOWN.getValue()) {
                return true;
            } else {
                //月经详情为未知
                Date currentDate = new Date(TimeUtil.getTimeInMillis(bodyStatus.getCalTimeStamp()));
                // A period entry with all fields unknown that is not in progress, or whose date is
                // inside a period but not on its boundary day, falls through to false; e.g. an
                // empty in-progress entry on day three of a five-day period.
                if (menstruationInfo.isInProgress()) {
                    if (BodyStatusManager.getInstance().isMenstruationDay(currentDate, UserBusinessManager.getInstance().getFamilyMemberId())) {//在本次经期内
                        if (BodyStatusManager.getInstance().isPeriodStart(currentDate, UserBusinessManager.getInstance().getFamilyMemberId()) ||
                                BodyStatusManager.getInstance().isPeriodEnd(currentDate, UserBusinessManager.getInstance().getFamilyMemberId())) {
                            //经期第一天或最后一天返回true
                            return true;
                        }
                    }
                }
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.ALCOHOL.getValue()) {
            AlcoholInfo alcoholInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), AlcoholInfo.class);
            if (alcoholInfo.getVolume() > AlcoholInfo.Volume.UNKNOWN.getValue()) {
                return true;
            }
        }

        if (bodyStatus.getType() == BodyStatus.StatusType.EMOTIONS.getValue()) {
            Emotions emotions = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), Emotions.class);
            if (emotions.getInheritedTypes() > Emotions.InheritedEmotionType.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.EXERCISE.getValue()) {
            ExerciseInfo exerciseInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), ExerciseInfo.class);
            if (exerciseInfo.getInheritedExerciseTypes() > ExerciseInfo.InheritedExerciseType.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.OVULATION_TEST.getValue()) {
            // Ovulation-test entries are first replaced by the status returned from
            // getActualOvulationTestResult, and that status's detail is parsed. Later type checks
            // also see the replaced status. This is the only branch that checks the parsed object
            // for null.
            bodyStatus = BodyStatusManager.getInstance().getActualOvulationTestResult(bodyStatus);
            OvulationTestResult ovulationTestResult = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), OvulationTestResult.class);
            if (ovulationTestResult == null) {
                return false;
            }
            if (ovulationTestResult.getResultType() > OvulationTestResult.ResultType.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.PHYSICAL_SYMPTOMS.getValue()) {
            PhysicalSymptoms physicalSymptoms = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), PhysicalSymptoms.class);
            if (physicalSymptoms.getSymptoms() > PhysicalSymptoms.SymptomType.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.SLEEP.getValue()) {
            SleepInfo sleepInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SleepInfo.class);
            if (sleepInfo.getSleepQuality() > SleepInfo.SleepQuality.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.DAILY_NOTES.getValue()) {
            DailyNotes dailyNotes = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), DailyNotes.class);
            // Notes count when the content is neither null nor empty, as tested by
            // TextUtils.isEmpty.
            if (!TextUtils.isEmpty(dailyNotes.getContent())) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.SPOTTING.getValue()) {
            SpottingInfo spottingInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SpottingInfo.class);
            if (spottingInfo.getVolume() > SpottingInfo.Volume.UNKNOWN.getValue()) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.WEIGHT.getValue()) {
            WeightInfo weightInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), WeightInfo.class);
            // Weight is compared with zero rather than with an UNKNOWN constant, so any positive
            // weight counts.
            if (weightInfo.getWeight() > 0) {
                return true;
            }
        }
        if (bodyStatus.getType() == BodyStatus.StatusType.OVULATION.getValue()) {
            OvulationInfo ovulationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), OvulationInfo.class);
            if (ovulationInfo.getConfirmTypes() > OvulationInfo.ConfirmType.UNKNOWN.getValue()) {
                return true;
            }
        }

        // Reached when no branch found a value, including status types not listed above.
        return false;
    }

}

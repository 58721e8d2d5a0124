/*
 * Renders the analysis of a single period as a title plus four rows: period length, basal
 * temperature curve, ovulation and records. Callers must call setType before setData, because
 * every text builder reads isPast while setData runs; changing the type afterwards alters nothing
 * already shown. setData fills the title from the start time and duration. It fills the period row
 * from the duration, adding today's cycle day in current mode. The other three rows come from the
 * server meta info attached to the period. A row whose inputs are missing keeps its previous or
 * layout-default text.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.FeoConstants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.PeriodInfo;

import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 分析页经期模块
 */
public class AnalysisPeriodModule extends LinearLayout {
    protected TextView title;
    /**
     * The child rows are resolved once in init from the inflated layout, and setData writes its
     * text into them.
     */
    protected AnalysisPeriodContent periodContent;
    protected AnalysisPeriodContent bbtContent;
    protected AnalysisPeriodContent ovulationContent;
    protected AnalysisPeriodContent recordContent;

    /* 是否是历史经期列表*/
    protected boolean isPast;

    public AnalysisPeriodModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 控件初始化
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.analysis_period_module, this);
        title = (TextView) findViewById(R.id.periodAnalysisTitle);
        periodContent = (AnalysisPeriodContent) findViewById(R.id.periodAnalysisPeriod);
        bbtContent = (AnalysisPeriodContent) findViewById(R.id.periodAnalysisBBT);
        ovulationContent = (AnalysisPeriodContent) findViewById(R.id.periodAnalysisOvulation);
        recordContent = (AnalysisPeriodContent) findViewById(R.id.periodAnalysisRecord);
    }

    /**
     * 设置模块的类型
     *
     * @param isPast 是否是历史经期分析
     */
    public void setType(boolean isPast) {
        // Only stored here; it takes effect on the next setData call.
        this.isPast = isPast;
    }

    /**
     * 通过PeriodInfoModel设置模块内容数据
     *
     * @param periodInfoModel 用户经期情况
     */
    public void setData(PeriodInfoModel periodInfoModel) {
        // Every step reads getServerMetaInfo(). setBbtContent, setOvulationContent and
        // setRecordContent each guard against null meta info.
        setTitle(periodInfoModel);
        setPeriodContent(periodInfoModel);
        setBbtContent(periodInfoModel);
        setOvulationContent(periodInfoModel);
        setRecordContent(periodInfoModel);
    }

    /**
     * 设置模块标题（时间段）
     *
     * @param periodInfoModel 用户经期情况
     */
    private void setTitle(PeriodInfoModel periodInfoModel) {
        // The end date is start plus duration minus one day, counted inclusively. For example, a
        // start on day 10 with duration 5 ends on day 14.
        int periodStartTime = periodInfoModel.getCalMenstruationStartTime();
        int duration = periodInfoModel.getPeriodDuration();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(periodStartTime));
        // Adding days through Calendar handles month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, duration - 1);
        int periodEndTime = TimeUtil.getTimestamp(calendar.getTime().getTime());
        String startTime = TimeUtil.getDateShowYearMonthDay(periodStartTime);
        int currentDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        String endTime;
        // An end on or after the start of today is shown as the today label, so an ongoing period
        // reads "start - today".
        if (periodEndTime >= currentDate) {
            endTime = getContext().getString(R.string.today);
        } else {
            endTime = TimeUtil.getDateShowYearMonthDay(periodEndTime);
        }
        String titleText = startTime + getContext().getString(R.string.space) + "-" + getContext().getString(R.string.space) + endTime;
        // Current mode wraps the range in a title template, while past mode shows the bare range.
        if (!isPast) {
            titleText = String.format(getContext().getString(R.string.feo_analysis_period_content_title), titleText);
        }
        title.setText(titleText);
    }

    /**
     * 设置经期内容
     *
     * @param periodInfoModel 用户经期情况
     */
    private void setPeriodContent(PeriodInfoModel periodInfoModel) {
        int periodDuration = periodInfoModel.getPeriodDuration();
        // The cycle day is computed for today and the user's own member, independent of the passed
        // model. Only the current-mode text uses it.
        int cdDay = BodyStatusManager.getInstance().getCdDay(new Date(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        if (isPast) {
            String lengthText;
            // A duration at or below the short limit is short, one at or above the long limit is
            // long, and anything between is normal. The short test runs first, so it wins for a
            // duration that meets both limits.
            if (periodDuration <= FeoConstants.PERIOD_SHORT_UPER_LIMIT) {
                lengthText = getContext().getString(R.string.feo_analysis_period_length_short);
            } else if (periodDuration >= FeoConstants.PERIOD_LONG_LOWER_LIMIT) {
                lengthText = getContext().getString(R.string.feo_analysis_period_length_long);
            } else {
                lengthText = getContext().getString(R.string.feo_analysis_period_length_normal);
            }
            String periodText = String.format(getContext().getString(R.string.feo_analysis_period_content_past), "" + periodDuration, lengthText);
            periodContent.setContent(periodText);
        } else {
            // Current mode shows today's cycle day and the period duration, both as plain numbers.
            String periodText = String.format(getContext().getString(R.string.feo_analysis_period_content), "" + cdDay, "" + periodDuration);
            periodContent.setContent(periodText);
        }
    }

    /**
     * 设置基础体温内容
     *
     * @param periodInfoModel 用户经期情况
     */
    private void setBbtContent(PeriodInfoModel periodInfoModel) {
        PeriodInfo.MetaInfo metaInfo = periodInfoModel.getServerMetaInfo();
        // Without meta info the BBT row is left untouched.
        if (metaInfo == null) {
            return;
        }
        // The raw curve type is mapped to the enum. A value that matches none of the cases below
        // leaves curveText empty, which clears the row.
        PeriodInfo.CurveType curveType = PeriodInfo.CurveType.fromValue(metaInfo.getCurveType());
        String curveText = "";
        switch (curveType) {
            case CURVE_TYPE_NORMAL:
                curveText = getContext().getString(R.string.feo_analysis_curve_normal);
                break;
            case ANOVULATION:
                curveText = getContext().getString(R.string.feo_analysis_curve_no_ovulation);
                break;
            case LUTEAL_PHASE_TOO_SHORT:
                curveText = getContext().getString(R.string.feo_analysis_curve_luteal_short);
                break;
            case LUTEAL_PHASE_CLIMBING_TEMP:
                curveText = getContext().getString(R.string.feo_analysis_curve_luteal_climb);
                break;
            case LUTEAL_PHASE_LOW_TEMP:
                curveText = getContext().getString(R.string.feo_analysis_curve_luteal_low_tem);
                break;
            case OVULATION_DELAYING:
                curveText = getContext().getString(R.string.feo_analysis_curve_delay);
                break;
            case DATA_MISSING:
                curveText = getContext().getString(R.string.feo_analysis_curve_data_missing);
                break;
            case DATA_VOLATILE:
                curveText = getContext().getString(R.string.feo_analysis_curve_data_volatile);
                break;
            case UNKNOWN:
                curveText = getContext().getString(R.string.feo_analysis_curve_unknown);
                break;
        }
        bbtContent.setContent(curveText);
    }

    /**
     * 设置排卵相关内容
     *
     * @param periodInfoModel 用户经期情况
     */
    private void setOvulationContent(PeriodInfoModel periodInfoModel) {
        PeriodInfo.MetaInfo metaInfo = periodInfoModel.getServerMetaInfo();
        PeriodInfo.OvulationDayType ovulationDayType = null;
        // When meta info is null, this call throws. The exception is caught and printed, and the
        // type stays null, so the ovulation row is left as it was. Any exception thrown by
        // fromValue ends the same way.
        try {
            ovulationDayType = PeriodInfo.OvulationDayType.fromValue(metaInfo.getOvulationDayType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ovulationDayType != null) {
            // The ovulation date comes from the model's calculated ovulation time, not from the
            // meta info, and is formatted as month and day.
            String ovulationDay = TimeUtil.getDateShowMonthDay(periodInfoModel.getCalOvulationTime(), "");
            String ovulationText = "";
            switch (ovulationDayType) {
                case NOT_CONFIRMED_PREDICTING:
                    // Only the predicted case has different wording for past and current mode.
                    if (isPast) {
                        ovulationText = String.format(getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_expected_past), "" + ovulationDay);
                    } else {
                        ovulationText = String.format(getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_expected), "" + ovulationDay);
                    }
                    break;
                case NOT_CONFIRMED_DELAYING:
                    ovulationText = getContext().getString(R.string.feo_analysis_ovulation_content_no_ovulation);
                    break;
                case CONFIRMED_BY_BBT:
                    // The four confirmed cases share one template. They differ only in the
                    // confirming-method label inserted before the date.
                    ovulationText = String.format(getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_back_up), getContext().getString(R.string.bbt), "" + ovulationDay);
                    break;
                case CONFIRMED_BY_CERVICAL_MUCUS:
                    ovulationText = String.format(getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_back_up), getContext().getString(R.string.cervical_mucus_in_text), "" + ovulationDay);
                    break;
                case CONFIRMED_BY_OPK:
                    ovulationText = String.format(getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_back_up), getContext().getString(R.string.feo_analysis_confirmed_opk), "" + ovulationDay);
                    break;
                case NOT_CONFIRMED_NO_OVULATION:
                    ovulationText = getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_no_ovulation);
                    break;
                case CONFIRMED_BY_MANUAL:
                    ovulationText = String.format(getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_back_up), getContext().getString(R.string.feo_analysis_confirmed_manually), "" + ovulationDay);
                    break;
                // The unknown type shows the same no-ovulation text as NOT_CONFIRMED_NO_OVULATION.
                case UNKNOWN:
                    ovulationText = getContext().getString(R.string.feo_analysis_ovulation_content_ovulation_no_ovulation);
                    break;
            }
            ovulationContent.setContent(ovulationText);
        }
    }

    /**
     * 设置用户记录相关内容
     *
     * @param periodInfoModel 用户经期情况
     */
    private void setRecordContent(PeriodInfoModel periodInfoModel) {
        PeriodInfo.MetaInfo metaInfo = periodInfoModel.getServerMetaInfo();

        if (metaInfo != null) {
            int symptomDays = metaInfo.getSymptomMarkDays();  // 症状记录天数
            int medicationDays = metaInfo.getMedicationMarkDays(); // 用药记录天数
            String recordText = "";
            // The four branches cover the zero and positive combinations of the two counts. For
            // example, 3 symptom days and 0 medication days use the symptoms-only text with 3. A
            // negative count matches no branch, which leaves the text empty.
            if (symptomDays == 0 && medicationDays == 0) {
                recordText = getContext().getString(R.string.feo_analysis_record_content_no_records);
            } else if (symptomDays == 0 && medicationDays > 0) {
                recordText = String.format(getContext().getString(R.string.feo_analysis_record_content_medication), "" + medicationDays);
            } else if (symptomDays > 0 && medicationDays == 0) {
                recordText = String.format(getContext().getString(R.string.feo_analysis_record_content_symptoms), "" + symptomDays);
            } else if (symptomDays > 0 && medicationDays > 0) {
                recordText = String.format(getContext().getString(R.string.feo_analysis_record_content_symptoms_medication), "" + symptomDays, "" + medicationDays);
            }
            recordContent.setContent(recordText);
        }
    }
}

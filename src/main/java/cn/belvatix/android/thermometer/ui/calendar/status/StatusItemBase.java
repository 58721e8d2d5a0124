/*
 * List row that shows a one-line summary of one body-status record. The record arrives as JSON
 * through setDetail, and its StatusType is set separately through setStatusType. setDetail stores
 * the JSON, converts it to text in getContent and writes that text and a content colour to the
 * row. getContent picks the model class by type, parses it with a shared Gson, and mostly uses the
 * parsed fields as 1-based indexes into string-array resources. The text stays empty when the
 * deciding field is 0 or less. If setStatusType has not been called before setDetail, the row
 * shows nothing.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.be.model.bodystatus.AlcoholInfo;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.CervicalMucus;
import cn.belvatix.be.model.bodystatus.DailyNotes;
import cn.belvatix.be.model.bodystatus.Emotions;
import cn.belvatix.be.model.bodystatus.ExerciseInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;
import cn.belvatix.be.model.bodystatus.SexInfo;
import cn.belvatix.be.model.bodystatus.SleepInfo;
import cn.belvatix.be.model.bodystatus.SpottingInfo;
import cn.belvatix.be.model.bodystatus.WeightInfo;

import com.google.gson.Gson;

public class StatusItemBase extends InnerListLayoutLeft implements StatusItemInterface {

    public StatusItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One Gson instance is reused for every parse in getContent and getOvulationTestPaperContent.
     */
    private final Gson gson = new Gson();

    // Json holding the status content.
    private String detail;

    // The value of the BodyStatus.StatusType
    private BodyStatus.StatusType statusType;

    /**
     * The text is recomputed and the colour set again on every call. For OVULATION_TEST, getDetail
     * afterwards returns the converted JSON rather than the string passed in.
     */
    @Override
    public void setDetail(String detail) {
        this.detail = detail;
        String content = getContent();
        setContent(content);
        setContentColor(R.color.body_status_content_color);
    }

    @Override
    public BodyStatus.StatusType getStatusType() {
        return statusType;
    }

    @Override
    public void setStatusType(BodyStatus.StatusType statusType) {
        this.statusType = statusType;
    }

    /**
     * Clears the stored JSON and the shown text. statusType is kept, so a later setDetail still
     * knows how to parse.
     */
    @Override
    public void clean() {
        detail = "";
        setContent(detail);
    }

    @Override
    public String getDetail() {
        return this.detail;
    }

    /**
     * Returns "" when there is no type or no JSON, and for any type without a case below.
     */
    private String getContent() {

        String result = "";
        if ( statusType == null ||TextUtils.isEmpty(detail) ) {
            return result;
        }

        // analysis content information
        switch ( statusType ) {
            case MUCUS:
                CervicalMucus mucs = gson.fromJson(detail, CervicalMucus.class);
                // Texture and volume are 1-based, so a texture of 2 picks element 1 of
                // status_cm_type. Volume is not checked on its own and must be at least 1 whenever
                // texture is.
                if ( mucs.getTexture() > 0 ) {
                    result = getContext().getResources().getStringArray(R.array.status_cm_type)[mucs.getTexture()-1]
                            + getContext().getString(R.string.comma)
                            + getContext().getResources().getStringArray(R.array.status_cm_volume)[mucs.getVolume()-1];
                }
                break;
            case SEX:
                SexInfo wrapper = gson.fromJson(detail, SexInfo.class);
                // The sex type is 1-based; 0 shows nothing.
                if ( wrapper.getType() > 0 ) {
                    result = getContext().getResources().getStringArray(R.array.status_sex)[wrapper.getType()-1];
                }
                break;
            case OVULATION_TEST:
                result = getOvulationTestPaperContent(getContext());
                break;
            case SLEEP:
                SleepInfo sleepData = gson.fromJson(detail, SleepInfo.class);
                if ( sleepData.getSleepQuality() > 0 ) {
                    String sleepTime;
                    // Hours within 0.1 of a whole number print as an integer. For example, 7.95
                    // gives "8" but 7.5 stays "7.5".
                    if (Math.abs(sleepData.getSleepHours() - Math.round(sleepData.getSleepHours())) < 0.1)
                        sleepTime = "" + ((int)Math.round(sleepData.getSleepHours()));
                    else
                        sleepTime = "" + sleepData.getSleepHours();
                    // The singular hour string is used below 1.3, so 1.0 reads "hour" and 1.5
                    // reads "hours". Sleep quality is a 1-based index, and a space string ends the
                    // text.
                    result = sleepTime
                            + (sleepData.getSleepHours() < 1.3 ? getContext().getString(R.string.hour) : getContext().getString(R.string.hours))
                            + getContext().getString(R.string.comma)
                            + getContext().getResources().getStringArray(R.array.status_sleep_quality)[sleepData.getSleepQuality()-1]
                            + getContext().getString(R.string.space);
                }
                break;
            case EXERCISE:
                ExerciseInfo sportWrapper = gson.fromJson(detail, ExerciseInfo.class);
                // Type and strength are both 1-based indexes. Strength must be at least 1 whenever
                // type is.
                if ( sportWrapper.getType() > 0) {
                    result =  getContext().getResources().getStringArray(R.array.status_sport_type)[sportWrapper.getType()-1]
                            + getContext().getString(R.string.comma)
                            + getContext().getResources().getStringArray(R.array.status_sport_volume)[sportWrapper.getStrength()-1];
                }
                break;
            case ALCOHOL:
                AlcoholInfo alcoholWrapper = gson.fromJson(detail, AlcoholInfo.class);
                // 如果为0，则不显示任何东西
                if ( alcoholWrapper.getVolume() > 0 )
                    result =
                            getContext().getResources().getStringArray(R.array.status_alcohol)[alcoholWrapper.getVolume()-1];
                break;
            case EMOTIONS:
                Emotions statusEmotion = gson.fromJson(detail, Emotions.class);
                // Only the single type field is shown. Records written by
                // StatusEmotionDetail.afterChangeSelected have type 0, so they show "" here.
                if ( statusEmotion.getType() > 0 ) {
                    result =
                            getContext().getResources().getStringArray(R.array.status_emotion)[statusEmotion.getType()-1];
                }
                break;
            case DAILY_NOTES:
                DailyNotes aWrapper = gson.fromJson(detail, DailyNotes.class);
                // Notes show only the added marker, never the note text.
                if (!TextUtils.isEmpty(aWrapper.getContent())) {
                    result =
                            getContext().getString(R.string.added);
                }
                break;
            case WEIGHT:
                WeightInfo wWrapper = gson.fromJson(detail, WeightInfo.class);
                // Weight is shown only above 10. Any unit other than POUND gets the kg label, so
                // 55.0 in kilograms reads "55.0", a space and the kg string.
                if (wWrapper.getWeight() > 10) {
                    double wValue = wWrapper.getWeight();

                    result =
                            wValue + getContext().getString(R.string.space) + ((wWrapper.getUnit() == WeightInfo.Unit.POUND.getValue()) ? getContext().getString(R.string.lb) : getContext().getString(R.string.kg));
                }
                break;
            case SPOTTING:
                SpottingInfo sWrapper = gson.fromJson(detail, SpottingInfo.class);
                // The volume decides whether anything is shown, and the colour is then read as a
                // 1-based index as well; a colour of 0 or below is shown as "".
                if (sWrapper.getVolume() > 0) {
                    result =
                            (sWrapper.getColor() > 0 ? getContext().getResources().getStringArray(R.array.status_spotting_color)[sWrapper.getColor()-1] : "")
                            + getContext().getString(R.string.comma)
                            + getContext().getResources().getStringArray(R.array.status_spotting_volume)[sWrapper.getVolume()-1];
                }
                break;
        }

        return result;
    }

    /**
     * Get ovulation tool content.
     */
    private String getOvulationTestPaperContent(Context context) {

        detail = BodyStatusManager.getInstance().getActualOvulationTestResult(detail);
        OvulationTestResult ovulationTestResult = gson.fromJson(detail, OvulationTestResult.class);
        if ( ovulationTestResult == null )
            return "";
        else if ( ovulationTestResult.getResultType() == OvulationTestResult.ResultType.LOW.getValue() ) {
            return context.getString(R.string.test_paper_low);
        } else if ( ovulationTestResult.getResultType() == OvulationTestResult.ResultType.HIGH.getValue() ) {
            return context.getString(R.string.test_paper_high);
        } else if ( ovulationTestResult.getResultType() == OvulationTestResult.ResultType.PEAK.getValue() ) {
            return context.getString(R.string.test_paper_peak);
        } else {
            return "";
        }
    }

}

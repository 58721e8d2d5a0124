/*
 * Shows a compound view that summarises recent menstrual cycles. Its title is built from the cycle
 * count, a regularity label and the shortest and longest period durations, and four numbers give
 * the average menstruation, period, follicular and luteal lengths. The constructor inflates the
 * layout and binds the views. setData must be called afterwards, and each call replaces the stored
 * model and rewrites the texts. With no model, no server meta info or zero recent periods, the
 * numbers are hidden and placeholder images are shown instead.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.be.model.PeriodInfo;

public class AnalysisPeriodSummary extends LinearLayout {

    protected boolean test;

	/**
	 * Model from the latest setData call; it may be null.
	 */
	protected PeriodInfoModel periodInfoModel;

    protected TextView title;

    protected TextView menstruationLength;
    protected TextView periodLength;
    protected TextView folicularLength;
    protected TextView lutealLength;

    protected ImageView menstruationLengthEmpty;
    protected ImageView periodLengthEmpty;
    protected ImageView folicularLengthEmpty;
    protected ImageView lutealLengthEmpty;

    /**
     * Two-argument constructor, the one used when the view is inflated from XML; the views are
     * bound here, so setData can be called at any time after construction.
     */
    public AnalysisPeriodSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.analysis_period_summary, this);
        title = (TextView) findViewById(R.id.periodSummaryTitle);
        menstruationLength = (TextView) findViewById(R.id.avgMenstruationLengthNum);
        periodLength = (TextView) findViewById(R.id.avgPeriodLengthNum);
        folicularLength = (TextView) findViewById(R.id.avgFolicularLengthNum);
        lutealLength = (TextView) findViewById(R.id.avgLutealLengthNum);

        menstruationLengthEmpty = (ImageView) findViewById(R.id.avgMenstruationLengthNumEmpty);
        periodLengthEmpty = (ImageView) findViewById(R.id.avgPeriodLengthNumEmpty);
        folicularLengthEmpty = (ImageView) findViewById(R.id.avgFolicularLengthNumEmpty);
        lutealLengthEmpty = (ImageView) findViewById(R.id.avgLutealLengthNumEmpty);
    }

	public void setData(PeriodInfoModel _periodInfoModel){
		this.periodInfoModel = _periodInfoModel;
        // The short-circuit order matters: the model is checked before getServerMetaInfo, and the
        // meta info before getRecentPeriodNumber, so no null is dereferenced; zero recent periods
        // is treated the same as missing data.
        if(periodInfoModel == null || periodInfoModel.getServerMetaInfo() == null || periodInfoModel.getServerMetaInfo().getRecentPeriodNumber() == 0){
            //初始化内容
            title.setText(getContext().getString(R.string.feo_analysis_period_analysis_title_no_period));
            menstruationLength.setVisibility(View.INVISIBLE);
            periodLength.setVisibility(View.INVISIBLE);
            folicularLength.setVisibility(View.INVISIBLE);
            lutealLength.setVisibility(View.INVISIBLE);

            menstruationLengthEmpty.setVisibility(View.VISIBLE);
            periodLengthEmpty.setVisibility(View.VISIBLE);
            folicularLengthEmpty.setVisibility(View.VISIBLE);
            lutealLengthEmpty.setVisibility(View.VISIBLE);

        }
        else {
            PeriodInfo.MetaInfo metaInfo = this.periodInfoModel.getServerMetaInfo();

            int maxLength = metaInfo.getMaxPeriodDuration();
            int minLength = metaInfo.getMinPeriodDuration();
            int regularityType = metaInfo.getCycleRegularityType();
            // Stays empty when the regularity type matches none of the three known values, so the
            // title then carries no regularity word.
            String regular = "";
            if(regularityType == PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_NORMAL.getValue()){
                regular = getContext().getString(R.string.feo_analysis_period_regular);
            }
            else if(regularityType == PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_MODERATELY_IRREGULAR.getValue()){
                regular = getContext().getString(R.string.feo_analysis_period_moderately_irregular);
            }
            else if(regularityType == PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_VERY_IRREGULAR.getValue()){
                regular = getContext().getString(R.string.feo_analysis_period_very_irregular);
            }
            int periodNum = metaInfo.getRecentPeriodNumber();
            // All four arguments are passed as strings, in the order count, regularity, min, max;
            // for example 6 cycles, a regular type, 26 and 31 days give "6", the regular label,
            // "26", "31".
            String titleStr = String.format(getContext().getString(R.string.feo_analysis_period_analysis_title), periodNum+"", regular, minLength+"", maxLength+"");
            title.setText(titleStr);

            // Each int is turned into a String first, because TextView.setText(int) would read the
            // number as a string resource ID instead of displaying it.
            String menTime = metaInfo.getAvgMenstruationDuration()+"";
            String period = metaInfo.getAvgPeriodDuration()+"";
            String folicular = metaInfo.getAvgFollicularDuration()+"";
            String luteal = metaInfo.getAvgLutealDuration()+"";
            menstruationLength.setText(menTime);
            periodLength.setText(period);
            folicularLength.setText(folicular);
            lutealLength.setText(luteal);
        }
	}

}

/*
 * Sets up and draws a vertical basal-temperature chart whose temperature scale sits on the right
 * axis only. Its top is raised by one grid step above the configured upper limit, and setYAxis
 * takes that step off again when it sets the label formatter's maximum. Below the plot it writes
 * the labels for the date row, the day row and five body-status rows, plus a legend line for
 * non-Chinese locales. getXValues loads each day's period, spotting, sex and mucus records and
 * passes them to the X axis renderer before the superclass builds the day labels, so the
 * renderer's lists line up with the columns.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.util.CommonUtil;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class VerticalTemperatureChart extends BelvatixTemperatureChart implements OnChartValueSelectedListener {

	// X轴及标题文字的字体大小
	public static final float X_AXIS_TEXT_SIZE = 8;

	/**
	 * Text size in dp for the body-status row labels; the Chinese two-line spotting label also
	 * uses it as its line spacing.
	 */
	public static final float BODY_STATUS_TEXT_SIZE = 7f;

	/**
	 * One Y grid step in Celsius; initData adds it above the upper limit so the axis has one spare
	 * gridline on top.
	 */
	public static final float Y_GRID_VALUE_CEL = 0.1f;

	/**
	 * The Fahrenheit grid step, which is twice the Celsius one because the Fahrenheit scale spans
	 * a wider range of numbers.
	 */
	public static final float Y_GRID_VALUE_FAHR = 0.2f;
	
	/**
	 * The extra step added to endY; setYAxis subtracts it again so the formatter's maximum stays
	 * at the real limit.
	 */
	protected float yaxisLabelValueOffset = 0;
	
	/**
	 * Upper Y bound, including the extra step; the export subclass resets it to the bare limit.
	 */
	protected float endY = 0f;
	
	/**
	 * Lower Y bound, which the export subclass reuses for both of its axes.
	 */
	protected float beginY = 0;

	/*
	 * 纵向图表
	 */
	public VerticalTemperatureChart(Context context) {
		super(context);
	}

	public VerticalTemperatureChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTemperatureChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initData() {
		super.initData();
		// Example: an upper limit of 37.5 in Celsius becomes endY 37.6 after the grid step below
		// is added.
		endY = Utils.getTemperatureLimit(getContext(), false, 1);
		// Y轴上限多加一格刻度
		if (Utils.isUnitCentigrade(getContext())) {
			yaxisLabelValueOffset = Y_GRID_VALUE_CEL;
		} else {
			yaxisLabelValueOffset = Y_GRID_VALUE_FAHR;
		}
		endY += yaxisLabelValueOffset;
		getRightAxisRenderer().setHorizontalOffset(com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_RIGHT_Y_AXIS_OFFSET));
		// A negative offset moves the right axis labels by the configured dp amount, converted to
		// pixels.
		getRightAxisRenderer().setYaxisOffset(-com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_TEMPERATURE_CHART_Y_AXIS_OFFSET));
		// beginY and yaxisLabelValueOffset must both be set before setYAxis runs, because setYAxis
		// reads the offset to find the formatter maximum.
		beginY = Utils.getTemperatureLimit(getContext(), true, 1);
		setYAxis(getAxisRight(), beginY, endY);
		// Only the right axis is shown, which matches the RIGHT axis dependency set in init.
		getAxisLeft().setEnabled(false);
		XAxis xAxis = getXAxis();
		xAxis.setGridColor(CommonUtil.getColor(getContext(), R.color.chart_grid));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));
		// The renderer casts that follow need mRenderer to be a TemperatureChartRenderer, or they
		// throw ClassCastException.
		xAxis.setTextSize(X_AXIS_TEXT_SIZE);
		((TemperatureChartRenderer) mRenderer).setDrawEditor(true);
		((TemperatureChartRenderer) mRenderer).setEnableSkipLastHighlight(true);
		((TemperatureChartRenderer) mRenderer).setVertical(true);
	}
	
	@Override
	protected void init() {
		// super.init() runs first so that the X axis renderer exists before its body-status flags
		// are set.
		super.init();
		// 给XAxisRenderer设置是否绘制体征数据
		getXAxisRenderer().setDrawBodyStatus(true);
		// 给XAxisRenderer设置纵向图表
		getXAxisRenderer().setTemperatureChart(this);
		getXAxisRenderer().setDisableSkipFirst(true);
		// The first X label is never skipped and the last may be; the export subclass turns the
		// last-label skip off.
		getXAxisRenderer().setEnableSkipLast(true);
		axisDependency = YAxis.AxisDependency.RIGHT;
	}

	/**
	 * Applies the shared axis style to the given axis; the export subclass overrides it, and
	 * initData there calls its own version.
	 */
	@Override
	public void setYAxis(YAxis yaxis, float minValue, float maxValue) {

		// Clears limit lines so that calling this again does not stack duplicates.
		yaxis.removeAllLimitLines();
		MyYAxisValueFormatter custom = new MyYAxisValueFormatter(getContext());
		// The formatter gets the bound without the spare top step. With 35.5 to 37.6 °C, the
		// formatter maximum is 37.5.
		custom.setMaxValue(maxValue - yaxisLabelValueOffset);
		custom.setMinValue(minValue);
		yaxis.setValueFormatter(custom);
		yaxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		yaxis.setAxisMinValue(minValue);
		yaxis.setAxisMaxValue(maxValue);
		yaxis.setDrawZeroLine(true);
		// Forces exactly 22 evenly spaced labels. Example: 35.5 to 37.6 gives 21 intervals of 0.1.
		yaxis.setLabelCount(22, true);
		yaxis.setDrawTopYLabelEntry(true);
		yaxis.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));
		yaxis.setGridColor(CommonUtil.getColor(getContext(), R.color.chart_grid));
		yaxis.setTextSize(Constants.VERTICAL_TEMPERATURE_CHART_Y_AXIS_TEXT_SIZE);
		yaxis.setDrawAxisLine(false);
	}

	/**
	 * Writes the row titles just inside the right edge of the content area, then a legend below
	 * all the status rows.
	 */
	@Override
	public void drawXAxisTitle(Canvas c) {
		
		Paint paint = new Paint();
		paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
		paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(X_AXIS_TEXT_SIZE));
		paint.setAntiAlias(true);
		float gridWidth = getXAxisRenderer().getGridWidth();
		
        // 绘制体征名称
		float titleXpos = mViewPortHandler.contentRight() - com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_TITLE_LEFT_MARGIN);
		drawBodyStatusTitle(c, titleXpos, false);

		float bodyStatusStartYPos = mViewPortHandler.contentBottom() + com.github.mikephil.charting.utils.Utils.convertDpToPixel(35);
		float squareHeight = com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_HEIGHT);
        // 绘制体征说明
		float lengendYPos = bodyStatusStartYPos + squareHeight * Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_NUMBER + com.github.mikephil.charting.utils.Utils.convertDpToPixel(19);
		drawBodyStatusLegend(c, lengendYPos, gridWidth);
	}

	/**
	 * Draws the row labels at horPosition. If left is true, each label's measured width is
	 * subtracted so the text ends at horPosition (right-aligned); otherwise the text starts there.
	 */
	protected void drawBodyStatusTitle(Canvas c, float horPosition, boolean left) {
		Paint paint = new Paint();
		paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
		paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(X_AXIS_TEXT_SIZE));
		paint.setAntiAlias(true);
		float alignmentOffset = 0;
		if (left) { // left title position change
			alignmentOffset = paint.measureText(getContext().getString(R.string.chart_date));
		}
		// The date label sits 15dp below the content bottom, and the day label below it at 28dp.
		c.drawText(getContext().getString(R.string.chart_date), (horPosition - alignmentOffset),
				mViewPortHandler.contentBottom() + com.github.mikephil.charting.utils.Utils.convertDpToPixel(15), paint);
		if (left) {
			alignmentOffset = paint.measureText(getContext().getString(R.string.chart_cd_day));
		}
		c.drawText(getContext().getString(R.string.chart_cd_day), (horPosition - alignmentOffset),
				mViewPortHandler.contentBottom() + com.github.mikephil.charting.utils.Utils.convertDpToPixel(28), paint);
		// Locales where isTr holds get a smaller 5dp label size instead of BODY_STATUS_TEXT_SIZE.
		if (CommonUtil.isTr(getContext())) {
			paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(5));
		} else {
			paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(BODY_STATUS_TEXT_SIZE));
		}
		
		float bodyStatusStartYPos = mViewPortHandler.contentBottom() + com.github.mikephil.charting.utils.Utils.convertDpToPixel(35);
		float squareHeight = com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_HEIGHT);
		// Baseline of the first status row: half a square down from the row start plus 3.5px,
		// which roughly centres the text in its square. Each later row adds one squareHeight.
		float volumeYPos = bodyStatusStartYPos + squareHeight / 2 + 3.5f;
		if (left) {
			alignmentOffset = paint.measureText(getContext().getString(R.string.volume));
		}
		c.drawText(getContext().getString(R.string.volume), (horPosition - alignmentOffset), volumeYPos, paint);

		float crampYPos = volumeYPos + squareHeight;
		// The cramps row reuses the alignmentOffset that was last measured for the volume label.
		c.drawText(getContext().getString(R.string.cramps), (horPosition - alignmentOffset), crampYPos, paint);
		
		if (CommonUtil.isChinese(getContext())) {
			if (left) {
				alignmentOffset = paint
						.measureText(getContext().getString(R.string.spotting_splitted_first_half));
			}
			// The Chinese spotting label is split over two lines. The first line is raised half a
			// text size and the second is lowered by a full text size, so the pair centres on the
			// row.
			float spottingYPos = volumeYPos + squareHeight * 2 - com.github.mikephil.charting.utils.Utils.convertDpToPixel(BODY_STATUS_TEXT_SIZE) / 2;
			c.drawText(getContext().getString(R.string.spotting_splitted_first_half), (horPosition - alignmentOffset),
					spottingYPos, paint);
			spottingYPos += com.github.mikephil.charting.utils.Utils.convertDpToPixel(BODY_STATUS_TEXT_SIZE);
			c.drawText(getContext().getString(R.string.spotting_splitted_second_half), (horPosition - alignmentOffset),
					spottingYPos, paint);
		} else {
			if (left) {
				alignmentOffset = paint.measureText(getContext().getString(R.string.spotting));
			}
			float spottingYPos = volumeYPos + squareHeight * 2;
			c.drawText(getContext().getString(R.string.spotting), (horPosition - alignmentOffset), spottingYPos, paint);
		}
		
		if (left) {
			alignmentOffset = paint.measureText(getContext().getString(R.string.sex));
		}
		float sexYPos = volumeYPos + squareHeight * 3;
		c.drawText(getContext().getString(R.string.sex), (horPosition - alignmentOffset), sexYPos, paint);

		if (left) {
			alignmentOffset = paint.measureText(getContext().getString(R.string.cm));
		}
		float mucusYPos = volumeYPos + squareHeight * 4;
		c.drawText(getContext().getString(R.string.cm), (horPosition - alignmentOffset), mucusYPos, paint);
	}
	
	/**
	 * Draws the legend string one grid width in from the content left; nothing is drawn in Chinese
	 * locales.
	 */
	protected void drawBodyStatusLegend(Canvas c, float verticalPosition, float gridWidth) {
		Paint paint = new Paint();
		paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));
		if (CommonUtil.isTr(getContext())) {
			paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(9));
		} else {
			paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_LEGEND_TEXT_SIZE));
		}
		paint.setAntiAlias(true);
		if (!CommonUtil.isChinese(getContext())) {
			c.drawText(getContext().getString(R.string.vertical_chart_body_status_legend),
					mViewPortHandler.contentLeft() + gridWidth, verticalPosition, paint);
		}
	}


    @Override
    public ArrayList<String> getXValues(Date startDate, Date endDate) {
		// 获得日期范围内每天的体征记录
    	long startTime = startDate.getTime();
    	Calendar calendar = Calendar.getInstance();
    	Calendar c = Calendar.getInstance();
    	List<List<BodyStatusModel>> bodyStatusList = new LinkedList<List<BodyStatusModel>>();
    	// Steps one calendar day at a time from startDate up to and including endDate. Each pass
    	// reads its time from c after c.add, so the step follows calendar days and not a fixed 24
    	// hours.
    	for(long t = startTime; t <= endDate.getTime(); t = c.getTimeInMillis()) {
    		calendar.setTimeInMillis(t);
    		c.setTimeInMillis(t);
    		// Records are looked up for the current family member for the day held in c.
    		List<BodyStatusModel> bodyStatuses = BodyStatusManager.getInstance().getAllBodyStatus(
				UserBusinessManager.getInstance().getFamilyMemberId(), c.getTime());
    		List<BodyStatusModel> bodyStatusesNeeded = new LinkedList<BodyStatusModel>();
    		for (BodyStatusModel bodyStatus : bodyStatuses) {
				// Only period, spotting, sex and mucus records are kept; all other status types
				// are dropped.
				if (bodyStatus.getType() == BodyStatus.StatusType.PERIOD.getValue()
					|| bodyStatus.getType() == BodyStatus.StatusType.SPOTTING.getValue()
					|| bodyStatus.getType() == BodyStatus.StatusType.SEX.getValue()
					|| bodyStatus.getType() == BodyStatus.StatusType.MUCUS.getValue()) {
					bodyStatusesNeeded.add(bodyStatus);
				}
			}
			// A list is added for every day, even an empty one, so that list index i matches day
			// column i.
			bodyStatusList.add(bodyStatusesNeeded);
			c.add(Calendar.DATE, 1);
    	}
		// 交给XAxisRenderer绘制体征
		getXAxisRenderer().setBodyStatusList(bodyStatusList);
    	// The body-status lists are handed over before the superclass builds the labels, so both
    	// cover the same date range.
    	return super.getXValues(startDate, endDate);
    }
 }

package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;

import com.basic.util.BitmapUtil;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.List;

public class VerticalTemperatureChartExport extends VerticalTemperatureChart {

	/**
	 * Called with true and the captured bitmap once doRefreshAll has finished rendering; it may be
	 * null, in which case nothing is called.
	 */
	private Callback finishRenderingCallback;
	
	/**
	 * Set in doRefreshAll and read by drawXAxisTitle through drawTitle; it stays null until the
	 * first refresh.
	 */
	protected Date startDate;
	
	protected Date endDate;
	
	/*
	 * 纵向图表
	 */
	public VerticalTemperatureChartExport(Context context) {
		super(context);
	}

	public VerticalTemperatureChartExport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTemperatureChartExport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initData() {
		super.initData();
		endY = Utils.getTemperatureLimit(getContext(), false, 1);
		getRightAxisRenderer().setHorizontalOffset(com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_EXPORT_RIGHT_Y_AXIS_OFFSET));
		getRightAxisRenderer().setYaxisOffset(0);
		// The left axis renderer gets its own horizontal offset, because the export shows labels
		// on both sides.
		getLeftAxisRenderer().setHorizontalOffsetLeft(com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_EXPORT_RIGHT_Y_AXIS_OFFSET_LEFT));
		getRightAxisRenderer().setYaxisOffset(0);
		((TemperatureChartRenderer) mRenderer).setVertical(true);
		getAxisLeft().setEnabled(true);
		
		// Both axes get the same range, so the labels on the left and right match.
		setYAxis(getAxisLeft(), beginY, endY);
		setYAxis(getAxisRight(), beginY, endY);
	}
	
	@Override
	public void drawXAxisTitle(Canvas c) {
		Paint paint = new Paint();
		paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
		paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(X_AXIS_TEXT_SIZE));
		paint.setAntiAlias(true);
		float gridWidth = getXAxisRenderer().getGridWidth();
		
        // 绘制体征名称
		float rightTitleXpos = mViewPortHandler.contentRight() + gridWidth / 2 + com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_TITLE_EXPORT_EXTRA_MARGIN);
		drawBodyStatusTitle(c, rightTitleXpos, false);
		float leftTitleXpos = mViewPortHandler.contentLeft() - gridWidth / 2 - com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_TITLE_EXPORT_EXTRA_MARGIN_LEFT);
		drawBodyStatusTitle(c, leftTitleXpos, true);
        
		float bodyStatusStartYPos = mViewPortHandler.contentBottom() + com.github.mikephil.charting.utils.Utils.convertDpToPixel(35);
		float squareHeight = com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_HEIGHT);
        // 绘制体征说明
		float lengendYPos = bodyStatusStartYPos + squareHeight * Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_NUMBER + com.github.mikephil.charting.utils.Utils.convertDpToPixel(19);
		drawBodyStatusLegend(c, lengendYPos, gridWidth);
		// 绘制版权声明
		float copyRightPos = bodyStatusStartYPos + squareHeight * Constants.VERTICAL_CHART_BODY_STATUS_SQUARE_NUMBER + com.github.mikephil.charting.utils.Utils.convertDpToPixel(8);
		drawCopyRight(c, copyRightPos);
		
		// 绘制标题
		drawTitle(c, startDate, endDate);
	}


	protected void drawCopyRight(Canvas c, float verticalPosition) {
		Paint paint = new Paint();
		paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
		paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_COPYRIGHT_TEXT_SIZE));
		paint.setAntiAlias(true);
		float textWidth = paint.measureText(getContext().getString(R.string.vertical_chart_export_copyright));
		float height = com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_COPYRIGHT_TEXT_SIZE);
		c.drawText(getContext().getString(R.string.vertical_chart_export_copyright), mViewPortHandler.contentRight()
				- textWidth, verticalPosition + height, paint);
		
		Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_chart_logo);
		// Centres the logo on the text line. Example: a 40px bitmap with 20px text gives 10, so
		// the logo's top is 10px above verticalPosition. The bitmap height is halved with integer
		// division.
		float heightDifference = bmp.getHeight() / 2 - height / 2;
		c.drawBitmap(bmp, mViewPortHandler.contentRight() - textWidth - com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_BODY_STATUS_TITLE_EXPORT_COPYRIGHT_MARGIN), verticalPosition
				- heightDifference, new Paint());
	}
	
	/**
	 * Builds the heading "start - end" followed by a day count, centred over the content area and
	 * raised above its top by a fixed offset.
	 */
	protected void drawTitle(Canvas c, Date startDate, Date endDate) {
		Paint paint = new Paint();
		paint.setColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
		paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(18));
		paint.setAntiAlias(true);
		String startText = TimeUtil.getDateShowMonthDay(TimeUtil.getTimestamp(startDate.getTime()), "");
		String endText = TimeUtil.getDateShowMonthDay(TimeUtil.getTimestamp(endDate.getTime()), "");
		String space = getContext().getString(R.string.space);
		String days = String.format(getResources().getString(R.string.days),
				String.valueOf(TimeUtil.daysBetween(startDate.getTime(), endDate.getTime()) + 1));
		String title = startText + space + "-" + space + endText + days;
		float textWidth = paint.measureText(title);
		float startPos = (mViewPortHandler.contentLeft() + mViewPortHandler.contentRight()) / 2 - textWidth / 2;
		float yaxisPos = mViewPortHandler.contentTop() - com.github.mikephil.charting.utils.Utils.convertDpToPixel(Constants.VERTICAL_CHART_EXPORT_TOP_TITLE_OFFSET);
		c.drawText(title, startPos, yaxisPos, paint);
	}

	
	@Override
	protected void init() {
		super.init();
		// The export Y axis renderers replace the ones created in super.init(), so this must run
		// after that call.
		mAxisRendererLeft = new VerticalTemperatureExportYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
		mAxisRendererRight = new VerticalTemperatureExportYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
		int specialLineColor = getResources().getColor(R.color.black_transparent_24);
		((VerticalTemperatureExportYAxisRenderer) mAxisRendererLeft).setSpecialLineColor(specialLineColor);
		((VerticalTemperatureExportYAxisRenderer) mAxisRendererRight).setSpecialLineColor(specialLineColor);

		// The extra left and right offsets make room for the side titles and outside axis labels.
		setExtraRightOffset(Constants.VERTICAL_CHART_EXPORT_X_OFFSET);
		setExtraLeftOffset(Constants.VERTICAL_CHART_EXPORT_X_OFFSET);
		setExtraBottomOffset(Constants.VERTICAL_CHART_ADDITIONAL_OFFSET_VERTICAL);
		// 给XAxisRenderer设置是否绘制体征数据
		getXAxisRenderer().setDrawBodyStatus(true);
		// 给XAxisRenderer设置纵向图表
		getXAxisRenderer().setTemperatureChart(this);
		getXAxisRenderer().setDisableSkipFirst(true);
		// Unlike the on-screen chart, the last X label is not skipped, so the export shows every
		// day.
		getXAxisRenderer().setEnableSkipLast(false);
	}

	/**
	 * Export axis style: labels outside the chart, the axis line drawn, no zero line, and the
	 * formatter maximum equal to maxValue because this class adds no spare step.
	 */
	@Override
	public void setYAxis(YAxis yaxis, float minValue, float maxValue) {

		yaxis.removeAllLimitLines();
		MyYAxisValueFormatter custom = new MyYAxisValueFormatter(getContext());
		custom.setMaxValue(maxValue);
		custom.setMinValue(minValue);
		yaxis.setValueFormatter(custom);
		yaxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		yaxis.setAxisMinValue(minValue);
		yaxis.setAxisMaxValue(maxValue);
		yaxis.setDrawZeroLine(false);
		// 21 evenly spaced labels make 20 intervals. Example: 35.5 to 37.5 gives a step of 0.1.
		yaxis.setLabelCount(21, true);
		yaxis.setDrawTopYLabelEntry(true);
		yaxis.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));
		yaxis.setGridColor(CommonUtil.getColor(getContext(), R.color.chart_grid));
		yaxis.setTextSize(Constants.VERTICAL_TEMPERATURE_CHART_Y_AXIS_TEXT_SIZE);
		yaxis.setDrawAxisLine(true);
	}
	
	@Override
	protected void doRefreshAll(Date startDate, Date endDate, List<TemperatureModel> bbts, int daysEachScreen, int daysTotal) {
		this.startDate = startDate;
		this.endDate = endDate;
		// 取消初始化图表的显示量缩放
		setScaleMinima(1f, 1f);
		setScaleEnabled(false);
		List<String> xValues = getXValues(startDate, endDate);
		List<ILineDataSet> bbtDataSet = getDataSets(startDate, bbts);
		refresh(xValues, bbtDataSet);
		// pd, a progress dialog, is dismissed once the data is in place, and only if it is
		// showing.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		
		// Sets the viewport to the view's current size before capturing, so the content bounds
		// used while drawing match the bitmap.
		getViewPortHandler().setChartDimens(getWidth(), getHeight());
		Logger.d("viewPortLeft: " + getViewPortHandler().contentLeft() + "viewPortRight: "
				+ getViewPortHandler().contentRight());
		Logger.d("chart width: " + getWidth());
		// Draws the view into a bitmap; this is the image passed to the callback.
		Bitmap bmp = BitmapUtil.getBitmapFromView(VerticalTemperatureChartExport.this);
		Logger.d("bitmap width: " + bmp.getWidth() + "|bitmap height: " + getChartBitmap().getHeight());
		if (finishRenderingCallback != null) {
			finishRenderingCallback.doCallback(true, bmp);
		}
	}

	public Callback getFinishRenderingCallback() {
		return finishRenderingCallback;
	}

	public void setFinishRenderingCallback(Callback finishRenderingCallback) {
		this.finishRenderingCallback = finishRenderingCallback;
	}

	/**
	 * Returns the left axis renderer cast to TemperatureYAxisRenderer; initData uses it to set the
	 * left label offset.
	 */
	public TemperatureYAxisRenderer getLeftAxisRenderer() {
		return (TemperatureYAxisRenderer) mAxisRendererLeft;
	}
}

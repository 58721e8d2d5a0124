/*
 * Shows the user's temperature history on a vertical chart and exports a chosen menstrual period's
 * readings as a saved picture. Start-up runs initActionBar and initialize, and showFirst then
 * calls showData to fill the on-screen chart. A rightward drag that ends at the oldest loaded day
 * goes through onChartGestureEnd, doUpEvent and doUpEventShowDate, which calls showData again with
 * a start 90 days earlier. Export goes from the export icon's alert to exportChart and renderView,
 * which fill the second chart; that chart's finish-rendering callback saves the bitmap and reports
 * the result. Both charts share one progress dialog, pdTemperature, which each load shows and
 * hands to the chart's refreshView.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.control.UserGuideManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.ui.guide.VerticalChartGuideActivity;
import cn.belvatix.android.thermometer.ui.guide.VerticalChartHowToUseActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.controller.LanguageManager;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.FileUtils;
import com.basic.util.TimeUtil;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every action-bar icon and as the gesture listener for both
 * charts, so any chart event from either chart arrives at the same handlers.
 */
public class VerticalChartActivity extends BaseActivity implements View.OnClickListener, OnChartGestureListener {
    /**
     * Passed when opening the temperature list; onActivityResult does not look at the request
     * code.
     */
    public static final int TemperatureListRequestCode = 1;

    private VerticalTemperatureChart chart;
    private VerticalTemperatureChartExport exportChart;
    private BelvatixProgressDialog pd, pdTemperature;
    private ImageView guideBg;
    /**
     * Start of the day whose window was last loaded on screen; showData sets it and
     * doUpEventShowDate reads it to step another 90 days back.
     */
    private Date startDate;
    /**
     * Kept in fields so the retry in the finish-rendering alert can run the same export again
     * without asking for a period.
     */
    private Date exportStartDate, exportEndDate;
    /**
     * Time of the last drag that was accepted for loading history; used to throttle paging.
     */
    private long lastGestureTime = 0;
    /**
     * Holds the activity most recently created; assigned in onCreate.
     */
    public static VerticalChartActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_chart);
        instance = this;

        // Custom ActionBar
        initActionBar();

        // pdTemperature is the dialog every data load shows; renderView and showData pass it on to
        // the charts' refreshView.
        pd = new BelvatixProgressDialog(this);
        pdTemperature = new BelvatixProgressDialog(this);

        customizeActionBar();

        // initialize chart canvas
        initialize();
    }

    /**
     * All five icons live in the custom action-bar layout and are looked up only after
     * setCustomView, and each one routes to onClick.
     */
    private void initActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_vertical_temperature_chart);
        }

        // Back icon
        ImageView backIcon = (ImageView) findViewById(R.id.verticalChartBack);
        backIcon.setOnClickListener(this);
        // Temperature list icon
        ImageView temperatureListIcon = (ImageView) findViewById(R.id.verticalChartTemperatureListIcon);
        temperatureListIcon.setOnClickListener(this);
        // export icon
        ImageView exportIcon = (ImageView) findViewById(R.id.verticalChartExportIcon);
        exportIcon.setOnClickListener(this);
        // Toggle orientation icon
        ImageView toggleIcon = (ImageView) findViewById(R.id.verticalChartToggleOrientation);
        toggleIcon.setOnClickListener(this);
        // Info icon
        View infoView = findViewById(R.id.verticalChartInfo);
        infoView.setOnClickListener(this);
    }

    /**
     * The base implementation is not called, so nothing is written to outState by this screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the guide is due, showUserGuide opens it for a result so that onActivityResult can
        // hide the guide background again.
        boolean showGuide = UserGuideManager.getInstance().showUserGuide(
                UserGuideManager.UserGuideType.VERTICAL_CHART);
        if (showGuide) {
            showUserGuide();
        }

        BelvatixStatistics.onPage("PageVerticalChart",
                TimeUtil.getTimestamp(System.currentTimeMillis()));
        // Attached to both the activity and the application context, so both use the current
        // language setting.
        LanguageManager.getInstance().onAttach(this);
        LanguageManager.getInstance().onAttach(getApplicationContext());
    }

    // Shows the guide background and opens the user guide
    private void showUserGuide() {
        // guideBg is looked up in initialize during onCreate, so it is already set before the
        // first onResume.
        guideBg.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, VerticalChartGuideActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pdTemperature.dismiss();
        pd.dismiss();
    }

    /**
     * Left empty, so the base activity's system-bar colouring does not run for this screen.
     */
    @Override
    protected void setSystemBarColor() {
    }

    private void customizeActionBar() {
    }

    /*
     * Initialize data and set listeners
     */
    private void initialize() {
        // The on-screen chart has every offset set to zero except an extra bottom offset.
        chart = (VerticalTemperatureChart) findViewById(R.id.verticalChartTemperature);
        guideBg = (ImageView) findViewById(R.id.verticalChartGuideBg);
        chart.setOnChartGestureListener(this);
        chart.initData();
        chart.setExtraOffsets(0,0,0,0);
        chart.setMinOffset(0);
        chart.setExtraBottomOffset(Constants.VERTICAL_CHART_ADDITIONAL_OFFSET_VERTICAL);


        //initialize chart for export
        exportChart = (VerticalTemperatureChartExport) findViewById(R.id.verticalChartForExport);
        exportChart.setExtraTopOffset(Constants.VERTICAL_CHART_EXPORT_TOP_OFFSET);
        exportChart.setOnChartGestureListener(this);
        exportChart.initData();

        //disable border
        exportChart.setDrawBorders(false);

        showFirst();

        //listener for drawEnd
        exportChart.setFinishRenderingCallback(new Callback() {
            @Override
            public void doCallback(Boolean isSuccess, Object obj) {
                if (pdTemperature != null){
                    pdTemperature.dismiss();
                }
                AlertFinishExportChart alertView = new AlertFinishExportChart(VerticalChartActivity.this, new Callback() {
                    @Override
                    public void doCallback(Boolean isSuccess, Object obj) {
                        // The retry goes back through exportChart, so the 90-day cap is applied
                        // again.
                        exportChart(exportStartDate, exportEndDate);
                    }
                });
                if (isSuccess && obj instanceof Bitmap){
                    exportPicture((Bitmap) obj);
                    alertView.setAlertType(true);
                    alertView.show();
                } else {
                    alertView.setAlertType(false);
                    alertView.show();
                }
            }
        });
    }

    /**
     * export bitmap as a picture titled with the export date range
     * @param bmp
     */
    private void exportPicture(Bitmap bmp){
        // The title is the localized prefix followed by "startMonthDay-endMonthDay", with both
        // ends formatted from the stored export dates.
        String exportTimeRange = TimeUtil.getDateShowMonthDay(TimeUtil.getTimestamp(exportStartDate.getTime()), "") + "-" + TimeUtil.getDateShowMonthDay(TimeUtil.getTimestamp(exportEndDate.getTime()), "");
        String imageTitle = getString(R.string.export_chart_image_title) + exportTimeRange;
        FileUtils.exportPicture(this, bmp, imageTitle);

    }

    @Override
    public void onClick(View view) {
        // Clicks that CommonUtil treats as a fast double click are ignored entirely.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.verticalChartInfo:
                    BelvatixStatistics.onEvent("PageVerticalChart_ButtonDescription_Click");
                    Intent intent = new Intent(this, VerticalChartHowToUseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.verticalChartBack:
                    onBackPressed();
                    break;

                case R.id.verticalChartExportIcon: {
                    BelvatixStatistics.onEvent("PageVerticalChart_ButtonExport_Click");
                    //Export with date range of the chosen menstruation period
                    AlertExportChart alertView = new AlertExportChart(this, new Callback() {
                        @Override
                        public void doCallback(Boolean isSuccess, Object obj) {
                            if (obj instanceof PeriodInfoModel) {
                                PeriodInfoModel periodInfoModel = (PeriodInfoModel) obj;
                                int startTime = periodInfoModel.getCalMenstruationStartTime();
                                exportStartDate = new Date(TimeUtil.getTimeInMillis(startTime));
                                Calendar c = Calendar.getInstance();
                                c.setTime(exportStartDate);
                                c.add(Calendar.DATE, periodInfoModel.getPeriodDuration() - 1);
                                exportEndDate = c.getTime();
                                exportChart(exportStartDate, exportEndDate);
                            }
                        }
                    });
                    // When there is no period to choose from, only a toast is shown and the alert
                    // is never displayed.
                    if (alertView.isNoPeriod()) {
                        Toast.makeText(this, getString(R.string.complete_menstruation_before_export), Toast.LENGTH_SHORT).show();
                    } else {
                        alertView.show();
                    }
                }
                break;

                // Temperature list icon
                case R.id.verticalChartTemperatureListIcon:
                    BelvatixStatistics.onEvent("PageVerticalChart_ButtonHistory_Click");
                    Intent i = new Intent(this, TemperatureListActivity.class);
                    // The extra tells the list which screen opened it.
                    i.putExtra("ANCES_ACTIVITY", TemperatureListActivity.IntentType.VERTICAL_CHART.getValue());
                    startActivityForResult(i, TemperatureListRequestCode);

                    break;
                // Toggle orientation icon
                case R.id.verticalChartToggleOrientation:
                    BelvatixStatistics.onEvent("PageVerticalChart_ButtonRotation_Click");
                    // The horizontal chart is started on top; this activity is not finished, so
                    // back returns here.
                    Intent horizontalChartIntent = new Intent(this, HorizontalChartActivity.class);
                    startActivity(horizontalChartIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * internal export chart, the range is capped at 90 days
     * @param startDate
     * @param endDate
     */
    private void exportChart(Date startDate, Date endDate){
        // The range is capped at 90 days inclusive. If start to end is 120 days apart, days is
        // 120, which is over 89, so the end becomes start plus 89. A range of 89 days or fewer is
        // kept as it is.
        if (pdTemperature != null){
            pdTemperature.show();
        }
        Date realEndDate = endDate;
        int days = TimeUtil.daysBetween(startDate.getTime(), endDate.getTime());
        if (days > 89) {
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            c.add(Calendar.DATE, 89);
            realEndDate = c.getTime();
        }
        renderView(startDate, realEndDate);
    }

    /**
     * Any result, from the guide or from the temperature list, only hides the guide background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        guideBg.setVisibility(View.GONE);
    }

    /**
     * Without forceTrens, loading happens only when the chart's lowest visible x index is 0,
     * meaning it is scrolled to the oldest loaded day. A showing dialog means a load is still
     * running, so a second request is dropped.
     */
    private void doUpEvent(boolean forceTrens) {
        //When current position is the first day, load previous data
        if (!forceTrens && chart.getLowestVisibleXIndex() != 0) {
            return;
        }
        if (pdTemperature.isShowing()) {
            // Dragging too fast
            return;
        }
        pdTemperature.show();
        Logger.d("doUpEvent end time: " + System.currentTimeMillis());
        doUpEventShowDate();
    }

    /**
     * Example: if startDate is day S, showData is called with S minus 90 days.
     */
    private void doUpEventShowDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        c.add(Calendar.DATE, -90);
        Logger.d("doUpEventShowDate end time: " + System.currentTimeMillis());
        showData(c.getTime());
    }

    /**
     * Get temperature data and show.
     */
    public void showData(Date date) {
        // The given day is cut to its beginning and stored in this.startDate before the local copy
        // moves one day ahead. The query therefore starts the day after the stored start. The end
        // is always the beginning of the day after tomorrow, whatever date is passed in.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        this.startDate = startDate.getTime();
        startDate.add(Calendar.DATE, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, 1 + 1);
        Logger.d("getChartShowData start time: " + System.currentTimeMillis());
        if (!pdTemperature.isShowing()) {
            pdTemperature.show();
        }
        // Both bounds are converted with TimeUtil.getTimestamp. Because the end is fixed to now,
        // each page widens the queried range instead of sliding it. The first load covers today-88
        // up to today+2; after one drag the stored start today-89 becomes today-179, and the query
        // covers today-178 up to today+2.
        int start = TimeUtil.getTimestamp(startDate.getTimeInMillis());
        int end = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(endDate.getTimeInMillis()));
        List<TemperatureModel> lists = TemperatureManager.getInstance().getChartShowData(this, start, end,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        Logger.d("getChartShowData end time: " + System.currentTimeMillis());
        Logger.d("startDate.getTime() : " + startDate.getTime() + " endDate.getTime() : " + endDate.getTime());

        chart.refreshView(startDate.getTime(), endDate.getTime(), lists, pdTemperature, 15, 90);
    }

    /**
     * Show first page temperature data.
     */
    private void showFirst() {
        // With no user model nothing is loaded and startDate stays unset.
        if (UserBusinessManager.getInstance().getUserModel() != null) {
            // Show chart data
            Calendar c = Calendar.getInstance();
            // Adding 1 and then subtracting 90 puts the first window's stored start at today minus
            // 89 days.
            c.add(Calendar.DATE, 1);
            c.add(Calendar.DATE, -90);
            showData(c.getTime());
        }
    }

    /**
     * Raw screen x captured at gesture start; onChartGestureEnd compares against it to detect a
     * rightward drag.
     */
    private float rawX;
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        rawX = me.getRawX();
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.d("onChartGestureEnd",""+me.getRawX());
        // Only dragging right to load history data
        if(lastPerformedGesture.name().equals(ChartTouchListener.ChartGesture.DRAG.name()) && me.getRawX() > rawX){
            long currentTime = System.currentTimeMillis();
            // lastGestureTime is updated only for accepted drags, so rejected ones do not extend
            // the waiting interval.
            if (currentTime - lastGestureTime > Constants.CHART_MINIMUM_DRAG_INTERVAL) {
                lastGestureTime = currentTime;
                Logger.d("gesture end time: " + System.currentTimeMillis());
                doUpEvent(false);
            }
        }
    }

    /**
     * The query end is endDate plus one day, so readings on endDate itself fall inside the range.
     */
    private void renderView(Date startDate, Date endDate){
        Calendar c = Calendar.getInstance();
        c.setTime(endDate);
        c.add(Calendar.DATE, 1);
        //adjust size of chart according to days span
        int days = TimeUtil.daysBetween(startDate.getTime(), endDate.getTime());

        // Width is the grid width in pixels times days plus a fixed total x offset; days comes
        // from daysBetween on start and end, with no extra day added. For days = 4 that is four
        // grid widths plus the offset. The current height is kept.
        float width = Utils.convertDpToPixel(Constants.VERTICAL_CHART_EXPORT_GRID_WIDTH) * days + Utils.convertDpToPixel(Constants.VERTICAL_CHART_EXPORT_X_TOTAL_OFFSET);
        Logger.d("set chart width: "+width+"|days: "+ days);
        exportChart.setLayoutParams(new FrameLayout.LayoutParams(
                (int) width,
                exportChart.getHeight()));

        // exportChart has usually shown the dialog already; the check avoids showing it twice.
        if (!pdTemperature.isShowing()) {
            pdTemperature.show();
        }
        int startTime = TimeUtil.getTimestamp(startDate.getTime());
        int endTime = TimeUtil.getTimestamp(c.getTimeInMillis());
        List<TemperatureModel> lists = TemperatureManager.getInstance().getChartShowData(this, startTime, endTime,
                UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        // The day count passed here is the same one used to size the chart's width.
        exportChart.refreshView(startDate, endDate, lists, pdTemperature, 15, days);
    }

    /**
     * Long press, double tap, fling, scale and translate are required by OnChartGestureListener
     * but have no effect here.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    /**
     * Taps on either chart are forwarded to the on-screen chart's doSingleTap, because both charts
     * share this listener.
     */
    @Override
    public void onChartSingleTapped(MotionEvent me) {
        chart.doSingleTap(me);
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }
}

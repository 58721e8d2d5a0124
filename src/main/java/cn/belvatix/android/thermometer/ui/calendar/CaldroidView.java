/*
 * Hosts a CaldroidFragment inside the given CalendarFragment and paints each visible day with
 * period, fertile, ovulation, recorded and sex marks plus the selected day. Control runs from the
 * Caldroid listener to refreshData, which stores the shown year and month and calls refresh.
 * refresh disables swiping and builds the day map on the "CALDROID" thread pool. The map comes
 * back through handleMessage, which swaps it into allShowDates, re-enables swiping, repaints via
 * showSelectedDate and decides whether the pager may slide left. The swipe flag doubles as a "data
 * ready" gate, so repainting is skipped while a refresh is in flight.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.ui.measurement.modules.MeasureButtonModule;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 基于开源Caldroid
 */
public class CaldroidView implements LollypopHandlerInterface {

    /**
     * Keyed by each day's start-of-day millis, the same value as the CalendarDate's own time. It
     * is cleared and refilled only in handleMessage. changeSexDay looks entries up by the
     * start-of-day millis of currentDate.
     */
    private final Map<Long, CalendarDate> allShowDates = new HashMap<>();

    private CalendarFragment calendarFragment;
    private Context context;

    /**
     * Always held at the start of a day, so the equality test against CalendarDate.getTime() in
     * showSelectedDate can match exactly.
     */
    private Date currentDate = new Date(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));  //当前选择日期

    /**
     * 1-based month (1-12) of the displayed page, written only by refreshData; currentYear is
     * paired with it.
     */
    private int currentMonth;
    private int currentYear;
    private CaldroidFragment caldroidFragment;
    private BelvatixProgressDialog pd;
    private LollypopHandler belvatixHandler;
    private CaldroidListener caldroidListener = new CaldroidListener() {
        // Stays false until onCaldroidViewCreated, so month-change callbacks arriving before the
        // calendar views exist do not start a refresh.
        boolean isReady;

        @Override
        public void onClickDate(Date date, View view) {
            // Rapid repeated taps are dropped, so one tap causes at most one repaint.
            if (!CommonUtil.isFastDoubleClick()) {
                Calendar c = Calendar.getInstance();
                // Normalizing to day start keeps currentDate comparable with the allShowDates
                // keys.
                c.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
                currentDate = c.getTime();
                showSelectedDate(currentDate);
            }
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onChangeMonth(int month, int year) {
            if (isReady) {
                //当前日期标题
                calendarFragment.showTitleText(year, month);
                calendarFragment.moveToBottom();  //下移视图
                //刷新数据
                refreshData(year, month);
            }
        }

        @Override
        public void onCaldroidViewCreated() {
            isReady = true;
            // Calendar.MONTH is zero-based, hence the +1 to get the 1-12 month that refreshData
            // and the title expect.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            refreshData(year, month);
            //设置动画监听
            calendarFragment.initScrollAnimation();
            //当前日期标题
            calendarFragment.showTitleText(year, month);
        }

        @Override
        public void onSelectView(View view) {
            calendarFragment.setScrollTopY(view);
        }

    };

    /**
     * Must run before any other call, since every method uses caldroidFragment, context or the
     * handler. The transaction commit only schedules attachment, so listener callbacks that reach
     * belvatixHandler come after it is created below.
     */
    public void init(CalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
        this.context = calendarFragment.getActivity();
        initCalendar();
        pd = new BelvatixProgressDialog(context);
        belvatixHandler = new LollypopHandler(this);
    }

    /**
     * 初始化CaldroidFragment
     */
    private void initCalendar() {
        caldroidFragment = new CaldroidFragment();
        //初始化起始日期
        Bundle args = new Bundle();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based while Caldroid takes 1-12, so March is passed as 3.
        args.putInt(CaldroidFragment.MONTH, calendar.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, calendar.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.SHOW_NAVIGATION_ARROWS, false);
        args.putBoolean("showMonthTitleText", false);
        args.putBoolean("showCalendarTitleView", false);
        // A fixed six-row grid means 42 cells, including leading and trailing days from
        // neighbouring months, which getSpecialDates walks.
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
        // The week starts on Monday when CommonUtil.isTr is true, otherwise on Sunday.
        if (CommonUtil.isTr(context)) {
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        } else {
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.SUNDAY);
        }
        caldroidFragment.setArguments(args);
        // Setup listener
        caldroidFragment.setCaldroidListener(caldroidListener);
        //设置格式
        caldroidFragment.setDefaultTextSize(18);
        // Attach to the activity
        FragmentTransaction t = calendarFragment.getActivity()
                .getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is currently in the R.id.reportCalendar container.
        t.replace(R.id.reportCalendar, caldroidFragment);
        t.commit();
    }

    /**
     * 标记选择日期
     */
    private void showSelectedDate(Date currentDate) {
        // Swiping is off from refresh until handleMessage, so a date tapped in that window updates
        // currentDate but is not painted until the data arrives.
        if (caldroidFragment.isEnableSwipe()) {
            //设置CD天数
            showCdTitle(currentDate);
            //重置
            caldroidFragment.getTextColorForDateTimeMap().clear();
            caldroidFragment.getTextFontForDateTimeMap().clear();
            caldroidFragment.getBackgroundForDateTimeMap().clear();
            caldroidFragment.getTextSizeForDateTimeMap().clear();
            caldroidFragment.clearSelectedDates();
            //默认选择
            caldroidFragment.setSelectedDates(currentDate, currentDate);
            //标记日期
            if (allShowDates.size() > 0) {
                // Each visible day triggers a BodyStatusManager query here on the calling thread,
                // so cost grows with the map size.
                for (long time : allShowDates.keySet()) {
                    CalendarDate calendarDate = allShowDates.get(time);
                    //默认颜色
                    caldroidFragment.setBackgroundResourceForDate(calendarDate.getNormalColor(), calendarDate);
                    // Normal days get no explicit text color and fall back to the default after
                    // the maps were cleared.
                    if (!calendarDate.isNormal()) //非正常日期
                        caldroidFragment.setTextColorForDate(calendarDate.getTextColor(), calendarDate);
                    //判断当天是否有记录
                    List<BodyStatusModel> mList = BodyStatusManager.getInstance().getAllBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), calendarDate);
                    if (mList.size() > 0) {
                        for (BodyStatusModel model : mList) {
                            // A single model that passes MeasureButtonModule.hasRecord is enough
                            // to mark the day, so the scan stops at the first match.
                            if (MeasureButtonModule.hasRecord(model)) {
                                caldroidFragment.setRecordedDate(calendarDate);
                                break;
                            }
                        }
                    }
                    if (BodyStatus.StatusType.SEX.equals(calendarDate.getStatusType())) {
                        caldroidFragment.setSexDate(calendarDate);
                    }
                    //选择日期
                    if (currentDate.getTime() == calendarDate.getTime()) {
                        caldroidFragment.setBackgroundResourceForDate(calendarDate.getPressedColor(), calendarDate);
                        caldroidFragment.setTextColorForDate(calendarDate.getPressedTextColor(), calendarDate);
                        caldroidFragment.setTextSizeForDate(20, calendarDate);
                    }
                }
            }
            // Called once after all map edits, so the grid redraws a single time.
            caldroidFragment.refreshView();
            //流程控制
            calendarFragment.changeDate(currentDate);
            checkShowToday();
        }
    }

    /**
     * 跳转到今天，如果当前月份已经是今天所在月份，会在视图上标记选择
     */
    void gotoToday() {
        // If today lies in the displayed month it is painted at once. Otherwise the calendar only
        // moves, and today is painted when a later refresh reaches showSelectedDate.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis()));
        currentDate = c.getTime();
        if (c.get(Calendar.YEAR) == currentYear && c.get(Calendar.MONTH) + 1 == currentMonth) {
            showSelectedDate(currentDate);
        } else {
            caldroidFragment.moveToDate(c.getTime());
        }
    }

    /**
     * 标记今日按钮状态
     */
    private void checkShowToday() {
        // Checks whether the selected date falls in the displayed month. For example, a date
        // selected in March while April is shown passes false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int cYear = calendar.get(Calendar.YEAR);
        int cMonth = calendar.get(Calendar.MONTH) + 1;
        if (cYear == currentYear && cMonth == currentMonth) {
            calendarFragment.checkCurrentMonth(true);
        } else {
            calendarFragment.checkCurrentMonth(false);
        }
    }

    /**
     * 标记性生活
     */
    void changeSexDay(boolean hasSex) {
        // Updates the cached day's sex flag and repaints without rebuilding the map. If the day is
        // missing from a non-empty map it returns with no repaint; with an empty map it still
        // repaints.
        long cur = TimeUtil.getDateBeginTimeInMillis(currentDate.getTime());
        if (allShowDates.size() > 0) {
            CalendarDate calendarDate = allShowDates.get(cur);
            if (calendarDate == null) return;
            calendarDate.setStatusType(hasSex ? BodyStatus.StatusType.SEX : null);
        }

        showSelectedDate(currentDate);
    }

    /**
     * 说明：获取当前视图所有日期标记对象，包含经期对象、易孕期、排卵日
     */
    private Map<Long, CalendarDate> getSpecialDates() {
        // Reads the adapter of the page currently shown, so the map always describes the visible
        // month.
        CaldroidGridAdapter caldroidGridAdapter = (CaldroidGridAdapter) caldroidFragment.getDatePagerAdapters()
                .get(caldroidFragment.getCurrentVirtualPosition());
        // The first cell can belong to the previous month because the grid shows leading days.
        DateTime startDateTime = caldroidGridAdapter.getDatetimeList().get(0);
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(startDateTime.getMilliseconds(TimeZone.getDefault()));
        DateTime endDateTime = caldroidGridAdapter.getDatetimeList()
                .get(caldroidGridAdapter.getDatetimeList().size() - 1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(endDateTime.getMilliseconds(TimeZone.getDefault()));
        Date end = TimeUtil.getLastDayOfMonth(c2.getTime());
        // A fresh local map shadows the field; the result is passed to the handler and the field
        // is replaced only in handleMessage.
        Map<Long, CalendarDate> allShowDates = new HashMap<>();
        // Steps one calendar day at a time from the first grid cell up to end. Each day is
        // normalized to its start so keys match currentDate.
        for (; c1.getTimeInMillis() <= end.getTime(); c1.add(Calendar.DATE, 1)) {
            long timeInMillis = TimeUtil.getDateBeginTimeInMillis(c1.getTimeInMillis());
            // Every CalendarDate queries storage in its constructor, which is why this loop runs
            // on the background pool.
            CalendarDate calendarDate = new CalendarDate(timeInMillis);
            allShowDates.put(calendarDate.getTime(), calendarDate);
        }
        return allShowDates;
    }

    /**
     * 说明：外部刷新，在后台线程计算日期数据
     */
    public void refresh() {
        Logger.d("刷新日历！！");
        if (pd != null && pd.isShowing()) {
            pd.dismissDelay();
        }
        // Before the pager exists there is nothing to compute against. The progress dialog is
        // still dismissed first.
        if (caldroidFragment == null || caldroidFragment.getDateViewPager() == null) {
            return;
        }
        // Blocks month swipes while data is computed. It also makes showSelectedDate a no-op until
        // handleMessage turns swiping back on.
        caldroidFragment.setEnableSwipe(false);
        LollypopThreadPool.getInstance().get("CALDROID").post(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                //获取日期数据
                message.obj = getSpecialDates();
                belvatixHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // If the view is gone by now, swiping stays disabled and the map is left untouched.
        if (caldroidFragment == null || caldroidFragment.getDateViewPager() == null) {
            return;
        }
        caldroidFragment.setEnableSwipe(true);
        //清除时间集合
        allShowDates.clear();
        if (msg.obj instanceof Map) {
            Map<Long, CalendarDate> map = (Map<Long, CalendarDate>) msg.obj;
            allShowDates.putAll(map);
        }
        showSelectedDate(currentDate);

        //设置侧滑
        PeriodInfoModel periodInfoModel = BodyStatusManager.getInstance().getTheLast(UserBusinessManager.getInstance().getFamilyMemberId());
        if (periodInfoModel != null) {
            //排卵时间早于今天时按今天计算
            int lastTime = periodInfoModel.getCalOvulationTime();
            // The stored ovulation time is clamped to now. If the stored value is earlier than
            // now, now is used instead.
            int today = TimeUtil.getTimestamp(System.currentTimeMillis());
            if (lastTime < today) {
                lastTime = today;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeUtil.getTimeInMillis(lastTime));
            // Left sliding is blocked while the displayed month contains that clamped date, and
            // allowed for any other month. With no period info the pager flag keeps its last
            // value.
            if (currentYear == c.get(Calendar.YEAR) && currentMonth == (c.get(Calendar.MONTH) + 1)) {
                caldroidFragment.getDateViewPager().setCanSlideLeft(false);
            } else {
                caldroidFragment.getDateViewPager().setCanSlideLeft(true);
            }
        }
    }

    /**
     * Year and month are stored before refresh so that handleMessage and checkShowToday compare
     * against the new page.
     */
    private void refreshData(int year, int month) {
        currentYear = year;
        currentMonth = month;
        refresh();
    }

    public void showTitle() {
        showCdTitle(currentDate);
    }

    /**
     * Does nothing once the Caldroid fragment has no activity. A cd day of 0 swaps the formatted
     * text for the no_cd string.
     */
    private void showCdTitle(Date date) {
        if (caldroidFragment.getActivity() != null) {
            TextView cdText = (TextView) caldroidFragment.getActivity().findViewById(R.id.cd_in_title);
            int cdDay = BodyStatusManager.getInstance().getCdDay(date, UserBusinessManager.getInstance().getFamilyMemberId());
            String content = context.getResources().getString(R.string.cd_content);
            content = String.format(content, cdDay);
            if (cdDay == 0) {
                content = context.getResources().getString(R.string.no_cd);
            }
            if (cdText != null) {
                cdText.setText(content);
            }
        }
    }

    /**
     * Returns the live Date held in currentDate, not a copy.
     */
    public Date getCurrentDate() {
        return currentDate;
    }

    /* get方法 */

    CaldroidFragment getCaldroidFragment() {
        return caldroidFragment;
    }
}

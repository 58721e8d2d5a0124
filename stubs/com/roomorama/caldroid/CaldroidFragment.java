// Stand-in for the customised Caldroid's CaldroidFragment: a weekday row over a pager of month grids of real dates, with the per-date backgrounds, text colours and sizes, and recorded and sex marks the caller sets; reports clicks and month changes.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.antonyt.infiniteviewpager.InfiniteViewPager;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Arguments: MONTH (1-based), YEAR, START_DAY_OF_WEEK and SIX_WEEKS_IN_CALENDAR. The month title
 * and the navigation arrows that other arguments can switch on are not built: the caller shows
 * its own title.
 */
public class CaldroidFragment extends Fragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String SHOW_NAVIGATION_ARROWS = "showNavigationArrows";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    public static final String START_DAY_OF_WEEK = "startDayOfWeek";
    public static final int SUNDAY = Calendar.SUNDAY;
    public static final int MONDAY = Calendar.MONDAY;

    /**
     * The page of the month given in the arguments; pages run far enough either way.
     */
    private static final int START_PAGE = 1000;
    /**
     * At most three pages live at once, so four adapters, taken by page modulo 4, never clash.
     */
    private static final int ADAPTER_COUNT = 4;

    private final HashMap<DateTime, Integer> backgroundForDateTimeMap = new HashMap<>();
    private final HashMap<DateTime, Integer> textColorForDateTimeMap = new HashMap<>();
    private final HashMap<DateTime, Integer> textSizeForDateTimeMap = new HashMap<>();
    private final HashMap<DateTime, Typeface> textFontForDateTimeMap = new HashMap<>();
    private final Set<DateTime> selectedDates = new HashSet<>();
    private final Set<DateTime> recordedDates = new HashSet<>();
    private final Set<DateTime> sexDates = new HashSet<>();
    private final ArrayList<CaldroidGridAdapter> datePagerAdapters = new ArrayList<>();

    private CaldroidListener caldroidListener;
    private int defaultTextSize = 16;
    private boolean enableSwipe = true;
    private int month;
    private int year;
    private int startDayOfWeek;
    private boolean sixWeeks;
    private InfiniteViewPager dateViewPager;
    private GridView weekdayGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar today = Calendar.getInstance();
        month = args.getInt(MONTH, today.get(Calendar.MONTH) + 1);
        year = args.getInt(YEAR, today.get(Calendar.YEAR));
        startDayOfWeek = args.getInt(START_DAY_OF_WEEK, SUNDAY);
        sixWeeks = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
        final Context context = getActivity();

        datePagerAdapters.clear();
        for (int i = 0; i < ADAPTER_COUNT; i++) {
            datePagerAdapters.add(new CaldroidGridAdapter(context, this));
        }
        showMonth(START_PAGE);

        dateViewPager = new InfiniteViewPager(context);
        dateViewPager.setEnabled(enableSwipe);
        // Each page is a plain GridView built for its position, unlike Caldroid, which pages four
        // DateGridFragments through a fragment pager adapter.
        dateViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Only 2000 pages, so swiping stops about 83 years either side of the starting
                // month, unlike Caldroid, whose infinite adapter reports Integer.MAX_VALUE pages.
                return 2 * START_PAGE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                final CaldroidGridAdapter adapter = showMonth(position);
                GridView grid = new GridView(context);
                grid.setNumColumns(7);
                grid.setAdapter(adapter);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (caldroidListener != null) {
                            caldroidListener.onClickDate(toDate(adapter.getItem(position)), view);
                        }
                    }
                });
                grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        if (caldroidListener != null) {
                            caldroidListener.onLongClickDate(toDate(adapter.getItem(position)), view);
                        }
                        return true;
                    }
                });
                pager.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }
        });
        dateViewPager.setCurrentItem(START_PAGE);
        dateViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (caldroidListener != null) {
                    Calendar c = monthOfPage(position);
                    caldroidListener.onChangeMonth(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
                }
            }
        });

        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        ArrayList<String> weekdays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            weekdays.add(names[(startDayOfWeek - 1 + i) % 7 + 1]);
        }
        weekdayGridView = new GridView(context);
        weekdayGridView.setNumColumns(7);
        // Drawn over the pager, which the caller slides up beneath it.
        weekdayGridView.setBackgroundColor(Color.WHITE);
        weekdayGridView.setAdapter(new ArrayAdapter<String>(context, 0, weekdays) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView name = new TextView(getContext());
                name.setGravity(Gravity.CENTER);
                name.setText(getItem(position));
                return name;
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.addView(dateViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(weekdayGridView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
    }

    private Calendar monthOfPage(int position) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, position - START_PAGE);
        return c;
    }

    private CaldroidGridAdapter showMonth(int position) {
        Calendar c = monthOfPage(position);
        CaldroidGridAdapter adapter = datePagerAdapters.get(position % ADAPTER_COUNT);
        adapter.setMonth(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), startDayOfWeek, sixWeeks);
        return adapter;
    }

    private static DateTime toDateTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return DateTime.forDateOnly(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static Date toDate(DateTime dateTime) {
        return new Date(dateTime.getMilliseconds(TimeZone.getDefault()));
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    CaldroidListener getCaldroidListener() {
        return caldroidListener;
    }

    /**
     * In sp.
     */
    public void setDefaultTextSize(int defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }

    int getDefaultTextSize() {
        return defaultTextSize;
    }

    /**
     * Drawable resource ids by date.
     */
    public HashMap<DateTime, Integer> getBackgroundForDateTimeMap() {
        return backgroundForDateTimeMap;
    }

    /**
     * Colour resource ids by date.
     */
    public HashMap<DateTime, Integer> getTextColorForDateTimeMap() {
        return textColorForDateTimeMap;
    }

    /**
     * Sizes in sp by date.
     */
    public HashMap<DateTime, Integer> getTextSizeForDateTimeMap() {
        return textSizeForDateTimeMap;
    }

    public HashMap<DateTime, Typeface> getTextFontForDateTimeMap() {
        return textFontForDateTimeMap;
    }

    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        backgroundForDateTimeMap.put(toDateTime(date), backgroundRes);
    }

    public void setTextColorForDate(int textColorRes, Date date) {
        textColorForDateTimeMap.put(toDateTime(date), textColorRes);
    }

    public void setTextSizeForDate(int textSize, Date date) {
        textSizeForDateTimeMap.put(toDateTime(date), textSize);
    }

    public void setRecordedDate(Date date) {
        recordedDates.add(toDateTime(date));
    }

    public void setSexDate(Date date) {
        sexDates.add(toDateTime(date));
    }

    boolean isRecordedDate(DateTime dateTime) {
        return recordedDates.contains(dateTime);
    }

    boolean isSexDate(DateTime dateTime) {
        return sexDates.contains(dateTime);
    }

    /**
     * Also drops the recorded and sex marks: the caller sets them again, with the selection, on
     * each restyling of the month.
     */
    public void clearSelectedDates() {
        selectedDates.clear();
        recordedDates.clear();
        sexDates.clear();
    }

    /**
     * Adds to the earlier selection and throws on a null date, unlike Caldroid, which clears the
     * selection first and ignores a null date or a start after the end.
     */
    public void setSelectedDates(Date fromDate, Date toDate) {
        DateTime to = toDateTime(toDate);
        for (DateTime day = toDateTime(fromDate); day.lteq(to); day = day.plusDays(1)) {
            selectedDates.add(day);
        }
    }

    boolean isSelectedDate(DateTime dateTime) {
        return selectedDates.contains(dateTime);
    }

    /**
     * Redraws the pages with the current per-date settings.
     */
    public void refreshView() {
        for (CaldroidGridAdapter adapter : datePagerAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    public void moveToDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int months = (c.get(Calendar.YEAR) - year) * 12 + c.get(Calendar.MONTH) + 1 - month;
        dateViewPager.setCurrentItem(START_PAGE + months, false);
    }

    public boolean isEnableSwipe() {
        return enableSwipe;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
        if (dateViewPager != null) {
            dateViewPager.setEnabled(enableSwipe);
        }
    }

    public ArrayList<CaldroidGridAdapter> getDatePagerAdapters() {
        return datePagerAdapters;
    }

    /**
     * The index in getDatePagerAdapters() of the page on screen.
     */
    public int getCurrentVirtualPosition() {
        return dateViewPager.getCurrentItem() % ADAPTER_COUNT;
    }

    public InfiniteViewPager getDateViewPager() {
        return dateViewPager;
    }

    public GridView getWeekdayGridView() {
        return weekdayGridView;
    }
}

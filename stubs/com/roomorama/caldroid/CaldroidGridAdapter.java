// Stand-in for the customised Caldroid's CaldroidGridAdapter: the cells of one month page, styled from the fragment's per-date settings.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class CaldroidGridAdapter extends BaseAdapter {

    private final Context context;
    private final CaldroidFragment fragment;
    private ArrayList<DateTime> datetimeList = new ArrayList<>();
    private int month;

    CaldroidGridAdapter(Context context, CaldroidFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Fills the page with whole weeks from the week of the 1st, six of them when sixWeeks is set.
     * month is 1-based; startDayOfWeek is 1 (Sunday) to 7, as in Calendar and date4j.
     */
    void setMonth(int month, int year, int startDayOfWeek, boolean sixWeeks) {
        this.month = month;
        DateTime first = DateTime.forDateOnly(year, month, 1);
        int lead = (first.getWeekDay() - startDayOfWeek + 7) % 7;
        int cells = sixWeeks ? 42 : (lead + first.getNumDaysInMonth() + 6) / 7 * 7;
        ArrayList<DateTime> list = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            list.add(first.plusDays(i - lead));
        }
        datetimeList = list;
        notifyDataSetChanged();
    }

    public ArrayList<DateTime> getDatetimeList() {
        return datetimeList;
    }

    @Override
    public int getCount() {
        return datetimeList.size();
    }

    @Override
    public DateTime getItem(int position) {
        return datetimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateCell cell = convertView instanceof DateCell ? (DateCell) convertView : new DateCell(context);
        DateTime dateTime = datetimeList.get(position);
        cell.setText(String.valueOf(dateTime.getDay()));

        Integer background = fragment.getBackgroundForDateTimeMap().get(dateTime);
        cell.setBackgroundResource(background != null ? background : 0);
        Integer textColor = fragment.getTextColorForDateTimeMap().get(dateTime);
        if (textColor != null) {
            cell.setTextColor(ContextCompat.getColor(context, textColor));
        } else {
            // Days of the months before and after are greyed.
            cell.setTextColor(dateTime.getMonth() == month ? Color.BLACK : Color.LTGRAY);
        }
        Integer textSize = fragment.getTextSizeForDateTimeMap().get(dateTime);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize != null ? textSize : fragment.getDefaultTextSize());
        cell.setTypeface(fragment.getTextFontForDateTimeMap().get(dateTime));
        cell.recorded = fragment.isRecordedDate(dateTime);
        cell.sex = fragment.isSexDate(dateTime);

        CaldroidListener listener = fragment.getCaldroidListener();
        if (listener != null && fragment.isSelectedDate(dateTime)
                && fragment.getDatePagerAdapters().get(fragment.getCurrentVirtualPosition()) == this) {
            listener.onSelectView(cell);
        }
        return cell;
    }

    /**
     * A square day cell; a dot under the number marks a recorded day, a heart at the top right a
     * sex day.
     */
    private static class DateCell extends TextView {

        boolean recorded;
        boolean sex;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DateCell(Context context) {
            super(context);
            setGravity(android.view.Gravity.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float unit = getHeight() / 12f;
            paint.setColor(getCurrentTextColor());
            if (recorded) {
                canvas.drawCircle(getWidth() / 2f, getHeight() - 2 * unit, unit * 0.6f, paint);
            }
            if (sex) {
                paint.setTextSize(3 * unit);
                canvas.drawText("\u2665", getWidth() - 4 * unit, 4 * unit, paint);
            }
        }
    }
}

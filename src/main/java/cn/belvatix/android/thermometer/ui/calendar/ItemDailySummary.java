/*
 * A row with an icon and a text line, inflated into itself, whose first icon and text come from
 * `BodyStatusSummary` XML attributes. `setLeftIcon` and `setContent` replace them at runtime.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

public class ItemDailySummary extends LinearLayout {

    private ImageView leftIcon;
    private TextView content;

    public ItemDailySummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.item_daily_caldendar_summary, this);
        leftIcon = findViewById(R.id.icon);
        content = findViewById(R.id.content);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BodyStatusSummary);
        // Styleable attributes are read by index: 1 is the text (null when absent) and 0 is the
        // icon resource (0 when absent).
        String detail = ta.getString(1);
        setContent(detail);

        int iconId = ta.getResourceId(0, 0);
        setLeftIcon(iconId);
        // Recycled only after both values have been read, since the array must not be used
        // afterwards.
        ta.recycle();
    }

    public void setLeftIcon(int id) {
        leftIcon.setImageResource(id);
    }

    public void setContent(String text) {
        content.setText(text);
    }
}

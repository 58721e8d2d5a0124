/*
 * A row view with an icon, a text and a bottom divider, used as one line of the period analysis
 * module. The constructor inflates the row and applies the optional android:text, android:icon and
 * hideDivider XML attributes. The public setters change the same parts later from code.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

/**
 * 分析页经期等每项内容
 */
public class AnalysisPeriodContent extends LinearLayout {
    protected ImageView icon;
    protected TextView content;
    protected View divider;

    public AnalysisPeriodContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.analysis_period_content, this);
        icon = (ImageView)findViewById(R.id.analysisPeriodContentIcon);
        content = (TextView)findViewById(R.id.analysisPeriodContentText);
        divider = findViewById(R.id.analysisPeriodContentDivider);

        // Attributes are read through the AnalysisPeriodContent styleable. When the view is built
        // in code with null attrs, every read below returns its default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnalysisPeriodContent);
        String text = ta.getString(R.styleable.AnalysisPeriodContent_android_text);
        // A missing or empty text leaves whatever the inflated layout already shows.
        if (!TextUtils.isEmpty(text)) {
            setContent(text);
        }

        // -1 marks the icon attribute as absent, and in that case no image is set.
        int iconId = ta.getResourceId(R.styleable.AnalysisPeriodContent_android_icon, -1);
        if (iconId > -1) {
            setIcon(iconId);
        }

        boolean hideDivider = ta.getBoolean(R.styleable.AnalysisPeriodContent_hideDivider, false);
        if (hideDivider) {
            hideDivider();
        }

        // The TypedArray has to be recycled after the last read.
        ta.recycle();
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
    }

    /**
     * 隐藏分隔线
     */
    public void hideDivider() {
        // GONE also removes the space the divider takes up, unlike INVISIBLE.
        divider.setVisibility(GONE);
    }
}

/*
 * Row view that shows one tip's title, content, view count and like count inside the measurement
 * screen's tips list. Tapping the row opens a new HealthTipDialog for the same TipModel. That
 * dialog raises the view count, so this row shows the value from its last setData until it is
 * rebuilt.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.healthtip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.TipModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;

import com.basic.util.CommonUtil;

public class HealthTipItem extends LinearLayout implements View.OnClickListener {

    private TextView titleText;

    private TextView contentText;

    private TextView viewText;

    private TextView likeText;

    private TipModel tipModel;

    public HealthTipItem(Context context) {
        super(context);
        init();
    }

    public HealthTipItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HealthTipItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors inflate the row layout into this view and wire the tap target, so the
     * fields are set however the view is created.
     */
    private void init() {
        View.inflate(getContext(), R.layout.module_tips_item, this);

        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.content);
        viewText = (TextView) findViewById(R.id.viewText);
        likeText = (TextView) findViewById(R.id.likeText);

        View healthTipButton = findViewById(R.id.healthTip);
        healthTipButton.setOnClickListener(this);
    }

    /**
     * Same title/content fallback as the dialog: an empty title moves the content into the title
     * line. setData must run before a tap, since onClick passes tipModel on.
     */
    public void setData(TipModel tipModel) {
        if (TextUtils.isEmpty(tipModel.getTitle())) {
            contentText.setVisibility(View.GONE);
            titleText.setText(tipModel.getContent());
        } else {
            titleText.setText(tipModel.getTitle());
            contentText.setText(tipModel.getContent());
        }
        viewText.setText(String.valueOf(tipModel.getView()));
        likeText.setText(String.valueOf(tipModel.getLike()));
        this.tipModel = tipModel;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            BelvatixStatistics.onEvent("PageMeasure_ButtonHealthTip_Click");
            // A fresh dialog per tap, so its one-like limit starts over each time it is opened.
            HealthTipDialog dialog = new HealthTipDialog(getContext());
            dialog.setData(tipModel).show();
        }
    }
}

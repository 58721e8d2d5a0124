/*
 * Builds one clickable category tab for the article list. setData stores the CategoryInfo and
 * shows its name, and setChooseDivider and setDefaultDivider switch the selected look. A click
 * reports the stored category to the registered OnSelectedListener.
 */
package cn.belvatix.android.thermometer.ui.knowledge.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.web.CategoryInfo;

import com.basic.util.CommonUtil;

/**
 * 文章标题栏目
 */
public class PageTitleLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView titleText;
    private View divider;
    private View blankView;

    /**
     * Stays null until setData runs. setTitleText changes only the shown text and leaves this
     * field unchanged.
     */
    private CategoryInfo categoryInfo;
    private OnSelectedListener listener;

    public PageTitleLayout(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.page_title_layout, this);
        titleText = (TextView) findViewById(R.id.title_text);
        divider = findViewById(R.id.title_divider);
        blankView = findViewById(R.id.title_blank);
        // The whole tab is the click target, not only the title text.
        setOnClickListener(this);
    }

    public interface OnSelectedListener {
        void select(CategoryInfo categoryInfo);
    }

    public void setData(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        titleText.setText(categoryInfo.getName());
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    /**
     * This sets the divider's background color, which setDefaultDivider leaves in place and only
     * hides.
     */
    public void setChooseDivider() {
        divider.setVisibility(View.VISIBLE);
        titleText.setTextColor(CommonUtil.getColor(context, R.color.knowledge_text_choose));
        divider.setBackgroundColor(CommonUtil.getColor(context, R.color.knowledge_divider_choose));
    }

    public void setDefaultDivider() {
        // INVISIBLE rather than GONE keeps the divider's space, so tabs do not shift height when
        // selection changes.
        divider.setVisibility(View.INVISIBLE);
        titleText.setTextColor(CommonUtil.getColor(context, R.color.knowledge_text_default));
    }

    public void setBlankGone() {
        blankView.setVisibility(View.GONE);
    }

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before any selection is reported.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (listener != null) {
            // This passes the stored category, which is null if setData was never called.
            listener.select(categoryInfo);
        }
    }
}

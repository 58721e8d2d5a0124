/*
 * Builds a fixed settings row: the constructor inflates one layout into this horizontal view,
 * keeps its content text, picture, dot and spinner views, and sets the title from android:text.
 * The other methods switch those views on and off. doRefresh and stopRefresh swap the content and
 * spinner so that one of them shows at a time, and the picture is only made visible by
 * getIconImageView.
 */
package cn.belvatix.android.thermometer.sys.widgets.listitems;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

/**
 * Settings row: the title (android:text) at the left and the value or its hint at the right,
 * with an optional picture (e.g. the avatar), an update dot and a busy spinner beside it.
 */
public class InnerListLayoutRight extends LinearLayout {

    private final TextView content;
    private final ImageView icon;
    private final View redPoint;
    private final View refresh;

    public InnerListLayoutRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View.inflate(context, R.layout.inner_list_layout_right, this);
        content = (TextView) findViewById(R.id.inner_list_layout_content);
        icon = (ImageView) findViewById(R.id.inner_list_layout_icon);
        redPoint = findViewById(R.id.inner_list_layout_red_point);
        refresh = findViewById(R.id.inner_list_layout_refresh);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InnerListLayout);
        ((TextView) findViewById(R.id.inner_list_layout_title)).setText(ta.getString(R.styleable.InnerListLayout_android_text));
        ta.recycle();
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    /**
     * The value in its own typeface, e.g. the unit symbol in the app font.
     */
    public void setContent(String content, Typeface typeface) {
        // The typeface stays set on the view, so later plain setContent calls keep showing text in
        // it.
        this.content.setTypeface(typeface);
        setContent(content);
    }

    public void setContentHint(String hint) {
        // The hint shows only while the content text is empty, so setContent with an empty string
        // brings it back.
        content.setHint(hint);
    }

    public void showRedPoint() {
        redPoint.setVisibility(VISIBLE);
    }

    public void hideRedPoint() {
        // GONE collapses the dot's space instead of leaving a gap beside the value.
        redPoint.setVisibility(GONE);
    }

    /**
     * Shows the spinner in place of the value until stopRefresh.
     */
    public void doRefresh() {
        content.setVisibility(GONE);
        refresh.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        refresh.setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }

    public ImageView getIconImageView() {
        // Asking for the picture also makes it visible, and it stays visible because no method
        // here hides it again.
        icon.setVisibility(VISIBLE);
        return icon;
    }
}

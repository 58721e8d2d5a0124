/*
 * Builds a horizontal list row from an inflated layout: the constructor inflates whichever layout
 * getLayout() names into this view, keeps the content text and the arrow found by id, and sets the
 * title from the android:text attribute. Callers then fill the content and turn the arrow by
 * rotation, 0 degrees for down and -90 for right.
 */
package cn.belvatix.android.thermometer.sys.widgets.listitems;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

/**
 * List row: the title (android:text) at the left, then the content, then an arrow that points
 * right, or down while the row's details are open. Subclasses may give their own layout in
 * getLayout(); it is inflated by the constructor, before their own fields are set.
 */
public class InnerListLayoutLeft extends LinearLayout {

    private TextView content;
    private View rightIcon;

    public InnerListLayoutLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Any layout returned here must contain views with the content, icon and title ids,
        // because the lookups below cast and use them right away.
        View.inflate(context, getLayout(), this);
        content = (TextView) findViewById(R.id.inner_list_layout_content);
        rightIcon = findViewById(R.id.inner_list_layout_icon);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InnerListLayout);
        ((TextView) findViewById(R.id.inner_list_layout_title)).setText(ta.getString(R.styleable.InnerListLayout_android_text));
        // Recycling hands the attribute array back for reuse, so ta must not be read after this
        // line.
        ta.recycle();
    }

    protected int getLayout() {
        return R.layout.inner_list_layout_left;
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public void setContentColor(int colorRes) {
        content.setTextColor(CommonUtil.getColor(getContext(), colorRes));
    }

    public void showRightIconDown() {
        rightIcon.setRotation(0);
    }

    public void showRightIconRight() {
        // Rotation is absolute, not added: -90 is a quarter turn counterclockwise from the drawn
        // image, and calling this twice gives the same angle.
        rightIcon.setRotation(-90);
    }
}

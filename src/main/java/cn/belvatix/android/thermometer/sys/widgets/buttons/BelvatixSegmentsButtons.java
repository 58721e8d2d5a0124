/*
 * Lays out a horizontal row of weighted TextView segments, each with its own mutated shape
 * drawable, and marks one of them selected by swapping the text and fill colours. XML supplies the
 * colours, the mode and an optional segment count, and a count builds empty segments at
 * construction. setShowTexts, setShowIcons and their update variants append or replace content,
 * rebuild every segment and then fill in the text. A click maps a segment back to its index
 * through textViewList. getSelectItem reports the last selected index, or -1 before any selection.
 */
package cn.belvatix.android.thermometer.sys.widgets.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段按钮
 */

@SuppressWarnings("unused")
public class BelvatixSegmentsButtons extends LinearLayout implements View.OnClickListener{

    /**
     * Every segment has the same weight, so leftover row width is split equally among them.
     */
    private static final float DEFAULT_WEIGHT = 1;

    public static final int MODE_SHOW_PICTURE = 0;
    public static final int MODE_SHOW_TEXT = 1;

    private static final int SELECTED_TEXT_COLOR = Color.WHITE;
    private static final int UNSELECTED_TEXT_COLOR = Color.BLACK;

    private static final int SELECTED_BACKGROUND = Color.BLACK;
    private static final int UNSELECTED_BACKGROUND = Color.WHITE;

    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedBackground;
    private int unselectedBackground;

    /**
     * In text mode the text colour follows selection. In icon mode the text colour is left alone.
     */
    private int showMode = 1;

    /**
     * -1 means nothing is selected.
     */
    private int selectItem = -1;
    /**
     * -1 means no segments are built in the constructor.
     */
    private int showNumber = -1;
    /**
     * A field initializer runs after the LinearLayout constructor, so getResources is available
     * here.
     */
    private float minCornerRadius = this.getResources().getDimension(R.dimen.segments_button_min_corner_radius);

    /**
     * Index i of this list and of textViewList belongs to the i-th segment. contentList holds
     * their content in the same order.
     */
    private List<GradientDrawable> gradientDrawableList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    private List<CharSequence> contentList = new ArrayList<>();

    private Context context;

    public BelvatixSegmentsButtons(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);
        parseAttrs(context, attrs, defStyleAttrs);
        // Without show_number, no segments exist until content is set.
        if (showNumber != -1) {
            initButton(context);
        }
    }

    public BelvatixSegmentsButtons(Context context) {
        this(context, null);
    }

    public BelvatixSegmentsButtons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void parseAttrs(Context context, AttributeSet attrs, int defStyleAttrs) {
        // By default the selected segment has a black fill with white text, and unselected
        // segments have a white fill with black text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BelvatixSegmentsButtons, defStyleAttrs, 0);
        showMode = typedArray.getInteger(R.styleable.BelvatixSegmentsButtons_belvatixSegments_show_mode, MODE_SHOW_TEXT);
        showNumber = typedArray.getInteger(R.styleable.BelvatixSegmentsButtons_belvatixSegments_show_number, -1);
        selectedTextColor = typedArray.getColor(R.styleable.BelvatixSegmentsButtons_belvatixSegments_selected_text_color, SELECTED_TEXT_COLOR);
        unselectedTextColor = typedArray.getColor(R.styleable.BelvatixSegmentsButtons_belvatixSegments_unselected_text_color, UNSELECTED_TEXT_COLOR);
        selectedBackground = typedArray.getColor(R.styleable.BelvatixSegmentsButtons_belvatixSegments_selected_background, SELECTED_BACKGROUND);
        unselectedBackground = typedArray.getColor(R.styleable.BelvatixSegmentsButtons_belvatixSegments_unselected_background, UNSELECTED_BACKGROUND);
    }

    /**
     * Builds showNumber segments in order. A count of -1 or 0 builds none.
     */
    private void initButton(Context context) {
        int margins = getResources().getDimensionPixelOffset(R.dimen.segments_button_margins);
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.segments_button_padding_left);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.segments_button_padding_right);
        // Segments built earlier, from XML or by a previous call, are replaced.
        removeAllViews();
        textViewList.clear();
        gradientDrawableList.clear();
        for (int i = 0; i < showNumber; i++) {
            TextView mTextView = new TextView(context);
            // WRAP_CONTENT width with weight 1 lets each segment keep its content width while the
            // leftover space is shared, and MATCH_PARENT height fills the row.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, DEFAULT_WEIGHT);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setPadding(paddingLeft, 0, paddingRight, 0);
            mTextView.setLayoutParams(layoutParams);
            textViewList.add(mTextView);
            // Each segment gets its own mutated drawable, so changing one segment's fill leaves
            // the others unchanged.
            GradientDrawable mGradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.black_shape_customed).mutate();
            initGradientDrawableProperty(mGradientDrawable, i);
            gradientDrawableList.add(mGradientDrawable);
            mTextView.setBackground(mGradientDrawable);
            mTextView.setOnClickListener(this);
            addView(mTextView);
        }
    }

    /**
     * 初始化GradientDrawable属性
     */
    private void initGradientDrawableProperty(GradientDrawable gradientDrawable, int index) {
        // Every segment starts unselected, with a stroke in the selected colour.
        gradientDrawable.setColor(unselectedBackground);
        gradientDrawable.setStroke(getResources().
                getDimensionPixelOffset(R.dimen.segments_button_outline_width), selectedBackground);
        // The radii array holds x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The first segment rounds only its left corners and the last only
        // its right corners, while middle segments keep the resource's own corners. With one
        // segment only the first branch runs.
        if (index == 0) {
            gradientDrawable.setCornerRadii(new float[]{minCornerRadius, minCornerRadius, 0, 0, 0, 0, minCornerRadius, minCornerRadius});
        } else if (index == showNumber - 1) {
            gradientDrawable.setCornerRadii(new float[]{0, 0, minCornerRadius, minCornerRadius, minCornerRadius, minCornerRadius, 0, 0});
        }
    }

    /**
     * Reads contentList at indexes below showNumber. The setShow methods make this valid by
     * setting showNumber from the list's size.
     */
    private void setTextViewContent() {
        for (int i = 0; i < showNumber; i++) {
            textViewList.get(i).setText(contentList.get(i));
            if (showMode == MODE_SHOW_TEXT) {
                textViewList.get(i).setTextColor(unselectedTextColor);
            }
        }
    }

    /**
     * Picking the index that is already selected does nothing. Otherwise every segment is
     * repainted, with the chosen one selected and the rest unselected. An index of -1 unselects
     * all of them and leaves selectItem unchanged.
     */
    private void selectItem(int item) {
        if (selectItem != item) {
            for (int i = 0; i < textViewList.size(); i++) {
                if (i == item) {
                    setSelected(i);
                } else {
                    setUnselected(i);
                }
            }
        }
    }


    private void setSelected(int item) {
        // Records the index, which getSelectItem and the repeat check in selectItem both read.
        selectItem = item;
        if (showMode == MODE_SHOW_TEXT) {
            textViewList.get(item).setTextColor(selectedTextColor);
        }
        gradientDrawableList.get(item).setColor(selectedBackground);
    }

    private void setUnselected(int item) {
        if (showMode == MODE_SHOW_TEXT) {
            textViewList.get(item).setTextColor(unselectedTextColor);
        }
        gradientDrawableList.get(item).setColor(unselectedBackground);
    }

    /**
     * Adds the texts to those given before and rebuilds one segment view for each.
     */
    public void setShowTexts(List<CharSequence> contentList) {
        this.showMode = MODE_SHOW_TEXT;
        this.contentList.addAll(contentList);
        showNumber = this.contentList.size();
        initButton(context);
        setTextViewContent();
    }

    /**
     * Each icon becomes a one-character string whose character is covered by an ImageSpan, so the
     * TextView draws the icon in its place. Like setShowTexts, it appends to earlier content.
     */
    public void setShowIcons(List<Drawable> contentList) {
        this.showMode = MODE_SHOW_PICTURE;
        String dummy = "r";
        for (int i = 0; i < contentList.size(); i++) {
            SpannableString spannableString = new SpannableString(dummy);
            Drawable drawable = contentList.get(i).mutate();
            // ImageSpan sizes the image from the drawable's bounds, so the bounds are set to its
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannableString.setSpan(imageSpan, 0, dummy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            this.contentList.add(spannableString);
        }
        showNumber = this.contentList.size();
        initButton(context);
        setTextViewContent();
    }


    /**
     * The content list is cleared first, so only the new texts or icons are shown.
     */
    public void updateShowTexts(List<CharSequence> contentList) {
        this.contentList.clear();
        setShowTexts(contentList);
    }

    /**
     * Icon counterpart of updateShowTexts.
     */
    public void updateShowIcons(List<Drawable> contentList) {
        this.contentList.clear();
        setShowIcons(contentList);
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public void onClick(View view) {
        // indexOf matches the clicked view by identity, which gives its position in the row.
        selectItem(textViewList.indexOf(view));
    }
}

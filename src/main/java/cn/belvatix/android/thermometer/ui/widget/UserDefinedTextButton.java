/*
 * A compound button made of a text label, a right-hand icon and a background container, configured
 * from attributes of the UserDefinedTextButton styleable. init inflates the layout into this
 * LinearLayout and looks up the three child views. It then applies text, icon, text color,
 * background, text size and minimum height from the attributes. The public setters later change
 * the text, icon or size, or switch between two preset background and color pairs.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.util.CommonUtil;

public class UserDefinedTextButton extends LinearLayout {

    protected TextView contentTextView;
    protected ImageView iconImageView;
    protected ViewGroup entireContent;


    /**
     * Only this two-argument constructor is defined, so the button cannot be created from a
     * context alone.
     */
    public UserDefinedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.user_defined_text, this);
        contentTextView = (TextView) findViewById(R.id.user_defined_button_content);
        iconImageView = (ImageView) findViewById(R.id.user_defined_button_right_image);
        entireContent = (ViewGroup) findViewById(R.id.user_defined_text_button);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserDefinedTextButton);

        // Attributes are read by position in the styleable, so indices 0 to 5 must keep matching
        // its attribute order.
        String content = ta.getString(0);
        contentTextView.setVisibility(VISIBLE);
        contentTextView.setText(content);

        // A missing icon or background gives resource id 0. Passing 0 to setImageResource or
        // setBackgroundResource leaves that view without an image or background.
        int iconRight = ta.getResourceId(1, 0);
        iconImageView.setImageResource(iconRight);

        int textColor = ta.getResourceId(3, 0);

        contentTextView.setTextColor(CommonUtil.getColor(getContext(), textColor));

        int background = ta.getResourceId(2, 0);
        entireContent.setBackgroundResource(background);

        // The size is read as a dimension in pixels; it is applied only
        // when non-zero.
        int textSize = ta.getDimensionPixelSize(4, 0);
        if (textSize != 0) {
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Like the size, the height is read as a dimension in pixels, and it is 0 when
        // the attribute is missing.
        int buttonHeight = ta.getDimensionPixelSize(5, 0);
        entireContent.setMinimumHeight(buttonHeight);

        // The TypedArray is recycled only after every attribute has been read, and it must not be
        // read after this.
        ta.recycle();
    }

    public void setIconResource(int id) {
        iconImageView.setImageResource(id);
    }

    public void setContent(String content) {
        contentTextView.setText(content);
    }

    public void setContent(String content, Typeface tf) {
        contentTextView.setText(content);
        contentTextView.setTypeface(tf);
    }

    public String getContent() {
        // Text equal to the others string counts as empty: if the label shows exactly that string
        // the result is "", and any other text is returned as it is.
        return !contentTextView.getText().toString().equals(getContext().getString(R.string.others)) ? contentTextView.getText().toString() : "";
    }

    /**
     * Pairs the filled background with the semi-transparent white text; setNoContentBackground is
     * the counterpart with the other background and the status color.
     */
    public void setContentBackground() {
        entireContent.setBackgroundResource(R.drawable.user_defined_text_background);
        contentTextView.setTextColor(CommonUtil.getColor(getContext(), R.color.white_transparent_cc));

    }

    public void setNoContentBackground() {
        entireContent.setBackgroundResource(R.drawable.user_defined_additional_text_background);
        contentTextView.setTextColor(CommonUtil.getColor(getContext(), R.color.body_status_content_color));
    }

    /**
     * The XML size is applied in pixels, but this takes the size in scaled pixels, the default
     * unit of TextView.
     */
    public void setTextSize(float size) {
        contentTextView.setTextSize(size);
    }



}

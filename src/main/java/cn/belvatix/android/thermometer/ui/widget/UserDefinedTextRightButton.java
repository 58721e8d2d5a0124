/*
 * The same label, icon and background button as UserDefinedTextButton, but inflated from the
 * right-variant layout while reading the same styleable. Its init applies only the text, icon,
 * text color and background attributes. The text size and height attributes are ignored, and there
 * is no setTextSize.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import com.basic.util.CommonUtil;

public class UserDefinedTextRightButton extends LinearLayout {
    protected TextView contentTextView;
    protected ImageView iconImageView;
    protected ViewGroup entireContent;


    public UserDefinedTextRightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.user_defined_text_right, this);
        contentTextView = (TextView) findViewById(R.id.user_defined_button_content);
        iconImageView = (ImageView) findViewById(R.id.user_defined_button_right_image);
        entireContent = (ViewGroup) findViewById(R.id.user_defined_text_button);

        // Indices 0 to 3 follow the order of the shared UserDefinedTextButton styleable, so that
        // styleable's attribute order must stay the same for both classes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserDefinedTextButton);

        String content = ta.getString(0);
        contentTextView.setVisibility(VISIBLE);
        contentTextView.setText(content);

        // An absent icon or background attribute yields id 0, which clears the image or background
        // instead of failing.
        int iconRight = ta.getResourceId(1, 0);
        iconImageView.setImageResource(iconRight);

        int textColor = ta.getResourceId(3, 0);

        contentTextView.setTextColor(CommonUtil.getColor(getContext(), textColor));

        int background = ta.getResourceId(2, 0);
        entireContent.setBackgroundResource(background);

        // Recycled after the last read, so the array must not be used after this.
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

        // Returns "" when the label is exactly the others string, and the label text otherwise.
        return !contentTextView.getText().toString().equals(getContext().getString(R.string.others)) ? contentTextView.getText().toString() : "";
    }

    public void setContentBackground() {
        entireContent.setBackgroundResource(R.drawable.user_defined_text_background);
        contentTextView.setTextColor(CommonUtil.getColor(getContext(), R.color.white_transparent_cc));

    }

    /**
     * Switches to the additional-text background with the status content color;
     * setContentBackground switches back to the filled look.
     */
    public void setNoContentBackground() {
        entireContent.setBackgroundResource(R.drawable.user_defined_additional_text_background);
        contentTextView.setTextColor(CommonUtil.getColor(getContext(), R.color.body_status_content_color));
    }
}

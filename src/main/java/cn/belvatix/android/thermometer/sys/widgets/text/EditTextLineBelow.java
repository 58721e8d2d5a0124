/*
 * An EditText with no background that draws a one-pixel underline and switches line, text and hint
 * colours among three sets: default, selected and error. Colours come from XML attributes with
 * resource fallbacks, and are applied as a set by setColor, setFocus or setError, which share one
 * Paint that onDraw uses for the line. Callers choose the state: setFocus toggles between selected
 * and default, and setError holds until setFocus is called again.
 */
package cn.belvatix.android.thermometer.sys.widgets.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

public class EditTextLineBelow extends EditText {
    /**
     * Stroke paint for the underline; its colour is the current state's line colour.
     */
    protected final Paint paint = new Paint();
    protected int lineColorDefault;
    protected int textColorDefault;
    protected int textHintColorDefault;
    protected int lineColorSelected;
    protected int textColorSelected;
    protected int textHintColorSelected;
    protected int lineColorError;
    protected int textColorError;
    protected int textHintColorError;
    protected boolean showLine = true;


    public EditTextLineBelow(Context context) {
        super(context);
        initView(context, null);
    }

    public EditTextLineBelow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * Without attrs, as from the one-argument constructor, every colour stays 0, which is fully
     * transparent.
     */
    protected void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextLineBelow);
            lineColorDefault = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_line_color_default, CommonUtil.getColor(context, R.color.white_transparent_a0));
            textColorDefault = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_text_color_default, CommonUtil.getColor(context, R.color.white_transparent_a0));
            textHintColorDefault = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_text_hint_color_default, CommonUtil.getColor(context, R.color.white_transparent_a0));
            lineColorSelected = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_line_color_selected, CommonUtil.getColor(context, R.color.white_transparent_cc));
            textColorSelected = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_text_color_selected, CommonUtil.getColor(context, R.color.white_transparent_cc));
            textHintColorSelected = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_text_hint_color_selected, CommonUtil.getColor(context, R.color.white_transparent_cc));
            lineColorError = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_line_color_error, CommonUtil.getColor(context, R.color.error));
            textColorError = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_text_color_error, CommonUtil.getColor(context, R.color.white_transparent_cc));
            textHintColorError = ta.getColor(R.styleable.EditTextLineBelow_edit_text_line_below_text_hint_color_error, CommonUtil.getColor(context, R.color.white_transparent_cc));
            ta.recycle();
        }

        // Stroke style so drawLine renders a line of the paint's width.
        paint.setStyle(Paint.Style.STROKE);// 设置填充样式
        setColor(lineColorDefault, textColorDefault, textHintColorDefault);
        // Bottom padding of 10 pixels keeps the text off the underline drawn at the bottom edge.
        setPadding(0, 0, 0, 10);
        // Clears the default background so only the custom underline remains.
        setBackgroundResource(0);
        CommonUtil.setTextCursorDrawable(this, 0);
    }

    /**
     * Applies one colour set at once; the line colour is used on the next onDraw.
     */
    protected void setColor(int lineColor, int textColor, int textHintColor) {
        paint.setColor(lineColor);// 画笔颜色
        setTextColor(textColor);
        setHintTextColor(textHintColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            // The line sits on the last pixel row; e.g. a view 48 pixels high draws it at y 47
            // from x 0 to width minus 1.
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }

    /**
     * invalidate is needed because only the paint changes for the line, and onDraw reads it.
     */
    public void setFocus(boolean hasFocus) {
        if (hasFocus) {//键盘弹起，选中文本框
            paint.setColor(lineColorSelected);// 画笔颜色
            setTextColor(textColorSelected);//输入颜色
            setHintTextColor(textHintColorSelected);
        } else {//键盘收回
            paint.setColor(lineColorDefault);// 画笔颜色
            setTextColor(textColorDefault);//输入颜色
            setHintTextColor(textHintColorDefault);
        }

        invalidate();
    }

    /**
     * Error colours stay until setFocus picks the selected or default set.
     */
    public void setError() {
        setTextColor(textColorError);
        setHintTextColor(textHintColorError);
        paint.setColor(lineColorError);// 画笔颜色
        invalidate();
    }

    /**
     * Hiding the line also disables the view, and showing it enables it; the line changes on the
     * next redraw.
     */
    public void showLine(boolean b) {
        showLine = b;
        setEnabled(b);
    }

    /**
     * 禁止编辑
     */
    public void disEditable() {
        // Clickable but not focusable in touch mode, so a tap goes to click handling instead of
        // focusing the field; setFocus(false) first resets to default colours.
        setClickable(true);
        setFocus(false);
        setFocusableInTouchMode(false);
    }

    public int getLineColorDefault() {
        return lineColorDefault;
    }

    /**
     * Changing a stored colour repaints nothing; it takes effect the next time setFocus or
     * setError picks that set.
     */
    public void setLineColorDefault(int lineColorDefault) {
        this.lineColorDefault = lineColorDefault;
    }

    public int getTextColorDefault() {
        return textColorDefault;
    }

    public void setTextColorDefault(int textColorDefault) {
        this.textColorDefault = textColorDefault;
    }

    public int getTextHintColorDefault() {
        return textHintColorDefault;
    }

    public void setTextHintColorDefault(int textHintColorDefault) {
        this.textHintColorDefault = textHintColorDefault;
    }

    public int getLineColorSelected() {
        return lineColorSelected;
    }

    public void setLineColorSelected(int lineColorSelected) {
        this.lineColorSelected = lineColorSelected;
    }

    public int getTextColorSelected() {
        return textColorSelected;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public int getTextHintColorSelected() {
        return textHintColorSelected;
    }

    public void setTextHintColorSelected(int textHintColorSelected) {
        this.textHintColorSelected = textHintColorSelected;
    }

    public int getLineColorError() {
        return lineColorError;
    }

    public void setLineColorError(int lineColorError) {
        this.lineColorError = lineColorError;
    }

    public int getTextColorError() {
        return textColorError;
    }

    public void setTextColorError(int textColorError) {
        this.textColorError = textColorError;
    }

    public int getTextHintColorError() {
        return textHintColorError;
    }

    public void setTextHintColorError(int textHintColorError) {
        this.textHintColorError = textHintColorError;
    }

    public boolean isShowLine() {
        return showLine;
    }

    /**
     * Unlike showLine(boolean), this changes only the flag and leaves the enabled state alone.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}

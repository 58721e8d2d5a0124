/*
 * A non-editable variant of the underlined field that uses dark default colours and draws a
 * drop-down icon at the right end, above the line. Editing is turned off during construction
 * through disEditable.
 */
package cn.belvatix.android.thermometer.sys.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

public class TextViewLineBelow extends EditTextLineBelow {

    protected Bitmap rightIcon;

    public TextViewLineBelow(Context context) {
        super(context);
    }

    public TextViewLineBelow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // Runs from the parent constructor after the attributes are read, so these defaults
        // override any XML default colours while selected and error colours from XML remain.
        super.initView(context, attrs);
        lineColorDefault = CommonUtil.getColor(context, R.color.black_transparent_87);
        textColorDefault = CommonUtil.getColor(context, R.color.black_transparent_87);
        textHintColorDefault = CommonUtil.getColor(context, R.color.black_transparent_30);
        setColor(lineColorDefault, textColorDefault, textHintColorDefault);
        rightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_remind_btn_pull_down);

        disEditable();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            // The icon sits flush right with its bottom 15 pixels above the view's bottom; e.g.
            // height 60 and icon height 20 give y 25.
            canvas.drawBitmap(rightIcon, getWidth() - rightIcon.getWidth(), getHeight() - rightIcon.getHeight() - 15, null);
        }
    }
}

/*
 * Returns the text of one laid-out line by reading that line's start and end offsets from the
 * view's Layout.
 */
package cn.belvatix.android.thermometer.sys.widgets.text;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that hands out the text of each laid-out line, so a caller can shorten the text to
 * fit a number of lines.
 */
public class MTextView extends TextView {

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }

    public String getLine(int line) {
        // getLayout is null until the view has been laid out, and line must be below the layout's
        // line count.
        Layout layout = getLayout();
        return getText().subSequence(layout.getLineStart(line), layout.getLineEnd(line)).toString();
    }
}

// Stand-in for anylife.scrolltextview.AutoScrollTextView: a one-line TextView whose text runs as a marquee.
package anylife.scrolltextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoScrollTextView extends TextView {

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        // The marquee runs only while the view is selected.
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}

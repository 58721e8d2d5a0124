/*
 * A RelativeLayout that inflates an icon and a text view and paints a filled circle behind them.
 * The circle's colour follows touch: init registers the view as its own touch listener. A press
 * switches paintColor to the pressed colour, and release, cancel or outside restores the normal
 * colour, each followed by a redraw. The setData overloads replace both colours and reset the
 * current one to normal.
 */
package cn.belvatix.android.thermometer.sys.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BelvatixCircleView extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = "BelvatixCircleView";

    protected TextView textView;

    /**
     * init sets defaults of white for normal and black for pressed until a setData call replaces
     * them.
     */
    protected int bgNormalColor;
    protected int bgPressedColor;

    private Paint paint;
    protected ImageView icon;
    /**
     * The colour used by the next onDraw. It is always one of the two background colours and is
     * swapped by onTouch.
     */
    private int paintColor;
    protected ViewGroup layout ;

    public BelvatixCircleView(Context context) {
        super(context);
        init();
    }

    public BelvatixCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BelvatixCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Passing this as root attaches the inflated children directly to this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.belvatix_circle_view, this);
        bgNormalColor = Color.WHITE;
        bgPressedColor = Color.BLACK;
        icon = (ImageView) findViewById(R.id.belvatix_circle_view_icon);
        textView = (TextView) findViewById(R.id.belvatix_circle_view_text);
        layout = (ViewGroup) findViewById(R.id.belvatix_circle_view_layout);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paintColor = bgNormalColor;
        // 启用onDraw绘制
        setWillNotDraw(false);
        // If a caller later sets another touch listener, it replaces this one and the press colour
        // no longer changes.
        setOnTouchListener(this);
    }
    
    public void setCirclePadding(int padding){
        // The padding goes on the inner layout, which shrinks the content inside the circle
        // without changing the circle.
        layout.setPadding(padding, padding, padding, padding);
    }

    public void setRes(@DrawableRes int res){
        icon.setImageResource(res);
        invalidate();
    }

    /**
     * With one colour, pressed equals normal, so touching causes no visible change.
     */
    public void setData(@ColorInt int bgNormal) {
        this.bgNormalColor = bgNormal;
        this.bgPressedColor = bgNormal;
        this.paintColor = bgNormal;
        invalidate();
    }

    public void setData(@ColorInt int bgNormal, @ColorInt int bgPressed, @DrawableRes int res) {
        icon.setImageResource(res);
        this.bgNormalColor = bgNormal;
        this.bgPressedColor = bgPressed;
        this.paintColor = bgNormal;
        invalidate();
    }

    public void setData(@ColorInt int bgNormal, @ColorInt int bgPressed) {
        this.bgNormalColor = bgNormal;
        this.bgPressedColor = bgPressed;
        this.paintColor = bgNormal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(paintColor);
        // The radius comes from the width only; for example, a width of 120 gives a circle centred
        // at (60,60) with radius 60, whatever the height.
        int r = getWidth() / 2;
        // The children are drawn later by dispatchDraw, so they appear on top of this circle.
        canvas.drawCircle(r, r, r, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paintColor = bgPressedColor;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                paintColor = bgNormalColor;
                invalidate();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // listeners still run.
        return false;
    }
}

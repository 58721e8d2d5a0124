/*
 * Draws a filled circle in the error colour over whatever the ImageView draws, sized to the view.
 */
package cn.belvatix.android.thermometer.sys.widgets.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.sys.widgets.R;

import com.basic.util.CommonUtil;

/**
 * 红点: an unread badge, drawn as a red dot filling the view.
 */
public class RedPointImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(CommonUtil.getColor(context, R.color.error));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so a 20 by 30 view gets a 20 px dot at its centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}

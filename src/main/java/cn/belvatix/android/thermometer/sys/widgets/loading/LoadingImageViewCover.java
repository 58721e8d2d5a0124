/*
 * Draws a cover bitmap over the normal image, clipped to a pie slice that opens from startAngle by
 * currentDisAngle degrees. Each onDraw paints the masked cover and then calls refresh, which
 * widens the sweep by a step and invalidates again, so the slice animates for as long as loading
 * is true. start sets the angles, step and repeat count and begins the cycle; stop and clear end
 * it. setDisAngle lets chosen ranges of the sweep use their own step size.
 */
package cn.belvatix.android.thermometer.sys.widgets.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.sys.widgets.R;
import cn.belvatix.be.exception.BelvatixException;

import com.basic.util.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 对图片进行扇形剪切
 */

public class LoadingImageViewCover extends ImageView {


    public LoadingImageViewCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public LoadingImageViewCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Current sweep in degrees, running from 0 toward endDisAngle.
     */
    protected float currentDisAngle;
    protected boolean loading;
    /**
     * Number of full sweeps before stopping; any value of 0 or below keeps the sweep looping with
     * no end.
     */
    private int repeat;
    protected int currentTime;
    private float startAngle;
    protected float endDisAngle;
    private float disAngle;
    /**
     * Step sizes for sweep ranges, used in place of the start step while the sweep lies inside a
     * range.
     */
    private Map<Section, Float> disAngleMap = new HashMap<>();
    private Bitmap bmp;
    private Callback callback;

    private void initView(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingImageViewCover);
        int cover = ta.getResourceId(R.styleable.LoadingImageViewCover_cover, 0);
        ta.recycle();
        // With no cover attribute, bmp stays null, and every onDraw only prints the exception.
        if(cover > 0) {
            this.bmp = BitmapFactory.decodeResource(getContext().getResources(), cover);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The mask is drawn at the view's top-left at the bitmap's own size, whatever the
            // image's scale type.
            canvas.drawBitmap(getMaskBmp(), 0, 0, null);
        } catch (BelvatixException e) {
            e.printStackTrace();
        }
        // Called after drawing, so each frame schedules the next one for as long as loading holds.
        refresh();
    }

    private Bitmap getMaskBmp() throws BelvatixException {
        if(bmp == null){
            throw new BelvatixException("cover resource id is null");
        }
        Bitmap maskBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBmp);
        canvas.drawBitmap(bmp, 0, 0, null);
        Paint paint = new Paint();
        // DST_IN keeps the cover's pixels only where the arc bitmap is opaque, so the cover shows
        // inside the slice only.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(createArc(), 0, 0, paint);
        return maskBmp;
    }


    private Bitmap createArc() {
        Bitmap maskBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBmp);
        Paint paint = new Paint();
        // The oval reaches half a size beyond each edge, so the slice covers the corners. For a
        // 100x100 bitmap it is (-50,-50,150,150), with radius 100, which exceeds the distance of
        // about 70.7 from the center to a corner.
        RectF oval = new RectF(-bmp.getWidth() / 2, -bmp.getHeight() / 2, bmp.getWidth() + bmp.getWidth() / 2, bmp.getHeight() + bmp.getHeight() / 2);
        // useCenter true draws a wedge to the center. Angles are in degrees, going clockwise from
        // the 3 o'clock position.
        canvas.drawArc(oval, startAngle, currentDisAngle, true, paint);
        return maskBmp;
    }

    protected void refresh() {
        if (loading) {
            // The first matching range in HashMap order wins. Section keys compare by identity.
            // When no range matches, disAngle keeps whatever step it was last given.
            for(Object obj : disAngleMap.keySet()) {
                if(obj instanceof Section) {
                     Section section = (Section)obj;
                    if(currentDisAngle >= section.getStart() && currentDisAngle < section.getEnd()) {
                        disAngle = disAngleMap.get(section);
                        break;
                    }
                }
            }

            // Example with end 360, step 10 and repeat 2: after 36 frames the sweep reaches 360
            // and wraps to 0. At the second arrival currentTime equals 2, so the sweep is clamped
            // to 360, stopped, and the callback gets true.
            currentDisAngle += disAngle;
            if (currentDisAngle >= endDisAngle) {
                if (repeat > 0) {
                    currentTime++;
                    if (currentTime == repeat) {
                        currentDisAngle = endDisAngle;
                        stop();
                        if (callback != null) {
                            callback.doCallback(true, null);
                        }
                        return;
                    }
                }
                // Subtracting keeps the overshoot; for example 355 + 10 gives 365, which wraps to
                // 5.
                currentDisAngle -= endDisAngle;
            }
            this.invalidate();
        }
    }

    /**
     * 开始刷新
     *
     * @param: startAngle   开始角度
     * @param: endDisAngle  结束角度值
     * @param: disAngle     每次刷新的距离
     * @param: repeat       循环次数 -1为无限循环
     * @param: callback     回调
     */
    public void start(float startAngle, float endDisAngle, float disAngle, int repeat, Callback callback) {
        this.startAngle = startAngle;
        this.endDisAngle = endDisAngle;
        this.disAngle = disAngle;
        this.repeat = repeat;
        this.currentTime = 0;
        this.currentDisAngle = 0;
        this.loading = true;
        this.callback = callback;
        this.invalidate();
    }

    public void stop() {
        this.loading = false;
    }

    /**
     * 取消
     * @param: last 最后保留的位置的位置
     */
    public void clear(float last) {
        // The final invalidate draws the slice fixed at last, and refresh then does nothing
        // because loading is false.
        this.currentDisAngle = last;
        this.loading = false;
        this.invalidate();
    }

    /**
     * Section is an inner class, so keys are built from a view instance, and each one is matched
     * by identity.
     */
    public void setDisAngle(Section section, float disAngle) {
        this.disAngleMap.put(section, disAngle);
    }


    public class Section {
        private float start;
        private float end;
        public Section(float start, float end) {
            this.start = start;
            this.end = end;
        }

        public float getStart() {
            return this.start;
        }

        public float getEnd() {
            return this.end;
        }
    }
}

/*
 * Turns an ImageView into a square cropper. init decodes the file at a reduced sample size, sets
 * MATRIX scaling and installs this object as the touch listener. Each size change of the view runs
 * fitFrame, which draws the frame into the view overlay and resets matrix to cover the frame.
 * onTouch edits that same matrix, and getBitmap redraws the bitmap with it onto a canvas shifted
 * to the frame, so the output matches what shows inside the frame.
 */
package cn.belvatix.android.thermometer.sys.widgets.imageview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片: shows the picture in an ImageView under a square frame in its middle; one finger
 * moves the picture, two fingers scale it. getBitmap and getBytes give what lies in the frame.
 */
public class ClipPicture implements View.OnTouchListener {

    private static final int OUTPUT_SIZE = 480;

    private ImageView srcPic;
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels; display, gestures and getBitmap all share it, so the crop
     * follows every gesture.
     */
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    /**
     * The finger distance at the previous pinch step, which is the base for the next scale ratio.
     */
    private float lastSpacing;

    public ClipPicture() {
    }

    public void init(Activity activity, ImageView srcPic, String picPath) {
        this.srcPic = srcPic;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        // Decodes at no more than about twice the screen width.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Example: a 4000 px wide photo on a 1080 px screen gives 4000 / 2160 = 1, so no
        // subsampling; a 5000 px one gives 2, which halves each side. The decoder may round this
        // down to a power of two.
        options.inSampleSize = Math.max(1, options.outWidth / (2 * screenWidth));
        options.inJustDecodeBounds = false;
        bitmap = picPath == null ? null : BitmapFactory.decodeFile(picPath, options);
        srcPic.setScaleType(ImageView.ScaleType.MATRIX);
        srcPic.setImageBitmap(bitmap);
        srcPic.setOnTouchListener(this);
        srcPic.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in size refits, since a pure move leaves the frame and the scale
                // unchanged; the first layout counts as a change from 0 by 0.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    fitFrame();
                }
            }
        });
    }

    private int frameSize() {
        // The frame is the largest square that fits the view, e.g. 1080 for a 1080 by 1600 view.
        return Math.min(srcPic.getWidth(), srcPic.getHeight());
    }

    private int frameLeft() {
        // Centres the square: for a 1080 by 1600 view, frameLeft is 0 and frameTop is 260.
        return (srcPic.getWidth() - frameSize()) / 2;
    }

    private int frameTop() {
        return (srcPic.getHeight() - frameSize()) / 2;
    }

    /**
     * Scales the picture to cover the frame, centres it there and outlines the frame.
     */
    private void fitFrame() {
        ShapeDrawable frame = new ShapeDrawable(new RectShape());
        frame.getPaint().setColor(Color.WHITE);
        frame.getPaint().setStyle(Paint.Style.STROKE);
        frame.getPaint().setStrokeWidth(2);
        frame.setBounds(frameLeft(), frameTop(), frameLeft() + frameSize(), frameTop() + frameSize());
        srcPic.getOverlay().clear();
        srcPic.getOverlay().add(frame);
        if (bitmap == null) {
            return;
        }
        // Scaling by the shorter side makes the picture cover the frame: a 2000 by 1000 bitmap in
        // a 1080 frame gets scale 1.08 and becomes 2160 by 1080.
        float scale = (float) frameSize() / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled picture on the view centre, which is also the frame centre, so the
        // longer side overflows evenly on both ends.
        matrix.postTranslate((srcPic.getWidth() - bitmap.getWidth() * scale) / 2, (srcPic.getHeight() - bitmap.getHeight() * scale) / 2);
        srcPic.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the picture from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // The ratio of new to old spacing: fingers moving from 100 to 150 px apart
                    // scale the picture by 1.5 about their midpoint.
                    float scale = spacing / lastSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                srcPic.setImageMatrix(matrix);
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * The framed part as a square of at most OUTPUT_SIZE px, or null without a picture.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Caps the output at OUTPUT_SIZE: a 1080 frame gives 480, and the ratio 480 / 1080 shrinks
        // the canvas so the whole frame fits.
        int size = Math.min(frameSize(), OUTPUT_SIZE);
        Bitmap clip = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clip);
        // White fills any part of the frame the picture no longer covers after a drag or a shrink.
        canvas.drawColor(Color.WHITE);
        float ratio = (float) size / frameSize();
        canvas.scale(ratio, ratio);
        // Translating by the frame corner puts that corner at the canvas origin, and the scale set
        // before applies on top of it.
        canvas.translate(-frameLeft(), -frameTop());
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return clip;
    }

    public byte[] getBytes() {
        Bitmap clip = getBitmap();
        if (clip == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

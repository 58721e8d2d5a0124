/*
 * An abstract base for onboarding pages. Each constructor calls the subclass's initView, and the
 * subclass registers its fading views through initAlphaViews. setImageAlpha applies a pager-driven
 * alpha to those views. Once alpha drops below 0.1 they are zeroed and further updates are ignored
 * until showAnimation enables them again.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GuidePageBase extends RelativeLayout {
    /**
     * True while alpha updates are allowed. It becomes false once the views have been zeroed, and
     * showAnimation or initAlphaViews sets it true again.
     */
    private boolean showFlag;
    protected Animation titleAnimation;

    /**
     * Field initializers of this class run before its constructor bodies, so the list exists when
     * initView adds to it. Fields of a subclass are not yet initialized at that point.
     */
    protected final List<View> alphaViews = new ArrayList<>();

    public GuidePageBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public GuidePageBase(Context context) {
        super(context);
        initView(context);
    }

    public GuidePageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initAlphaViews(View... views) {
        Collections.addAll(alphaViews, views);
        showFlag = true;
        // showFlag is set true first so this call takes effect. Because 0 is below 0.1, it zeroes
        // the views and leaves showFlag false.
        setImageAlpha(0.0f);
    }

    protected abstract void initView(Context context);
    public abstract void setFont(Typeface tf);

    public void showAnimation(){
        showFlag = true;
        setImageAlpha(1.0f);
    }
    public abstract void stopAnimation();

    /*
     * 回收ImageView占用的图片内存
     */
    public abstract void recycleImages();

    public void setImageAlpha(float alpha){
        if (showFlag) {//已隐藏后不再重复遍历设置透明度，直到再次showAnimation
            // For example, alpha 0.05 zeroes every view and locks further updates, while alpha 0.4
            // sets every view to 0.4 and leaves updates open.
            if (alpha < 0.1){
                showFlag = false;
                for (View view: alphaViews) {
                    view.setAlpha(0);
                }
            } else {
                for (View v: alphaViews) {
                    v.setAlpha(alpha);
                }
            }
        }
    }
}

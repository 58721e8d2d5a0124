/*
 * Draws a Button over a mutated copy of a shape drawable that is filled with one colour, and
 * shades it by alpha according to its enabled and pressed state. The constructor loads the
 * drawable and reads the XML attributes into the colour, radius and per-mode alpha fields. It then
 * installs the drawable as the background, and from then on the setEnabled and setPressed
 * overrides change the alphas. The light, dark and other modes differ only in their default text
 * colour, because their alpha constants are equal. Every state change resets both the view alpha
 * and the background alpha from these fields.
 */
package cn.belvatix.android.thermometer.sys.widgets.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.sys.widgets.R;

/**
 * 填充按钮
 */

@SuppressWarnings("unused")
public class BelvatixFillButton extends Button implements View.OnClickListener{

    private static final int DEFAULT_FILL_BACKGROUND = Color.WHITE;
    private static final int LIGHT_DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int DARK_DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int OTHER_DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final float LIGHT_ENABLE_TEXT_ALPHA = 1.0f;
    private static final float DARK_ENABLE_TEXT_ALPHA = 1.0f;
    private static final float OTHER_ENABLE_TEXT_ALPHA = 1.0f;
    private static final float LIGHT_DISABLED_TEXT_ALPHA = 0.30f;
    private static final float DARK_DISABLED_TEXT_ALPHA = 0.30f;
    private static final float OTHER_DISABLED_TEXT_ALPHA = 0.30f;
    private static final float LIGHT_NORMAL_BACKGROUND_ALPHA = 1.0f;
    private static final float DARK_NORMAL_BACKGROUND_ALPHA = 1.0f;
    private static final float OTHER_NORMAL_BACKGROUND_ALPHA = 1.0f;
    private static final float LIGHT_PRESSED_BACKGROUND_ALPHA = 0.70f;
    private static final float DARK_PRESSED_BACKGROUND_ALPHA = 0.70f;
    private static final float OTHER_PRESSED_BACKGROUND_ALPHA = 0.7f;
    private static final float LIGHT_DISABLED_BACKGROUND_ALPHA = 0.54f;
    private static final float DARK_DISABLED_BACKGROUND_ALPHA = 0.54f;
    private static final float OTHER_DISABLED_BACKGROUND_ALPHA = 0.54f;
    private static final String TAG = "StandardFillButton";
    private static final int UNDEFINE = -1;
    /**
     * Values of the backgroundMode attribute. Light, -1, is used when the attribute is absent.
     */
    public static final int MODE_DARK = 0;
    public static final int MODE_LIGHT = -1;
    public static final int MODE_OTHER = 1;
    /**
     * Assigned in the constructor. While it is null, setEnabled only forwards to the parent.
     */
    private GradientDrawable mGradientDrawable;
    private int mTextColor;
    private int mCornerRadius;
    private int mFillColor;
    private float mEnableTextAlpha;
    private float mDisabledTextAlpha;
    private float mNormalBackgroundAlpha;
    private float mPressedBackgroundAlpha;
    private float mDisabledBackgroundAlpha;

    public BelvatixFillButton(Context context) {
        this(context, null);
    }

    public BelvatixFillButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelvatixFillButton(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // mutate keeps this button's colour, radius and alpha changes from reaching other
        // drawables loaded from the same resource.
        mGradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.black_shape_customed).mutate();
        // Must run after the drawable exists, since parseAttrs writes the radius and fill colour
        // into it.
        parseAttrs(context, attrs, defStyleAttrs);
        setOnClickListener(this);
        // Installed after parsing, so getBackground in the environment methods returns this
        // drawable.
        setBackground(mGradientDrawable);
        // A state given in XML reached setEnabled before the fields were set; it is applied now.
        setEnabled(isEnabled());
    }

    private void parseAttrs(Context context, AttributeSet attrs, int defStyleAttrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BelvatixFillButton, defStyleAttrs, 0);
        // The default is white, the same value that setMode treats as unset. So a missing
        // attribute and an explicit white text colour both end up as the mode's default colour.
        mTextColor = typedArray.getColor(R.styleable.BelvatixFillButton_belvatixFillButton_customTextColor, DEFAULT_FILL_BACKGROUND);
        mFillColor = typedArray.getColor(R.styleable.BelvatixFillButton_belvatixFillButton_fillBackground, DEFAULT_FILL_BACKGROUND);
        // Falls back to the minimum radius dimension resource when the attribute is absent.
        mCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.BelvatixFillButton_belvatixFillButton_cornerRadius,
                getResources().getDimensionPixelOffset(R.dimen.fill_button_min_corner_radius));
        int buttonMode = typedArray.getInteger(R.styleable.BelvatixFillButton_belvatixFillButton_backgroundMode, MODE_LIGHT);
        setMode(buttonMode);
        setGradientDrawable();
        typedArray.recycle();
    }

    /**
     * Picks the text colour and the three state alphas for a mode, then applies the text colour. A
     * value other than the three mode constants matches no case, which leaves every alpha field at
     * its initial 0 and the text colour as parsed.
     */
    private void setMode(int mode) {
        switch (mode) {
            case MODE_LIGHT:
                if(mTextColor == DEFAULT_FILL_BACKGROUND){
                    mTextColor = LIGHT_DEFAULT_TEXT_COLOR;
                }
                mEnableTextAlpha = LIGHT_ENABLE_TEXT_ALPHA;
                mDisabledTextAlpha = LIGHT_DISABLED_TEXT_ALPHA;
                mNormalBackgroundAlpha = LIGHT_NORMAL_BACKGROUND_ALPHA;
                mPressedBackgroundAlpha = LIGHT_PRESSED_BACKGROUND_ALPHA;
                mDisabledBackgroundAlpha = LIGHT_DISABLED_BACKGROUND_ALPHA;
                break;
            case MODE_DARK:
                if(mTextColor == DEFAULT_FILL_BACKGROUND){
                    mTextColor = DARK_DEFAULT_TEXT_COLOR;
                }
                mEnableTextAlpha = DARK_ENABLE_TEXT_ALPHA;
                mDisabledTextAlpha = DARK_DISABLED_TEXT_ALPHA;
                mNormalBackgroundAlpha = DARK_NORMAL_BACKGROUND_ALPHA;
                mPressedBackgroundAlpha = DARK_PRESSED_BACKGROUND_ALPHA;
                mDisabledBackgroundAlpha = DARK_DISABLED_BACKGROUND_ALPHA;
                break;
            case MODE_OTHER:
                if(mTextColor == DEFAULT_FILL_BACKGROUND){
                    mTextColor = OTHER_DEFAULT_TEXT_COLOR;
                }
                mEnableTextAlpha = OTHER_ENABLE_TEXT_ALPHA;
                mDisabledTextAlpha = OTHER_DISABLED_TEXT_ALPHA;
                mNormalBackgroundAlpha = OTHER_NORMAL_BACKGROUND_ALPHA;
                mPressedBackgroundAlpha = OTHER_PRESSED_BACKGROUND_ALPHA;
                mDisabledBackgroundAlpha = OTHER_DISABLED_BACKGROUND_ALPHA;
                break;
        }
        setTextColor(mTextColor);
    }

    private void setGradientDrawable() {
        mGradientDrawable.setCornerRadius(mCornerRadius);
        mGradientDrawable.setColor(mFillColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mGradientDrawable == null) {
            // Called from the parent constructor, before the drawable and alphas exist.
            return;
        }
        if (enabled) {
            setNormalEnvironment();
        } else {
            setDisabledEnvironment();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setPressedEnvironment();
        } else {
            setNormalEnvironment();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        int minHeight = getResources().getDimensionPixelOffset(R.dimen.fill_button_min_height);
        int minWidth = getResources().getDimensionPixelOffset(R.dimen.fill_button_min_width);
        if (measuredWidth < minWidth) {
            measuredWidth = minWidth;
        }
        int widthSpecLimit = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.getMode(widthMeasureSpec));
        if (measuredHeight < minHeight) {
            measuredHeight = minHeight;
        }
        int heightSpecLimit = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthSpecLimit, heightSpecLimit);
    }


    /**
     * The view alpha covers the text and the background together, and the drawable's own alpha
     * multiplies with it. In the normal state the view alpha is 1.0 and the background alpha is
     * 255.
     */
    private void setNormalEnvironment() {
        setAlpha(mEnableTextAlpha);
        getBackground().setAlpha(alphaFloat2Int(mNormalBackgroundAlpha));
    }

    /**
     * Keeps the text fully opaque and lowers only the background: 0.70 × 255 = 178.5, truncated to
     * 178.
     */
    private void setPressedEnvironment() {
        setAlpha(mEnableTextAlpha);
        getBackground().setAlpha(alphaFloat2Int(mPressedBackgroundAlpha));
    }

    /**
     * The view alpha of 0.30 also dims the background, which additionally draws at 0.54 × 255 →
     * 137. The background therefore appears at about 0.30 × 137/255 ≈ 0.16 of full opacity.
     */
    private void setDisabledEnvironment() {
        setAlpha(mDisabledTextAlpha);
        getBackground().setAlpha(alphaFloat2Int(mDisabledBackgroundAlpha));
    }

    /**
     * Truncates rather than rounds, so 1.0 gives 255 and 0.30 gives 76.
     */
    private int alphaFloat2Int(float alpha) {
        return (int) (alpha * 255);
    }


    @Override
    public void onClick(View v) {

    }
}

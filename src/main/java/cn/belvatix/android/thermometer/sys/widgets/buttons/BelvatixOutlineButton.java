/*
 * Draws a Button with a coloured stroke around a mutated shape drawable. After each measure, the
 * corner radius is set to half the measured height. The constructor loads the drawable, reads the
 * mode, text colour and outline colour from XML, installs the drawable and then applies the
 * enabled state. After that, setEnabled and setPressed put one alpha per state onto both the view
 * and its background. The light, dark and other modes differ only in their default text colour.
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
 * 边框按钮
 */

@SuppressWarnings("unused")
public class BelvatixOutlineButton extends Button implements View.OnClickListener{

    /**
     * Values of the backgroundMode attribute. Light is the default when the attribute is absent.
     */
    public static final int MODE_LIGHT = -1;
    public static final int MODE_DARK = 0;
    public static final int MODE_OTHER = 1;
    private static final int LIGHT_DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int OTHER_DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DARK_DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final float LIGHT_DISABLED_ALPHA = 0.30f;
    private static final float DARK_DISABLED_ALPHA = 0.30f;
    private static final float OTHER_DISABLED_ALPHA = 0.30f;
    private static final float LIGHT_PRESSED_ALPHA = 0.70f;
    private static final float DARK_PRESSED_ALPHA = 0.70f;
    private static final float OTHER_PRESSED_ALPHA = 0.7f;
    private static final float LIGHT_NORMAL_ALPHA = 1.0f;
    private static final float DARK_NORMAL_ALPHA = 1.0f;
    private static final float OTHER_NORMAL_ALPHA = 1.0f;
    private static final int UNDEFINED = -1;
    /**
     * Stroke colour used when the outlineBackground attribute is absent.
     */
    private static final int DEFAULT_OUTLINE_BACKGROUND = Color.RED;
    private static final String TAG = "StandardOutlineButton";
    private GradientDrawable gradientDrawable;
    private int color;
    /**
     * True only when the text colour attribute is present. In that case setMode keeps the parsed
     * colour.
     */
    private boolean customColor;
    private float disabledAlpha;
    private float pressedAlpha;
    private float normalAlpha;
    private int outlineColor;

    public BelvatixOutlineButton(Context context) {
        this(context, null);
    }

    public BelvatixOutlineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelvatixOutlineButton(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // mutate keeps the stroke, radius and alpha changes on this button instead of on other
        // drawables from the same resource.
        gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.black_shape_customed).mutate();
        parseAttr(context, attrs, defStyleAttrs);
        setOnClickListener(this);
        setBackground(gradientDrawable);
        // A state given in XML reached setEnabled before the fields were set; it is applied now.
        setEnabled(isEnabled());
    }

    private void parseAttr(Context context, AttributeSet attrs, int defStyleAttrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BelvatixOutlineButton, defStyleAttrs, 0);
        int buttonMode = typedArray.getInteger(R.styleable.BelvatixOutlineButton_belvatixOutlineButton_backgroundMode, MODE_LIGHT);
        // Only a missing text colour becomes the mode's default; an explicit white one stays.
        color = typedArray.getColor(R.styleable.BelvatixOutlineButton_belvatixOutlineButton_customTextColor, UNDEFINED);
        // hasValue decides whether a colour was given, because any int the getter returns could be
        // a real colour.
        customColor = typedArray.hasValue(R.styleable.BelvatixOutlineButton_belvatixOutlineButton_customTextColor);
        outlineColor = typedArray.getColor(R.styleable.BelvatixOutlineButton_belvatixOutlineButton_outlineBackground, DEFAULT_OUTLINE_BACKGROUND);
        // Needs color and customColor to be set first.
        setMode(buttonMode);
        // The stroke width comes from a dimension resource, and setOutlineWidth can replace it
        // later.
        setOutlineColor();
    }

    private void setOutlineColor() {
        gradientDrawable.setStroke(getResources().
                getDimensionPixelOffset(R.dimen.outline_button_default_background_width), outlineColor);
    }

    /**
     * Picks the text colour and the state alphas for a mode, then applies the text colour. An
     * unknown mode matches no case and leaves the alphas at their initial 0.
     */
    private void setMode(int mode) {
        switch (mode) {
            case MODE_LIGHT:
                if(!customColor){
                    color = LIGHT_DEFAULT_TEXT_COLOR;
                }
                normalAlpha = LIGHT_NORMAL_ALPHA;
                pressedAlpha = LIGHT_PRESSED_ALPHA;
                disabledAlpha = LIGHT_DISABLED_ALPHA;
                break;
            case MODE_DARK:
                if(!customColor){
                    color = DARK_DEFAULT_TEXT_COLOR;
                }
                normalAlpha = DARK_NORMAL_ALPHA;
                pressedAlpha = DARK_PRESSED_ALPHA;
                disabledAlpha = DARK_DISABLED_ALPHA;
                break;
            case MODE_OTHER:
                if(!customColor){
                    color = OTHER_DEFAULT_TEXT_COLOR;
                }
                normalAlpha = OTHER_NORMAL_ALPHA;
                pressedAlpha = OTHER_PRESSED_ALPHA;
                disabledAlpha = OTHER_DISABLED_ALPHA;
                break;
        }
        setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (gradientDrawable == null) {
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

    /**
     * Normal is 1.0 for both, so the text and the stroke draw fully opaque.
     */
    private void setNormalEnvironment() {
        setAlpha(normalAlpha);
        getBackground().setAlpha(alphaFloat2Int(normalAlpha));
    }

    /**
     * The same alpha goes to the view and to the background, so the background is dimmed twice:
     * 0.70 × 178/255 ≈ 0.49.
     */
    private void setPressedEnvironment() {
        setAlpha(pressedAlpha);
        getBackground().setAlpha(alphaFloat2Int(pressedAlpha));
    }

    /**
     * The disabled background appears at about 0.30 × 76/255 ≈ 0.09.
     */
    private void setDisabledEnvironment() {
        setAlpha(disabledAlpha);
        getBackground().setAlpha(alphaFloat2Int(disabledAlpha));
    }

    /**
     * Truncates, so 0.70 × 255 = 178.5 becomes 178.
     */
    private int alphaFloat2Int(float alpha) {
        return (int) (alpha * 255);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        int minHeight = getResources().getDimensionPixelOffset(R.dimen.outline_button_min_height);
        int minWidth = getResources().getDimensionPixelOffset(R.dimen.outline_button_min_width);
        if (measuredWidth < minWidth) {
            measuredWidth = minWidth;
        }
        int widthSpecLimit = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.getMode(widthMeasureSpec));
        if (measuredHeight < minHeight) {
            measuredHeight = minHeight;
        }
        int heightSpecLimit = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthSpecLimit, heightSpecLimit);
        // Taken from the final measured height, which makes the ends semicircles. For example, a
        // height of 96 px gives a radius of 48.
        int appropriateRadius = getMeasuredHeight() / 2;
        gradientDrawable.setCornerRadius(appropriateRadius);
    }

    /**
     * Replaces the stroke width set from the dimension resource and keeps the parsed outline
     * colour.
     */
    public void setOutlineWidth(int width){
        gradientDrawable.setStroke(width, outlineColor);
    }

    @Override
    public void onClick(View v) {

    }

}

/*
 * Gives an ImageView pressed feedback through its alpha instead of through a pressed drawable.
 */
package cn.belvatix.android.thermometer.sys.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图标按钮: an icon that dims while pressed.
 */
public class ImageViewButton extends ImageView {

    public ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The alpha is 0.5 while pressed, and 1 restores full opacity on release or cancel.
        setAlpha(pressed ? 0.5f : 1f);
    }
}

/*
 * Redraws a custom toggle held in a ViewGroup whose child at index 1 is the track image and child
 * at index 2 the knob. Both images switch between selected and default drawables, and the knob is
 * centred and then aligned to the track's end when on or its start when off.
 */
package cn.belvatix.android.thermometer.view.settings;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FemometerSwitchUtils {
    public static void updateSwitchView(ViewGroup container, boolean on) {
        // The container needs at least three children with ImageViews at these indexes; child 0 is
        // left alone.
        ImageView bg = (ImageView) container.getChildAt(1);
        ImageView icon = (ImageView) container.getChildAt(2);

        // New params each call, so the alignment rule from the previous state does not stay on the
        // knob.
        RelativeLayout.LayoutParams switchLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (on) {
            bg.setImageResource(R.drawable.icon_message_notification_selected_bg);
            icon.setImageResource(R.drawable.icon_message_notification_selected);
            // Aligning by the track's id needs that view to have an id and the container to lay
            // out with RelativeLayout params.
            switchLayout.addRule(RelativeLayout.ALIGN_END, bg.getId());
            icon.setLayoutParams(switchLayout);

        } else {
            bg.setImageResource(R.drawable.icon_message_notification_default_bg);
            icon.setImageResource(R.drawable.icon_message_notification_default);
            switchLayout.addRule(RelativeLayout.ALIGN_START, bg.getId());
            icon.setLayoutParams(switchLayout);
        }
    }
}

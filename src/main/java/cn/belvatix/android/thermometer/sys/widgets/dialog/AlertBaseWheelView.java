/*
 * Builds a wheel-picker alert on top of AlertBaseView. initTitleView inflates the layout, appends
 * wheelCount extra equally weighted columns and collects every wheel column in wheelViewList.
 * initData and showByIndex address wheels by their position in that list, so they must follow
 * initTitleView. On confirm the list itself goes to the popup callback, and the caller reads each
 * wheel's selection from it.
 */
package cn.belvatix.android.thermometer.sys.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.sys.widgets.R;
import cn.belvatix.android.thermometer.sys.widgets.wheel.TosGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom alert with wheel columns. The wheels are the ItemAlertBaseWheelViews in the layout's
 * alertWheelViewContainer, in layout order, plus any added by count. Confirm reports the wheels
 * themselves; cancel reports nothing.
 */
public class AlertBaseWheelView extends AlertBaseView implements TosGallery.OnEndFlingListener {

    protected final List<ItemAlertBaseWheelView> wheelViewList = new ArrayList<>();

    public AlertBaseWheelView(Context context) {
        super(context);
    }

    @Override
    protected void initTitleView(int layoutRes, String title) {
        // The two-argument form inherited from the base class adds no wheels, so only the wheels
        // in the layout count.
        initTitleView(layoutRes, title, 0);
    }

    protected void initTitleView(String title, int wheelCount) {
        initTitleView(R.layout.alert_base_wheel, title, wheelCount);
    }

    protected void initTitleView(int layoutRes, String title, int wheelCount) {
        super.initTitleView(layoutRes, title);
        ViewGroup container = (ViewGroup) findViewById(R.id.alertWheelViewContainer);
        for (int i = 0; i < wheelCount; i++) {
            // Width 0 with weight 1 lets the LinearLayout split the width by weight, so three
            // added wheels take a third each when the layout holds no others.
            container.addView(new ItemAlertBaseWheelView(getContext(), null),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Scans every child, both from the layout and just added, so wheelViewList keeps screen
        // order; other views in the container are skipped.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ItemAlertBaseWheelView) {
                ((ItemAlertBaseWheelView) child).setOnEndFlingListener(this);
                child.setSoundEffectsEnabled(true);
                wheelViewList.add((ItemAlertBaseWheelView) child);
            }
        }
    }

    /**
     * wheelIndex is a position in wheelViewList; an index past its end makes the list throw.
     */
    protected void initData(int wheelIndex, String[] items, int selectedIndex) {
        wheelViewList.get(wheelIndex).initData(items, selectedIndex);
    }

    /**
     * "00" to "23": an hour's index is the hour.
     */
    protected String[] getHours() {
        return getNumbers(24);
    }

    protected String[] getMinutes() {
        return getNumbers(60);
    }

    private String[] getNumbers(int count) {
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            // %02d pads to two digits, so 5 becomes "05" and each label's position equals its
            // number.
            numbers[i] = String.format("%02d", i);
        }
        return numbers;
    }

    /**
     * Selects position index[i] on wheel i, then shows the alert.
     */
    public void showByIndex(BaseAlertCallback cb, int... index) {
        // Passing fewer indexes than wheels leaves the remaining wheels as they are; passing more
        // throws.
        for (int i = 0; i < index.length; i++) {
            wheelViewList.get(i).setSelection(index[i]);
        }
        show(cb);
    }

    protected void showHelp() {
        View help = findViewById(R.id.alert_help);
        help.setVisibility(VISIBLE);
        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelpIcon();
            }
        });
    }

    /**
     * Empty hook for subclasses, reached only after showHelp has revealed alert_help.
     */
    protected void clickHelpIcon() {
    }

    /**
     * The selections are read on confirm, so a settled wheel needs nothing here.
     */
    @Override
    public void onEndFling(TosGallery v) {
    }

    @Override
    protected void doConfirm() {
        if (callback != null) {
            callback.doCallback(wheelViewList);
        }
        dismissByAnimation();
    }
}

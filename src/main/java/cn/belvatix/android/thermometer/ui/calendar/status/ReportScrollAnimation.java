/*
 * Moves a calendar, a legend and a scroll view up and down together as the scroll view reports
 * touches, keeping each view between a recorded start Y and a computed top Y. init registers this
 * object as the scroll view's touch listener. initY records the start positions after two layout
 * passes, and setTopY builds the top positions from them, so initY has to finish first. When a
 * gesture ends, or simulationSwipeUp is called, short animations snap all three views to one end
 * and report back through OnActionListener.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.belvatix.android.thermometer.sys.widgets.scroll.BelvatixScrollView;

import com.orhanobut.logger.Logger;

public class ReportScrollAnimation implements BelvatixScrollView.OnTouchEventListen {

    /**
     * Host callbacks: startMove fires when a drag begins, initialized fires once initY has
     * recorded the start positions, and animationEnd fires when the scroll view's snap animation
     * finishes.
     */
    public interface OnActionListener {
        void startMove();

        void animationEnd();

        void initialized();
    }

    private Context context;
    private ViewGroup weekView;
    private ViewGroup calendarView;
    private ViewGroup legendView;
    private BelvatixScrollView scrollView;

    private OnActionListener actionListener;

    /**
     * For each view, init is the resting Y from initY, top is the highest allowed Y from setTopY,
     * and delta is the offset between finger and view captured in startMove.
     */
    private float initCalendarY;
    private float calendarDelta;
    private float topCalendarY;


    private float initLegendY;
    private float legendDelta;
    private float topLegendY;

    private float initScrollY;
    private float scrollDelta;
    private float topScrollY;

    public void init(Context context, ViewGroup weekView, ViewGroup calendarView, ViewGroup legendView, BelvatixScrollView scrollView, OnActionListener actionListener) {

        this.context = context;
        this.weekView = weekView;
        this.calendarView = calendarView;
        this.legendView = legendView;
        this.scrollView = scrollView;
        this.actionListener = actionListener;

        scrollView.setOnListen(this);
    }


    public void initY() {

        // The listener removes itself so it runs once. The calendar is pushed below the week
        // header, and positions are read only after a second layout pass so that they include the
        // new margin.
        weekView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                weekView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) calendarView.getLayoutParams();
                params.topMargin = weekView.getHeight();
                calendarView.setLayoutParams(params);
                calendarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Logger.d("legendView y pos: " + legendView.getY());
                        Logger.d("legendView height: " + legendView.getHeight());
                        scrollView.setY(legendView.getY() + legendView.getHeight());

                        initCalendarY = calendarView.getY();
                        initScrollY = scrollView.getY();
                        initLegendY = legendView.getY();
                        actionListener.initialized();
                    }
                });
                calendarView.requestLayout();
            }
        });
    }

    /**
     * Each top is its start minus the given offset, so a start of 300 and an offset of 200 give
     * 100. The scroll view also gets the week view's bottom padding added. Calls made while the
     * direction is UP change nothing.
     */
    public void setTopY(int topCalendarY, int topLegendY, int topScrollY) {
        if (scrollView.getDirection().equals(BelvatixScrollView.Direct.UP)) return;
        this.topLegendY = initLegendY - topLegendY;
        this.topCalendarY = initCalendarY - topCalendarY;
        this.topScrollY = initScrollY - topScrollY + weekView.getPaddingBottom();
    }



    @Override
    public void startMove(float y) {

        actionListener.startMove();
        // These offsets keep each view at the same distance from the finger. With the finger at
        // 500 and the calendar at 300 the offset is 200, so a later finger position of 450 targets
        // 250.
        calendarDelta = y - calendarView.getY();
        legendDelta = y - legendView.getY();
        scrollDelta = y - scrollView.getY();
    }

    @Override
    public void move(float y) {

        moveViewGroup(calendarView, y - calendarDelta, topCalendarY, initCalendarY);
        moveViewGroup(legendView, y - legendDelta, topLegendY, initLegendY);
        moveViewGroup(scrollView, y - scrollDelta, topScrollY, initScrollY);
    }

    /**
     * Clamps currentY into the range from topY to initY. With top 100 and init 300, a value of 50
     * becomes 100, 350 becomes 300, and 200 stays.
     */
    private float moveViewGroup(ViewGroup viewGroup, float currentY, float topY, float initY) {
        if (currentY < topY) {
            viewGroup.setY(topY);
        } else {
            if (currentY > initY) {
                viewGroup.setY(initY);
            } else {
                viewGroup.setY(currentY);
            }
        }

        return viewGroup.getY();
    }

    @Override
    public void endMove(float y) {

        // Only an upward direction snaps the views to their tops; any other direction returns them
        // to their start positions.
        switch (scrollView.getDirection()) {
            case UP:
                moveToUp();
                break;
            default:
                moveToBottom();
                break;
        }

    }

    public void simulationSwipeUp() {
        scrollView.setDirection(BelvatixScrollView.Direct.UP);
        moveToUp();
    }

    private void moveToUp() {

        doAnimation(calendarView, topCalendarY, 100);
        doAnimation(legendView, topLegendY, 100);
        doAnimation(scrollView, topScrollY, 100);
    }

    public void moveToBottom() {
        // Does nothing while a recorded start is 0, which is the field default until initY's
        // second layout pass has run.
        if (initCalendarY == 0 || initScrollY == 0) return;
        doAnimation(calendarView, initCalendarY, 100);
        doAnimation(legendView, initLegendY, 100);
        doAnimation(scrollView, initScrollY, 100);
    }


    /**
     * Animates Y from the view's current position to endY over time milliseconds, and calls
     * endAnimation on the frame whose value equals endY.
     */
    private void doAnimation(final ViewGroup viewGroup, final float endY, int time) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(viewGroup.getY(), endY);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentY = (float) animation.getAnimatedValue();
                viewGroup.setY(currentY);
                if (currentY == endY) {
                    endAnimation(viewGroup);
                }
            }
        });
        valueAnimator.start();
    }

    private void endAnimation(ViewGroup viewGroup) {

        // The three views animate in parallel, so only the scroll view's finish stops scrolling
        // and notifies the listener, which gives one animationEnd per snap.
        if (viewGroup.getId() == scrollView.getId()) {
            scrollView.moveStop();
            actionListener.animationEnd();
            scrollView.requestLayout();
        }
    }


}

/*
 * A horizontally scrolling row of category titles that mirrors a pager. setTitles rebuilds the row
 * with one title view per string and marks one as chosen, and a click reports that title's index
 * to the listener. scroll turns the pager's position and offset into a horizontal translation and
 * redraws. setTextColorChanged re-marks the chosen title and scrolls the row so that title stays
 * in view.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.ui.knowledge.widget.PageTitleLayout;

import com.basic.util.CommonUtil;

public class KnowledgeViewPagerIndicator extends HorizontalScrollView{

	private static final String TAG = "SimpleViewPager";

	private PageTitleLayout pageTitleLayout;

	private LinearLayout linearLayout;


	private float translationX;

	private int tabCount;

	private OnIndicatorListen indicatorListener;

	private String[] titles;

	public interface OnIndicatorListen{
		void chooseIndicator(int position);
	}

	public KnowledgeViewPagerIndicator(Context context) {
		this(context, null);
	}

	public KnowledgeViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * tabCount comes from titles.length and is the divisor used in scroll.
	 */
	public void setTitles(String[] titles, int refreshTagPosition){
		this.titles = titles;
		this.tabCount = titles.length;
		generateTitleView(refreshTagPosition);

	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (CommonUtil.isChinese(getContext())){
			super.dispatchDraw(canvas);
			canvas.save();
			canvas.translate(0, getHeight() - 2);
			canvas.translate(translationX, 0);
			canvas.restore();
		}else{
			super.dispatchDraw(canvas);
			canvas.save();
			canvas.translate(0, getHeight() - 2);
			canvas.translate(translationX, 0);
			canvas.restore();
		}
	}


	/**
	 * Each tab gets an equal share of the width, and the integer division happens before the
	 * multiply. A width of 1080 with 4 tabs gives 270, so position 1 at offset 0.5 yields 405.
	 */
	public void scroll(int position, float offset){
		translationX = getWidth() / tabCount * (position + offset);
		invalidate();
	}
	

	/**
	 * Compares each title's x in the window with this view's width. If the selected title's right
	 * edge passes the width, the row scrolls by width + 32 - title width, e.g. 1080 + 32 - 200 =
	 * 912 px. If its x is negative, the scroll resets to the start.
	 */
	public void setTextColorChanged(int position){

		linearLayout = (LinearLayout) getChildAt(0);
        int totalWidth = getWidth();

		for(int i = 0; i < linearLayout.getChildCount(); i++){
			pageTitleLayout = (PageTitleLayout) linearLayout.getChildAt(i);
            // get pageTitle position
            int[] pos = new int[2];
            pageTitleLayout.getLocationInWindow(pos);
            // get pageTitle width
            int titleWidth = pageTitleLayout.getWidth();
            Log.d(TAG, "pageTitle x:" + pos[0] + " screen width: " + totalWidth + " layout width: " + titleWidth);
			if(i == position){
                if( pos[0]+ titleWidth > totalWidth){
                    scrollBy(totalWidth  + 32 - titleWidth, 0);
                }
                if (pos[0] < 0){
                    scrollTo(0,0);
                }
				pageTitleLayout.setChooseDivider();
			}else {
				pageTitleLayout.setDefaultDivider();
			}
			if(i == linearLayout.getChildCount()-1){
				pageTitleLayout.setBlankGone();
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * HorizontalScrollView accepts only one direct child, so the old row is removed before the new
	 * one is added.
	 */
	private void generateTitleView(int refreshTagPosition){

		if(getChildCount()>0){
			this.removeAllViews();
		}

		linearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		int count = titles.length;

		for (int i = 0; i < count; i++) {
			// Copied to a final local so each click listener reports its own index.
			final int position = i;
			pageTitleLayout = new PageTitleLayout(getContext());
			pageTitleLayout.setTitleText(titles[i]);

			if(i == refreshTagPosition){
				pageTitleLayout.setChooseDivider();
			}else {
				pageTitleLayout.setDefaultDivider();
			}

			// The last title hides its trailing blank.
			if(i == count-1){
				pageTitleLayout.setBlankGone();
			}

			pageTitleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(indicatorListener !=null ){
						indicatorListener.chooseIndicator(position);
					}
				}
			});

			linearLayout.addView(pageTitleLayout);
		}
		addView(linearLayout);
	}

	public void setOnIndicatorListener(OnIndicatorListen listener){
		indicatorListener = listener;
	}
}

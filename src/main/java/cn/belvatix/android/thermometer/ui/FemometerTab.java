/*
 * Tab button that blocks the calendar tab while the personal info is incomplete and opens
 * CompletePersonalInfoActivity for a result instead.
 */
package cn.belvatix.android.thermometer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

public class FemometerTab extends RadioButton{
	
	public static final int Calendar_REQUEST_CODE = 121;
	public static final int Calendar_OVULATION_REQUEST_CODE = 131;
	
	public FemometerTab(Context context) {
		super(context);
	}
	
	public FemometerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FemometerTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		UserModel userModel = UserBusinessManager.getInstance().getUserModel();
		
		// Only the finger-up event on the calendar tab is intercepted. Returning true consumes it,
		// so the tab does not get selected. The view's context must be an Activity for the cast,
		// and that activity receives the result under Calendar_REQUEST_CODE.
		boolean needIntercept = !userModel.checkCompletePersonalInfo() && this.getId() == R.id.tabCalendar && event.getAction() == MotionEvent.ACTION_UP;
		if (needIntercept) {
			
			Intent intent = new Intent(getContext(), CompletePersonalInfoActivity.class);
			((Activity) getContext()).startActivityForResult(intent, Calendar_REQUEST_CODE);
			return true;
			
		}
		
		return super.dispatchTouchEvent(event);
		
	}
	
}

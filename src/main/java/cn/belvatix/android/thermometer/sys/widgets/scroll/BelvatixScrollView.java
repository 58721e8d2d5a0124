/*
 * A ScrollView that sends every touch through one of two modes. In MOVE mode each gesture goes to
 * a registered listener as start, move and end positions in raw screen Y. In SCROLL mode it
 * scrolls normally until a downward drag at the top hands control back to MOVE. A MOVE gesture of
 * at least MOVE_DIS pixels records its direction on release, and moveStop later scrolls to the top
 * and picks the next mode from it. setOnListen must be called before any touch arrives, since both
 * handlers call the listener without a null check.
 */
package cn.belvatix.android.thermometer.sys.widgets.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BelvatixScrollView extends ScrollView{
	
	private OnTouchEventListen listen;
	public enum TYPE {SCROLL, MOVE};
	public enum Direct{UP,DOWN,STAY};
	private Direct direction = Direct.STAY;
	private TYPE type = TYPE.MOVE;

	public BelvatixScrollView(Context context) {
		super(context);
	}

	public BelvatixScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BelvatixScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnListen(OnTouchEventListen listen) {
		this.listen = listen;
		this.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Raw Y of the last down event, the point both handlers measure a drag from.
	 */
	private float oldY;

	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
	}

	/**
	 * After scrolling to the top, a downward gesture keeps MOVE, an upward one switches to SCROLL,
	 * and STAY leaves the mode unchanged.
	 */
	public void moveStop(){
		fullScroll(ScrollView.FOCUS_UP);
		switch (direction) {
		case DOWN:
			setType(TYPE.MOVE);
			break;
		case UP:
			setType(TYPE.SCROLL);
			break;

		default:
			break;
		}
	}
	/**
	 * Only records the mode; dispatchTouchEvent reads it on the next event.
	 */
	private void setType(TYPE type){
		this.type = type;
		switch (type) {
		case SCROLL:
			
			break;
		case MOVE:
			
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns true for every event, so this view keeps getting the rest of the gesture
		// whatever the handler passed on.
		switch (type) {
		case SCROLL:
			handlerScrollEvent(ev);
			break;
		case MOVE:
			handleTouchEvent(ev);
			break;
		}
		return true;
	}
	private void handlerScrollEvent(MotionEvent ev){
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a drag with raw Y growing while already at scroll offset 0 switches to MOVE,
			// and the listener is told where that move starts.
			if(y > oldY&&getScrollY()==0){
				listen.startMove(y);
				setType(TYPE.MOVE);
			}
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
	}
	private void handleTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldY = y;
			listen.startMove(y);
			break;
		case MotionEvent.ACTION_MOVE:
			listen.move(y);
			// Past 100 pixels from the down point the ScrollView gets a cancel instead of the
			// move, so its own scrolling stops while the listener keeps getting positions; e.g.
			// oldY 500 and y 390 give 110 and cancel.
			if(Math.abs(oldY - y) >= MOVE_DIS){
				super.dispatchTouchEvent(MotionEvent.obtain(0, 0,
						MotionEvent.ACTION_CANCEL, 0, 0, 0));
				return;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Shorter gestures leave direction as it was; e.g. down at 500 and up at 350 sets UP.
			if(Math.abs(oldY - y) >= MOVE_DIS){
				if (y < oldY) {
					direction = Direct.UP;
				} else if (y > oldY) {
					direction = Direct.DOWN;
				} else {
					direction = Direct.STAY;
				}
			}
			listen.endMove(y);
			break;
		default:
			break;
		}
		
		super.dispatchTouchEvent(ev);
	}

	public static interface OnTouchEventListen {
		public void startMove(float y);
		
		public void move(float y);
		
		public void endMove(float y);
	}

	private static final int MOVE_DIS = 100;

	public Direct getDirection() {
		return direction;
	}

	public void setDirection(Direct direction) {
		this.direction = direction;
	}

	
}

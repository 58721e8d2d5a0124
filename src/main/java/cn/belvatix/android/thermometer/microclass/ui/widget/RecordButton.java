/*
 * A push-to-talk button that turns one touch gesture into recording events for an IRecordVoice
 * listener. A press starts recording. Dragging outside the bounds switches to cancel, and dragging
 * back resumes recording. Lifting the finger, or a cancelled gesture, returns to normal and
 * reports send or cancel. Every transition goes through changeState, which updates the label and
 * notifies the listener. Entering recording also starts a timer of maxMillis. The timer reports
 * the seconds left near the end and, when it expires, ends the press itself.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.belvatix.android.thermometer.microclass.R;

import com.orhanobut.logger.Logger;

public class RecordButton extends Button {

    /**
     * Three touch states. changeState acts only when the target differs from myCurState, so
     * repeated MOVE events in the same region send nothing.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_CANCEL = 3;

    private int myCurState = STATE_NORMAL;
    private IRecordVoice recordVoice;
    /**
     * True while the timer for the current press runs. It stops a drag back from cancel into
     * recording from restarting the timer.
     */
    private boolean isRecord;
    private int maxMillis;
    private CountDownTimer countDownTimer;

    private Handler handler = new Handler();

    private Runnable lastRunnable;

    /**
     * Set when the timer expires, so later MOVE events of the same gesture cannot restart
     * recording. It is cleared on the next ACTION_DOWN.
     */
    private boolean ignoreMoves;

    /**
     * Extra pixels of slack below the button before a downward drag counts as cancel.
     */
    private int ypos = 50;

    /**
     * Remaining time in milliseconds at or below which onTick reports COUNT_DOWN.
     */
    private int countdownMillis;

    public void setMaxMillis(int millis) {
        maxMillis = millis;
    }

    public void setCountdownMillis(int millis) {
        countdownMillis = millis;
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setText(R.string.feo_mc_press_to_talk);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING, false);
                ignoreMoves = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ignoreMoves) {
                    if (wantCancel(x, y)) {
                        changeState(STATE_CANCEL, false);
                    } else {
                        changeState(STATE_RECORDING, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean send = wantSend(x, y);
                reset(send);
                break;
            case MotionEvent.ACTION_CANCEL:
                reset(false);
                break;
        }

        // The base Button still handles the event, which keeps its press and click behaviour.
        return super.onTouchEvent(event);
    }

    private void reset(boolean send) {
        changeState(STATE_NORMAL, send);
    }

    /**
     * With width 200 and height 100, y 140 keeps recording, while y 160, y -1 or x 201 cancels.
     */
    private boolean wantCancel(int x, int y) {
        return x < 0 || x > getWidth()
                || y < 0 || y > getHeight() + ypos;
    }

    /**
     * With width 200, x 199 sends, and x 200 or more does not.
     */
    private boolean wantSend(int x, int y) {
        return !(x >= getWidth() || y >= getHeight());
    }

    private void changeState(int newState, boolean send) {
        int orgState = myCurState;
        if (myCurState != newState) {
            myCurState = newState;
            switch (myCurState) {
                case STATE_NORMAL:
                    setText(R.string.feo_mc_press_to_talk);
                    isRecord = false;
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                    // A press ended straight from recording reports send or cancel according to
                    // the flag. Ending from the cancel state reports FINISH_WITH_CANCEL whatever
                    // send is.
                    if (orgState == STATE_RECORDING) {
                        if (null != recordVoice) {
                            if (send) {
                                recordVoice.changeStatus(RecordStatus.FINISH_WITH_SEND, null);
                            } else {
                                recordVoice.changeStatus(RecordStatus.FINISH_WITH_CANCEL, null);
                            }
                        }
                    } else if (orgState == STATE_CANCEL) {
                        if (null != recordVoice) {
                            recordVoice.changeStatus(RecordStatus.FINISH_WITH_CANCEL, null);
                        }
                    }
                    break;
                case STATE_RECORDING:
                    setText(R.string.feo_mc_recoding);
                    // countTime does nothing while the timer already runs, but the listener still
                    // gets START again when a drag returns from cancel.
                    countTime();
                    if (null != recordVoice) {
                        recordVoice.changeStatus(RecordStatus.START, null);
                        setPressed(true);
                    }
                    break;
                case STATE_CANCEL:
                    if (null != recordVoice) {
                        recordVoice.changeStatus(RecordStatus.CANCEL, null);
                    }
                    setText(R.string.feo_mc_cancel);
                    break;
                default:
                    break;
            }
        }
    }

    private void countTime() {
        if (!isRecord) {
            Logger.d("start count time");
            isRecord = true;

            if (null != countDownTimer) {
                countDownTimer.cancel();
            }

            // Ticks once per second for maxMillis in total.
            countDownTimer = new CountDownTimer(maxMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (null != recordVoice && millisUntilFinished <= countdownMillis) {
                        // Integer division gives whole seconds, so 9500 ms left reports 9.
                        recordVoice.changeStatus(RecordStatus.COUNT_DOWN, (millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    ignoreMoves = true;
                    Logger.d("state reach count time");
                    // Expiry while still recording ends the press as sent, and expiry in the
                    // cancel region discards it. The later ACTION_UP finds the state already
                    // normal and changes nothing.
                    if (RecordButton.this.myCurState == STATE_RECORDING) {
                        changeState(STATE_NORMAL, true);
                        setPressed(false);
                        Logger.d("count down finished");
                    } else {
                        changeState(STATE_NORMAL, false);
                    }
                }
            };
            countDownTimer.start();
        }
    }


    public enum RecordStatus {
        START, CANCEL, FINISH_WITH_SEND, FINISH_WITH_CANCEL, COUNT_DOWN;
    }

    interface IRecordVoice {
        void changeStatus(RecordStatus recordStatus, Object remainTime);
    }

    public void setRecordVoice(IRecordVoice recordVoice) {
        this.recordVoice = recordVoice;
    }
}

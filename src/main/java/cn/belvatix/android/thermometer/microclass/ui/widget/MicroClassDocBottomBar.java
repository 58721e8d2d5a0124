/*
 * Doctor-side bottom bar for a micro class that switches between a voice record button and a text
 * edit box, and slides a slide-preview panel open or closed above them. Two flags hold the state:
 * statusEdit for the input mode and showSlide for the panel. setBarStatus and showSlide act only
 * when the requested state differs from the current one, so repeated calls do nothing. Opening the
 * preview forces text mode and asks the callback to hide the soft keyboard. Sending a slide,
 * touching the record button or calling hideStatusView closes the preview. Typed text goes to
 * MicroClassManager, and recording status is passed on to the IMicroClassBarCallBack.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.IMicroClassBar;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;

import com.basic.util.CommonUtil;

public class MicroClassDocBottomBar extends LinearLayout implements View.OnClickListener, RecordButton.IRecordVoice, IMicroClassBar {

    private ImageView speakSwitchIcon;
    private ImageView upIcon;
    private MicroClassSlidePreview slidePreview;
    private RecordButton voiceGroup;
    private IMicroClassBarCallBack barCallBack;
    private MicroClassEditBoxView editBoxView;
    private EditText editText;

    // true -- editText;
    private boolean statusEdit;

    /**
     * True while the preview is open or opening. It is set before the 240 ms animation starts, so
     * a toggle during the animation already sees the new state.
     */
    private boolean showSlide;

    /**
     * Stored here and copied down to the slide preview each time it is set.
     */
    private int mcId;


    public MicroClassDocBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.micro_class_doctor_bottom_bar, this);

        slidePreview = (MicroClassSlidePreview) findViewById(R.id.docSlidePreview);

        // Sending a slide closes the preview and puts the bar back into voice mode.
        slidePreview.setSendPptListen(new MicroClassSlideCell.SendPptListen() {
            @Override
            public void sendPpt(int index) {
                hideStatusView();
                setBarStatus(false);
            }
        });

        speakSwitchIcon = (ImageView) findViewById(R.id.mcDocBarKeyboardSwitch);
        speakSwitchIcon.setOnClickListener(this);

        upIcon = (ImageView) findViewById(R.id.mcDocBarUp);
        upIcon.setOnClickListener(this);

        voiceGroup = (RecordButton) findViewById(R.id.mcDocBarVoiceText);
        // The limits are given in seconds and converted to milliseconds, so a 60 s constant
        // becomes 60000.
        voiceGroup.setMaxMillis(1000 * Constants.MICRO_CLASS_AUDIO_MAX_SECOND);
        voiceGroup.setCountdownMillis(1000 * Constants.MICRO_CLASS_AUDIO_COUNT_SECOND);
        voiceGroup.setOnClickListener(this);
        voiceGroup.setRecordVoice(this);
        // Touching the record button first closes any open preview. Returning false lets the
        // button still handle the touch for recording.
        voiceGroup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideStatusView();
                return false;
            }
        });

        editBoxView = (MicroClassEditBoxView) findViewById(R.id.mcDocBarEditText);
        editBoxView.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.mcEditBox);

        // The send action posts non-empty text through MicroClassManager and clears the box, but
        // only once a bar callback has been set. Empty text, or any other action, returns false so
        // the default editor handling applies.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String res = editText.getText().toString();
                    if (!TextUtils.isEmpty(res)) {
                        if (barCallBack != null) {
                            MicroClassManager.getInstance().sendText(res);
                            editText.setText("");
                        }
                        handled = true;
                    }
                }
                return handled;
            }

        });

        // Focus moves to the up icon before its click is handled. Returning false keeps the click
        // going through.
        upIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                upIcon.requestFocus();
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {

        // The record button and the edit box also use this listener, but their ids match neither
        // branch, so their clicks do nothing here.
        if (!CommonUtil.isFastDoubleClick()) {
            int viewId = v.getId();

            if (viewId == R.id.mcDocBarKeyboardSwitch) {
                // The keyboard switch closes any open preview and then flips between voice and
                // text input.
                showSlide(false);
                revertBarStatus();

            } else if (viewId == R.id.mcDocBarUp) {
                revertSlide();
            }
        }
    }


    private void revertBarStatus() {


        if (statusEdit) {
            setBarStatus(false);
        } else {
            setBarStatus(true);
        }
    }


    /**
     * Swaps the switch icon and the visibility of the voice button and the edit box. It then tells
     * the callback switchKeyboard(false) when entering text mode and switchKeyboard(true) when
     * returning to voice mode.
     */
    private void setBarStatus(boolean edit) {

        //if already in the requested input type, ignore
        if (edit && !statusEdit) {
            speakSwitchIcon.setImageResource(R.drawable.mc_voice_switch);
            voiceGroup.setVisibility(GONE);
            editBoxView.setVisibility(VISIBLE);
            statusEdit = true;

            if (barCallBack != null) {
                barCallBack.switchKeyboard(false);
            }
        }
        //switch the bar back to voice input
        else if (!edit && statusEdit) {
            speakSwitchIcon.setImageResource(R.drawable.mc_keyboarad_switch);
            voiceGroup.setVisibility(VISIBLE);
            editBoxView.setVisibility(GONE);
            statusEdit = false;

            if (barCallBack != null) {
                barCallBack.switchKeyboard(true);
            }
        }

    }


    /**
     * The up icon toggles the preview, using showSlide as the current state.
     */
    private void revertSlide() {
        if (showSlide) {
            hideSlidePreview();
        } else {
            showSlidePreview();
        }
    }

    public void showSlide(boolean isShow) {
        //show only if currently hidden
        if (isShow && !showSlide) {
            showSlidePreview();
        }
        //hidden
        else if (!isShow && showSlide) {
            hideSlidePreview();
        }
        //else nothing
    }


    /**
     * Grows the preview height from 0 to 250 dp over 240 ms. For example, at density 2 that is 0
     * to 500 px. Alpha rises over the same time. Text mode is forced first.
     */
    private void showSlidePreview() {

        if(barCallBack != null) {
            barCallBack.hideKeyBoard();
        }

        showSlide = true;
        setBarStatus(true);
        int finialHeight = CommonUtil.dpToPx(250);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, finialHeight);
        valueAnimator.setDuration(240);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Alpha comes from the elapsed play time, not the animated value. At 120 ms it is
                // 0.5, and at 240 ms it is 1.0.
                float scale = (float) (animation.getCurrentPlayTime() / 240.0);
                slidePreview.setAlpha(scale);
                int curY = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = slidePreview.getLayoutParams();

                // The first frame, at height 0, is where the preview is made visible and told to
                // show its content.
                if (curY == 0) {
                    lp.height = 0;
                    slidePreview.setVisibility(VISIBLE);
                    slidePreview.showPreview(true);
                }
                lp.height = curY;
                slidePreview.setLayoutParams(lp);

            }
        });
        valueAnimator.start();

    }

    private void hideSlidePreview() {
        showSlide = false;

        // Shrinks the height from 250 dp to 0 over 240 ms. The input mode and the preview's
        // visibility are left as they are.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(CommonUtil.dpToPx(250), 0);
        valueAnimator.setDuration(240);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Alpha falls as one minus the elapsed fraction, so it is 0.5 at 120 ms.
                float scale = (float) (animation.getCurrentPlayTime() / 240.0);
                slidePreview.setAlpha(1 - scale);
                int curY = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = slidePreview.getLayoutParams();

                lp.height = curY;
                slidePreview.setLayoutParams(lp);

            }
        });
        valueAnimator.start();


    }

    /**
     * Until a callback is set, typed text is not sent, mode switches are not reported and
     * recording status changes are dropped.
     */
    public void setBarCallBack(IMicroClassBarCallBack barCallBack) {
        this.barCallBack = barCallBack;
    }

    public void setEditTextFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        editText.setOnFocusChangeListener(focusChangeListener);
    }


    /**
     * Passes RecordButton status changes and their payload on to the bar callback, if one is set.
     */
    @Override
    public void changeStatus(RecordButton.RecordStatus status, Object msg) {
        if (barCallBack != null) {
            barCallBack.changeStatus(status, msg);
        }
    }

    public int getMcId() {
        return mcId;
    }

    /**
     * The null check covers a call made before the layout has been inflated.
     */
    public void setMcId(int mcId) {
        this.mcId = mcId;

        if (slidePreview != null) {
            slidePreview.setMcId(mcId);
        }
    }

    public MicroClassSlidePreview getSlidePreview() {
        return slidePreview;
    }

    /**
     * Hiding the status view here means closing the slide preview, which does nothing if it is
     * already closed.
     */
    @Override
    public void hideStatusView() {
        showSlide(false);
    }
}

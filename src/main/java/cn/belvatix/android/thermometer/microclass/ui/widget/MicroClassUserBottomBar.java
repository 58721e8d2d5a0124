/*
 * Bottom bar for a listener in a micro class: a text box that sends chat text, a question button
 * that opens the ask-question screen, and a gift button that slides up a panel with four gift
 * buttons and a reward entry. Gift taps go to the callback set with setBarCallBack, while chat
 * text goes straight to MicroClassManager. The panel's open state lives in giftUp: showGiftModule
 * sets it and hideGiftModule clears it. setMicroClassInformation supplies the class id and the
 * details that the question and reward buttons use.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.IMicroClassBar;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassAskQuestionActivity;
import cn.belvatix.android.thermometer.sys.widgets.ToastUtil;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.util.CommonUtil;

public class MicroClassUserBottomBar extends LinearLayout implements View.OnClickListener, IMicroClassBar {

    /**
     * True while the gift panel is open or opening; the gift button uses it to choose between
     * showing and hiding the panel.
     */
    private boolean giftUp;
    private ViewGroup editContainer;
    private ViewGroup giftContainer;
    private ViewGroup sendFlowerIcon;
    private ViewGroup sendFlagIcon;
    private ViewGroup sendLikeIcon;
    private ViewGroup sendHeartIcon;
    private ImageView questionIcon;
    private ImageView sendFlowerImage;
    private ImageView sendFlagImage;
    private ImageView sendLikeImage;
    private ImageView sendHeartImage;
    private ImageView sendGiftIcon;
    private TextView sendFlowerText;
    private TextView sendFlagText;
    private TextView sendLikeText;
    private TextView sendHeartText;
    private EditText editText;
    /**
     * May be null; each use checks it first.
     */
    private IMicroClassBarCallBack barCallBack;
    /**
     * Set through setMicroClassInformation; the reward dialog reads the doctor name and avatar
     * from it.
     */
    private MicroClassInformation microClassInformation;
    private ViewGroup sendRewardIcon;
    private int mcId;

    public MicroClassUserBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.micro_class_user_bottom_bar, this);

        editContainer = (ViewGroup) findViewById(R.id.mcUserBarEditContainer);
        sendGiftIcon = (ImageView) findViewById(R.id.mcUserBarGift);
        sendGiftIcon.setOnClickListener(this);
        questionIcon = (ImageView) findViewById(R.id.mcUserBarQuestion);
        questionIcon.setOnClickListener(this);

        sendFlowerIcon = (ViewGroup) findViewById(R.id.mcUserBarFlowerContainer);
        sendFlowerIcon.setOnClickListener(this);

        sendRewardIcon = (ViewGroup) findViewById(R.id.mcUserBarRewardContainer);
        sendRewardIcon.setOnClickListener(this);

        sendFlagIcon = (ViewGroup) findViewById(R.id.mcUserBarFlagContainer);
        sendFlagIcon.setOnClickListener(this);

        sendHeartIcon = (ViewGroup) findViewById(R.id.mcUserBarHeartContainer);
        sendHeartIcon.setOnClickListener(this);

        sendLikeIcon = (ViewGroup) findViewById(R.id.mcUserBarLikeContainer);
        sendLikeIcon.setOnClickListener(this);

        giftContainer = (ViewGroup) findViewById(R.id.mcUserBarGiftContainer);
        giftContainer.setOnClickListener(this);

        sendFlagImage = (ImageView) findViewById(R.id.mcUserBarFlagGift);
        sendFlagText = (TextView) findViewById(R.id.mcUserBarFlagGiftText);

        sendFlowerImage = (ImageView) findViewById(R.id.mcUserBarFlowerGift);
        sendFlowerText = (TextView) findViewById(R.id.mcUserBarFlowerGiftText);

        sendLikeImage = (ImageView) findViewById(R.id.mcUserBarLikeGift);
        sendLikeText = (TextView) findViewById(R.id.mcUserBarLikeGiftText);

        sendHeartImage = (ImageView) findViewById(R.id.mcUserBarHeartGift);
        sendHeartText = (TextView) findViewById(R.id.mcUserBarHeartGiftText);

        editText = (EditText) findViewById(R.id.mcEditBox);

        // Gaining focus collapses the gift panel at once, without animation.
        // setEditTextFocusChangeListener replaces this listener.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    giftContainer.setVisibility(GONE);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A send action with non-empty text returns true, consuming the event, even when
                // no callback is set and the text is not sent. Empty text or any other action
                // returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String res = editText.getText().toString();
                    if (!TextUtils.isEmpty(res)) {
                        if (barCallBack != null) {
                            MicroClassManager.getInstance().sendText(res);
                            editText.setText("");
                        }
                        return true;
                    }
                }
                return false;
            }

        });

        // Touching either icon requests focus, so the text box can lose it before the click.
        // Returning false lets the touch go on to the click listener.
        questionIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                questionIcon.requestFocus();
                return false;
            }
        });
        sendGiftIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sendGiftIcon.requestFocus();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // After the double-click guard, a missing network connection turns every button into a
        // toast only.
        if (!CommonUtil.isFastDoubleClick()) {
            if (!CommonUtil.isNetworkConnect(getContext())) {
                ToastUtil.showDefaultToast(R.string.please_connect_network);
            } else {
                int id = v.getId();
                if (id == R.id.mcUserBarGift) {
                    // Opening the panel also asks the callback to hide the soft keyboard.
                    if (!giftUp) {
                        showGiftModule();
                        if (barCallBack != null) {
                            barCallBack.hideKeyBoard();
                        }
                    } else {
                        hideGiftModule(true);
                    }
                } else if (id == R.id.mcUserBarQuestion) {
                    Intent intent = new Intent(getContext(), MicroClassAskQuestionActivity.class);
                    // The class id travels to the question screen under the "MC_ID" extra.
                    intent.putExtra("MC_ID", mcId);
                    getContext().startActivity(intent);
                } else if (id == R.id.mcUserBarLikeContainer) {
                    if (barCallBack != null) barCallBack.sendGift(IMicroClassBarCallBack.GiftType.LIKE);
                } else if (id == R.id.mcUserBarFlagContainer) {
                    if (barCallBack != null) barCallBack.sendGift(IMicroClassBarCallBack.GiftType.FLAG);
                } else if (id == R.id.mcUserBarFlowerContainer) {
                    if (barCallBack != null) barCallBack.sendGift(IMicroClassBarCallBack.GiftType.FLOWER);
                } else if (id == R.id.mcUserBarHeartContainer) {
                    if (barCallBack != null) barCallBack.sendGift(IMicroClassBarCallBack.GiftType.HEART);
                } else if (id == R.id.mcUserBarRewardContainer) {
                    // The context is cast to Activity for the dialog. The dialog title is the
                    // doctor's name followed by the expert label, and it relies on
                    // setMicroClassInformation having been called.
                    Activity activity = (Activity) getContext();
                    AlertReward alertReward = new AlertReward(activity, mcId, microClassInformation.getDoctor().getName() + " " + getContext().getString(R.string.feo_mc_expert), microClassInformation.getAvatarAddress());
                    alertReward.show();
                }
            }
        }
    }

    /**
     * Only the edit box is enabled or disabled; super is not called, so the bar's own enabled
     * state stays as it was. The text is always cleared, and the hint tells whether chat is
     * allowed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        editText.setText("");
        if (!enabled) {
            editText.setHint(getContext().getString(R.string.chat_room_disable_chat_hint));
        } else {
            editText.setHint(getContext().getString(R.string.chat_room_enable_chat_hint));
        }
    }


    public void setBarCallBack(IMicroClassBarCallBack barCallBack) {
        this.barCallBack = barCallBack;
    }

    /**
     * Marks the panel open before animating it, so a second tap on the gift button hides it.
     */
    public void showGiftModule() {
        giftUp = true;
        showGiftContainer();
    }

    /**
     * Grows the panel height from 0 to 120 dp over 240 ms, fading in and scaling up the gift
     * images and labels as it goes.
     */
    public void showGiftContainer() {
        final int fullHeight = CommonUtil.dpToPx(120);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, fullHeight);
        valueAnimator.setDuration(240);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Fraction of elapsed time; at 120 ms curPos is 0.5.
                float curPos = (float) ((1.0 * animation.getCurrentPlayTime()) / 240);
                sendFlagImage.setAlpha(curPos);
                sendFlowerImage.setAlpha(curPos);
                sendLikeImage.setAlpha(curPos);
                sendHeartImage.setAlpha(curPos);
                sendFlagText.setAlpha(curPos);
                sendFlowerText.setAlpha(curPos);
                sendLikeText.setAlpha(curPos);
                sendHeartText.setAlpha(curPos);
                // Scale runs from 0.8 to 1.0; at curPos 0.5 it is 0.9.
                float scalePos = (float) (curPos * 0.2 + 0.8);
                sendFlagImage.setScaleX(scalePos);
                sendFlowerImage.setScaleX(scalePos);
                sendLikeImage.setScaleX(scalePos);
                sendHeartImage.setScaleX(scalePos);
                sendFlagImage.setScaleY(scalePos);
                sendFlowerImage.setScaleY(scalePos);
                sendLikeImage.setScaleY(scalePos);
                sendHeartImage.setScaleY(scalePos);
                int currentValue = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = giftContainer.getLayoutParams();/**getting view layout params**/
                // On the first frame (value 0) the panel is made visible at zero height, since it
                // may be GONE after a non-animated hide or a focus change.
                if (currentValue == 0) {
                    layoutParams.height = 0;
                    giftContainer.setVisibility(VISIBLE);
                }
                layoutParams.height = currentValue;/** setting the animated value to the view **/
                giftContainer.setLayoutParams(layoutParams);/**set view layout params**/
            }
        });
        valueAnimator.start();
        // The per-icon animations from resources start alongside the height animation.
        showGift();
    }

    public void showGift() {
        Animation flagAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.mc_flag_anim);
        sendFlagIcon.startAnimation(flagAnimation);

        Animation flowerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.mc_flower_anim);
        sendFlowerIcon.startAnimation(flowerAnimation);

        Animation likeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.mc_like_anim);
        sendLikeIcon.startAnimation(likeAnimation);

        Animation heartAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.mc_heart_anim);
        sendHeartIcon.startAnimation(heartAnimation);
    }

    /**
     * The reverse of showGiftContainer. The panel ends at height 0 but stays VISIBLE, which works
     * because the show animation starts again from 0.
     */
    public void hideGiftContainer() {

        final int fullHeight = CommonUtil.dpToPx(120);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(fullHeight, 0);
        valueAnimator.setDuration(240);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float curPos = (float) ((1.0 * animation.getCurrentPlayTime()) / 240);
                // Alpha falls as time passes; at 60 ms curPos is 0.25, so alpha is 0.75 and scale
                // is 0.95.
                float alpha = 1 - curPos;
                sendFlagImage.setAlpha(alpha);
                sendFlowerImage.setAlpha(alpha);
                sendLikeImage.setAlpha(alpha);
                sendHeartImage.setAlpha(alpha);
                sendFlagText.setAlpha(alpha);
                sendFlowerText.setAlpha(alpha);
                sendLikeText.setAlpha(alpha);
                sendHeartText.setAlpha(alpha);
                float scalePos = (float) (alpha * 0.2 + 0.8);
                sendFlagImage.setScaleX(scalePos);
                sendFlowerImage.setScaleX(scalePos);
                sendLikeImage.setScaleX(scalePos);
                sendHeartImage.setScaleX(scalePos);
                sendFlagImage.setScaleY(scalePos);
                sendFlowerImage.setScaleY(scalePos);
                sendLikeImage.setScaleY(scalePos);
                sendHeartImage.setScaleY(scalePos);
                int currentValue = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = giftContainer.getLayoutParams();/**getting view layout params**/
                layoutParams.height = currentValue;/** setting the animated value to the view **/
                giftContainer.setLayoutParams(layoutParams);/**set view layout params**/
            }
        });
        valueAnimator.start();
    }

    /**
     * Replaces the listener set in init, so focusing the text box no longer hides the gift panel
     * unless the new listener does it.
     */
    public void setEditTextFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Does nothing when the panel is already closed. When animated is true the height shrinks;
     * otherwise the panel goes GONE at once. Either way giftUp is cleared immediately, before any
     * animation ends.
     */
    public void hideGiftModule(boolean animated) {
        if (giftUp) {
            if (animated) {
                hideGiftContainer();
            } else {
                giftContainer.setVisibility(GONE);
            }
            giftUp = false;
        }
    }

    public void setMcId(int mcId) {
        this.mcId = mcId;
    }

    public MicroClassInformation getMicroClassInformation() {
        return microClassInformation;
    }

    public void setMicroClassInformation(MicroClassInformation microClassInformation) {
        this.microClassInformation = microClassInformation;
        // The class id is taken from the nested micro class, so the information and its micro
        // class must be non-null.
        setMcId(this.microClassInformation.getMicroClass().getId());
    }

    /**
     * Closing the bar's status view means collapsing the gift panel with animation.
     */
    @Override
    public void hideStatusView() {
        hideGiftModule(true);
    }
}

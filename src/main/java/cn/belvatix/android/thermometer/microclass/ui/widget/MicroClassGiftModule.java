/*
 * Shows five counters (flag, flower, like, heart and person), each as an icon, a count text and a
 * separate "+n" text used for animation. Each addXxxCount call adds to an int total held in this
 * view. Without animation it writes the formatted total at once. With animation it runs
 * addGiftAnimated, which slides the old count out and slides "+n" in, then on that animation's end
 * writes the new total and slides it back in. The totals start at zero, and only the add methods
 * change them.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.be.model.microclass.MicroClassInformation;

public class MicroClassGiftModule extends LinearLayout {

    private ImageView flagIcon;
    private TextView flagCount;
    private ImageView flowerIcon;
    private TextView flowerCount;
    private ImageView likeIcon;
    private TextView likeCount;
    private ImageView heartIcon;
    private TextView heartCount;
    private ImageView personIcon;
    private TextView personCount;

    private TextView flagCountAdd;
    private TextView flowerCountAdd;
    private TextView likeCountAdd;
    private TextView heartCountAdd;
    private TextView personCountAdd;

    /**
     * Running totals. Each one is updated as soon as an add method runs, before any animation has
     * shown the new value.
     */
    private int flagNum;
    private int flowerNum;
    private int likeNum;
    private int heartNum;
    private int personNum;

    public MicroClassGiftModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.micro_class_gift_module, this);

        flagIcon = (ImageView) findViewById(R.id.mcGiftFlagIcon);
        flagCount = (TextView) findViewById(R.id.mcGiftFlagCount);
        flowerIcon = (ImageView) findViewById(R.id.mcGiftFlowerIcon);
        flowerCount = (TextView) findViewById(R.id.mcGiftFlowerCount);
        likeIcon = (ImageView) findViewById(R.id.mcGiftLikeIcon);
        likeCount = (TextView) findViewById(R.id.mcGiftLikeCount);
        heartIcon = (ImageView) findViewById(R.id.mcGiftHeartIcon);
        heartCount = (TextView) findViewById(R.id.mcGiftHeartCount);
        personIcon = (ImageView) findViewById(R.id.mcGiftPersonIcon);
        personCount = (TextView) findViewById(R.id.mcGiftPersonCount);

        flagCountAdd = (TextView) findViewById(R.id.mcGiftFlagCountAdd);
        flowerCountAdd = (TextView) findViewById(R.id.mcGiftFlowerCountAdd);
        likeCountAdd = (TextView) findViewById(R.id.mcGiftLikeCountAdd);
        heartCountAdd = (TextView) findViewById(R.id.mcGiftHeartCountAdd);
        personCountAdd = (TextView) findViewById(R.id.mcGiftPersonCountAdd);

    }

    public void setData(MicroClassInformation info) {


    }


    /**
     * orgNum is the total before the addition, and the text written at animation end is orgNum +
     * addNum. For example, 12 and 3 show "+3" and then "15" as formatted by Utils.getCountString.
     */
    private void addGiftAnimated(final int orgNum, final int addNum, final TextView orgView, final TextView addView) {

        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.mc_gift_add_anim_slide_out);
        // The old count slides out at the same time as the "+n" text slides in below.
        orgView.startAnimation(slideOut);

        // num is not checked for sign, so a negative value gives text such as "+-2".
        String text = "+" + addNum;
        addView.setText(text);
        Animation slideInAdd = AnimationUtils.loadAnimation(getContext(), R.anim.mc_gift_add_anim_slide_in_add);
        slideInAdd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only after the "+n" slide finishes is the new total written and slid back into
                // view.
                Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.mc_gift_add_anim_slide_in);
                orgView.setText(Utils.getCountString(orgNum + addNum));
                orgView.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        addView.startAnimation(slideInAdd);


    }


    /**
     * A zero increment returns with no text change or animation. With animation, the value passed
     * in is the total before the increment. For example, flagNum 4 and num 2 animates from 4 to 6
     * and leaves flagNum at 6.
     */
    public void addFlagCount(int num, boolean isAnim) {

        if (num == 0) {
            return;
        }

        if (isAnim) {

            addGiftAnimated(flagNum, num, flagCount, flagCountAdd);
            flagNum += num;

        } else {
            flagNum += num;
            String text = Utils.getCountString(flagNum);
            flagCount.setText(text);

        }
    }


    /**
     * Same steps as addFlagCount, applied to the flower counter and its "+n" text.
     */
    public void addFlowerCount(int num, boolean isAnim) {

        if (num == 0) {
            return;
        }
        if (isAnim) {

            addGiftAnimated(flowerNum, num, flowerCount, flowerCountAdd);
            flowerNum += num;

        } else {
            flowerNum += num;
            String text = Utils.getCountString(flowerNum);

            flowerCount.setText(text);
        }
    }


    /**
     * Same steps as addFlagCount, applied to the like counter.
     */
    public void addLikeCount(int num, boolean isAnim) {

        if (num == 0) {
            return;
        }
        if (isAnim) {

            addGiftAnimated(likeNum, num, likeCount, likeCountAdd);
            likeNum += num;

        } else {
            likeNum += num;
            String text = Utils.getCountString(likeNum);
            likeCount.setText(text);
        }
    }

    /**
     * Same steps as addFlagCount, applied to the heart counter.
     */
    public void addHeartCount(int num, boolean isAnim) {

        if (num == 0) {
            return;
        }
        if (isAnim) {

            addGiftAnimated(heartNum, num, heartCount, heartCountAdd);
            heartNum += num;

        } else {
            heartNum += num;
            String text = Utils.getCountString(heartNum);

            heartCount.setText(text);
        }
    }


    /**
     * Same steps as addFlagCount, applied to the person counter.
     */
    public void addPersonCount(int num, boolean isAnim) {

        if (num == 0) {
            return;
        }

        if (isAnim) {

            addGiftAnimated(personNum, num, personCount, personCountAdd);
            personNum += num;

        } else {
            personNum += num;
            String text = Utils.getCountString(personNum);

            personCount.setText(text);
        }

    }

}

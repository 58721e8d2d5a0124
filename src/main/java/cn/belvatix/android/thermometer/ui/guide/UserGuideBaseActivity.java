/*
 * Forms the base for full-screen guide pages that share one layout skeleton of content, cancel,
 * next and background views. onCreate calls setContent, where a subclass sets its layout, and then
 * initView, which looks up the shared ids, so each subclass layout must contain all of them. The
 * SHOW_NEXT intent extra chooses between showing Next or Cancel. The container stays hidden for
 * 1000 ms; after that the background animates, the content appears and the subclass's initShow
 * hook runs. onDestroy clears the animations before handing off to destroyViews.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;

import com.basic.controller.LanguageManager;
import com.basic.util.CommonUtil;

public abstract class UserGuideBaseActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key; callers set true when this guide is one step in a chain that should offer
     * Next instead of Cancel.
     */
    public static final String SHOW_NEXT = "SHOW_NEXT";
    protected View content;
    protected ImageViewButton cancel;
    protected TextView next;
    protected ViewGroup userGuideBackGround;
    protected View bgUp;
    protected View bgDown;
    protected View bg;
    /**
     * Copied from the SHOW_NEXT extra in initView and read afterwards by setShowNext and by the
     * delayed runnable.
     */
    protected boolean showNext;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView calls findViewById for the shared ids, which exist only
        // after setContent has set the layout.
        setContent();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Animations are cleared before the view teardown so that none keeps running on views of a
        // destroyed screen.
        bgUp.clearAnimation();
        bgDown.clearAnimation();
        bg.clearAnimation();
        // Resource 0 removes the background drawable from the view.
        userGuideBackGround.setBackgroundResource(0);
        destroyViews();
    }

    /**
     * With showNext true, Next replaces Cancel and the background is shown right away; otherwise
     * Cancel is shown and the background waits for the delayed runnable.
     */
    protected void setShowNext() {
        if (showNext) {
            next.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            showBackground();
        } else {
            next.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
        }
    }

    protected void initView() {
        content = findViewById(R.id.userGuideContent);
        content.setVisibility(View.GONE);
        // This must be read before setShowNext below, which depends on it; when the extra is
        // missing it defaults to false, giving Cancel mode.
        showNext = getIntent().getBooleanExtra(SHOW_NEXT, false);

        cancel = (ImageViewButton) findViewById(R.id.userGuideCancel);

        cancel.setOnClickListener(this);
        next = (TextView) findViewById(R.id.userGuideNext);
        next.setOnClickListener(this);

        userGuideBackGround = (ViewGroup) findViewById(R.id.userGuideBackGround);
        // INVISIBLE rather than GONE keeps the background's layout space, so showing it later does
        // not shift the other views.
        userGuideBackGround.setVisibility(View.INVISIBLE);
        bgUp = findViewById(R.id.userGuideBgUp);
        bgDown = findViewById(R.id.userGuideBgDown);
        bg = findViewById(R.id.userGuideBg);
        setShowNext();
        final View userGuideContainer = findViewById(R.id.userGuideContainer);
        userGuideContainer.setVisibility(View.INVISIBLE);
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can fire up to 1000 ms after creation, when the user may already
                // have left, so nothing is touched on a destroyed activity.
                if(!isDestroyed()) {
                    userGuideContainer.setVisibility(View.VISIBLE);
                    showBg();
                    content.setVisibility(View.VISIBLE);
                    // In Next mode setShowNext has already made the background visible, so here it
                    // is shown only for Cancel mode.
                    if (!showNext) {
                        showBackground();
                    }
                    initShow();
                }
            }
        }, 1000);

    }

    protected void showBg() {
        Animation bgAnim = AnimationUtils.loadAnimation(this, R.anim.user_guide_bg_up);
        bg.startAnimation(bgAnim);
    }

    protected void showBackground() {
        userGuideBackGround.setVisibility(View.VISIBLE);
    }


    protected abstract void initShow();

    protected abstract void destroyViews();

    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.userGuideCancel) {
            finish();
        } else if (id == R.id.userGuideNext) {
            // gotoNext runs before finish so a subclass can start the following screen while this
            // one is still alive; the slide animation then covers the switch.
            gotoNext();
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }


    protected abstract void gotoNext();

    protected abstract void setContent();

}

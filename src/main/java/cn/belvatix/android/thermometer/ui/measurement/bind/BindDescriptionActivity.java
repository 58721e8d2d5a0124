/*
 * Plays a looping pairing tutorial animation, then moves on to BindSearchDeviceActivity when the
 * button is tapped or 3 s after the phone animation ends. Bluetooth must be on; otherwise a toast
 * is shown and the screen closes before any animation starts. initView makes the fingers, phone,
 * the s views and the button transparent, and each listener sets a view opaque just before
 * animating it. The chain runs step1 on f1 and f2, then step2 together with the cover, then body
 * and phone. It ends in a ripple through s1 to s4 that restarts from s1 and keeps running until
 * the activity is destroyed.
 */
package cn.belvatix.android.thermometer.ui.measurement.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;

import com.basic.controller.LanguageManager;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

public class BindDescriptionActivity  extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private ImageView body;
    private ImageView cover;
    private ImageView f1;
    private ImageView f2;
    private ImageView phone;
    private ImageView s1;
    private ImageView s2;
    private ImageView s3;
    private ImageView s4;
    private Button bindDescBtn;

    /**
     * Kept as fields so the listeners set up in startAnim can start them after that method
     * returns.
     */
    private Animation step2;
    private Animation step3;
    private Animation step31;
    private Animation step41;
    private Animation step42;
    private Animation step43;
    private Animation step44;
    private Animation step411;
    private Animation step412;
    private Animation step413;
    private Animation step414;
    private Animation step5;

    /**
     * Created on the main thread, so posted runnables run there; it holds the delayed gotoNext.
     */
    private final Handler handler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the strings and layouts loaded afterwards come from the context
        // that LanguageManager returns.
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_description);
        // initView runs before the Bluetooth check, so the views that onDestroy touches are
        // already bound even when the activity finishes early.
        initView();

		// The return after finish keeps start from running on a screen that is closing.
		if(!BelvatixBLE.getInstance().isBleEnable()){
			Toast.makeText(this, R.string.ble_not_opened, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

        start();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		// Records a page view with the current timestamp on every resume.
		BelvatixStatistics.onPage("PagePairing", TimeUtil.getTimestamp(System.currentTimeMillis()));
	}

    private void start(){
        startAnim();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A null token matches every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        // The s1 to s4 ripple restarts itself, so every animated view is cleared here as the
        // activity goes away.
        f1.clearAnimation();
        f2.clearAnimation();
        phone.clearAnimation();
        s1.clearAnimation();
        s2.clearAnimation();
        s3.clearAnimation();
        s4.clearAnimation();
        bindDescBtn.clearAnimation();
        body.clearAnimation();
        cover.clearAnimation();
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed, so the only ways out are gotoNext or the early finish when Bluetooth
        // is off.
        return ;
    }

    private void initView(){
        body = (ImageView) findViewById(R.id.device_bind_desc_body);
        cover = (ImageView) findViewById(R.id.device_bind_desc_cover);
        f1 = (ImageView) findViewById(R.id.device_bind_desc_f1);
        f2 = (ImageView) findViewById(R.id.device_bind_desc_f2);
        phone = (ImageView) findViewById(R.id.device_bind_desc_phone);
        s1 = (ImageView) findViewById(R.id.device_bind_desc_s1);
        s2 = (ImageView) findViewById(R.id.device_bind_desc_s2);
        s3 = (ImageView) findViewById(R.id.device_bind_desc_s3);
        s4 = (ImageView) findViewById(R.id.device_bind_desc_s4);
        bindDescBtn = (Button) findViewById(R.id.bind_desc_btn);
        // The button starts hidden and transparent; step31's listener later makes it opaque and
        // starts step5 on it.
        bindDescBtn.setVisibility(View.GONE);
        bindDescBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                click();
            }
        });
        // Zero alpha keeps these views invisible until their step begins; the listeners raise
        // alpha to 1 as each one starts.
        f1.setAlpha(0.0f);
        f2.setAlpha(0.0f);
        phone.setAlpha(0.0f);
        s1.setAlpha(0.0f);
        s2.setAlpha(0.0f);
        s3.setAlpha(0.0f);
        s4.setAlpha(0.0f);
        bindDescBtn.setAlpha(0.0f);
    }

    private void startAnim(){
        // step1 and step2_cover are final locals because the anonymous listeners below capture
        // them.
        final Animation step1 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step1);
        f1.setAlpha(1.0f);
        f1.startAnimation(step1);
        step2 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step2);
        f2.setAlpha(1.0f);
        // The same step1 instance drives f1 and f2, so they move together.
        f2.startAnimation(step1);
        // A separate instance of the step2 resource, so the cover runs the same motion without
        // step2's listener attached.
        final Animation step2_cover = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step2);
        step3 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step3);
        step31 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step3_1);
        step41 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4);
        step42 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4);
        step43 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4);
        step44 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4);
        step411 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4_1);
        step412 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4_1);
        step413 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4_1);
        step414 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step4_1);
        step5 = AnimationUtils.loadAnimation(this, R.anim.device_bind_description_step5);

        //初始化动画
        step1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // When step1 ends, the cover appears and f1 and f2 move on to step2.
                cover.setAlpha(1.0f);
                cover.startAnimation(step2_cover);
                f1.startAnimation(step2);
                f2.startAnimation(step2);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        //手机出现动画
        step2.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // step3 on body has no listener, so only step31 on the phone drives what follows.
                body.setAlpha(1.0f);
                body.startAnimation(step3);
                phone.setAlpha(1.0f);
                phone.startAnimation(step31);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        //第一步动画开始
        step31.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Raises s1's alpha only the first time; later passes through the loop find it
                // already at 1.
                if(s1.getAlpha() == 0){
                    s1.setAlpha(1.0f);
                }
                s1.startAnimation(step41);
                bindDescBtn.setAlpha(1.0f);
                bindDescBtn.startAnimation(step5);
                // Going to the next screen is scheduled 3 s after the phone step ends; onDestroy
                // removes it, so gotoNext does not run once the user has left.
                Runnable runnable = new Runnable() {
                    public void run() {
                        gotoNext();
                    }
                };
                handler.postDelayed(runnable, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        //其他动画开始
        step41.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Each step4 end hands its view over to a step4_1 animation and starts the next s
                // view, so s1 to s4 light up one after another.
                s1.clearAnimation();
                s1.startAnimation(step411);
                if(s2.getAlpha() == 0){
                    s2.setAlpha(1.0f);
                }
                s2.startAnimation(step42);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        step42.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                s2.clearAnimation();
                s2.startAnimation(step412);
                if(s3.getAlpha() == 0){
                    s3.setAlpha(1.0f);
                }
                s3.startAnimation(step43);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        step43.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                s3.clearAnimation();
                s3.startAnimation(step413);
                if(s4.getAlpha() == 0){
                    s4.setAlpha(1.0f);
                }
                s4.startAnimation(step44);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        step44.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // step414 is the only step4_1 animation with a listener, so the loop continues
                // from s4 alone.
                s4.startAnimation(step414);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        //其他动画结束
        step414.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Restarting s1 with step41 begins the ripple again, and it keeps cycling until
                // onDestroy.
                s1.clearAnimation();
                s1.startAnimation(step41);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    private void click(){
        // Blocks a second quick tap from starting the next screen twice.
        if(!CommonUtil.isFastDoubleClick()){
            gotoNext();
        }
    }

    private void gotoNext(){
        // Calling finish after startActivity removes this tutorial from the back stack, so back
        // from the search screen does not return here.
        Intent intent = new Intent(BindDescriptionActivity.this, BindSearchDeviceActivity.class);
        startActivity(intent);
        finish();
    }

}

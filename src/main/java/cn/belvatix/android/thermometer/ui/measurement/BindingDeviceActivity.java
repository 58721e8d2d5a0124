/*
 * Shows an invitation to pair a thermometer, with a one-shot animated GIF and three choices: pair
 * now, open the shop page, or decide later. The launching screen passes an integer under
 * ANCES_ACTIVITY. When it equals REGISTER's value, the back icon is hidden and leaving opens
 * MainActivity; otherwise leaving just closes this screen. The back icon and "decide later" both
 * call onBackPressed, so how the user leaves depends only on intentType, which onCreate sets.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.MainActivity;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BindingDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key whose int value is an IntentType code (1 or 2) naming the flow that launched this
     * screen.
     */
    public static final String ANCES_ACTIVITY = "ANCES_ACTIVITY";
    private GifDrawable gifDrawable;
    /**
     * Assigned exactly once in onCreate, to one of the two constants, and read by onBackPressed.
     */
    private IntentType intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_device);

        // init GIF
        GifImageView gifImageView = findViewById(R.id.bindingDeviceGif);
        // A tap replays the GIF only after its single loop has finished; taps while it is still
        // playing do nothing.
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifDrawable != null &&
                        gifDrawable.isAnimationCompleted()) {
                    gifDrawable.reset();
                }
            }
        });

        gifDrawable = GifDrawable.createFromResource(getResources(), R.drawable.binding_device_gif);
        if (gifDrawable != null) {
            // One loop means the animation stops on its last frame, which is why the click
            // listener above resets it.
            gifDrawable.setLoopCount(1);
            gifImageView.setImageDrawable(gifDrawable);
        }

        // init UI
        ImageView backIcon = findViewById(R.id.bindingDeviceIconBack);
        backIcon.setOnClickListener(this);
        Button bindingNow = findViewById(R.id.bindingDeviceNow);
        Button goBuy = findViewById(R.id.goBuyFemometer);
        TextView decideLater = findViewById(R.id.decideLater);
        bindingNow.setOnClickListener(this);
        goBuy.setOnClickListener(this);
        decideLater.setOnClickListener(this);

        // get Ances activity type
        Intent intent = getIntent();
        // Bundle.getInt returns 0 for a missing key. So 1 selects REGISTER, while 2, 0 or any
        // other value selects INPUT_TEMPERATURE.
        int activityValue = intent.getExtras().getInt(ANCES_ACTIVITY);
        if (activityValue == IntentType.REGISTER.getValue()) {
            backIcon.setVisibility(View.GONE);
            intentType = IntentType.REGISTER;
        } else {
            intentType = IntentType.INPUT_TEMPERATURE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Record page view
        int onResumeTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        BelvatixStatistics.onPage("PagePairIndex", onResumeTime);
    }

    @Override
    public void onClick(View v) {
        // Returns early when the shared fast-double-click check fires, so a burst of taps cannot
        // start the next screen twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.bindingDeviceIconBack:
                onBackPressed();
                break;

            case R.id.bindingDeviceNow:
                // go to CheckBluetoothActivity
                Intent intent = new Intent(this, CheckBluetoothActivity.class);
                startActivity(intent);
                // Finishing here means backing out of the Bluetooth check does not return to this
                // screen.
                finish();
                break;

            case R.id.goBuyFemometer:
                startWebPage();
                break;

            case R.id.decideLater:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Also reached from the back icon and from "decide later", so all three exits share this
        // branching.
        switch (intentType) {
            case INPUT_TEMPERATURE:
                finish();
                break;

            case REGISTER:
                // In the registration flow, leaving opens MainActivity and closes this screen
                // instead of revealing the screen underneath.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The explicit codes, not the ordinals, are what travel in the ANCES_ACTIVITY extra; callers
     * should put getValue().
     */
    public enum IntentType {
        REGISTER(1),
        INPUT_TEMPERATURE(2);

        private final int value;

        private IntentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Unlike pairing, this leaves the current screen open beneath the web view, and turns off the
     * page's share option.
     */
    private void startWebPage() {
        // show web page
        Intent webIntent = new Intent(this, FeoWebViewActivity.class);
        String url = getString(R.string.shop_url);
        webIntent.putExtra("WEBVIEW_URL", url);
        String title = getString(R.string.buy_femometer_web_title);
        webIntent.putExtra("WEBVIEW_TITLE", title);
        webIntent.putExtra("WEBVIEW_SHARE", false);
        startActivity(webIntent);
    }
}

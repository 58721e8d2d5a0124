/*
 * Confirmation screen: it shows a fixed layout with a titled action bar, and its button only
 * closes the screen, returning to whatever activity launched it.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * 提现到支付宝--申请已提交; its one button closes it.
 */
public class AlipaySubmitSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_submit_success);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.me_wallet_alipay_submit_success));

        Button button = (Button) findViewById(R.id.alipaySubmitSuccessButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen from the back stack; nothing is sent back to the
                // caller.
                finish();
            }
        });
    }
}

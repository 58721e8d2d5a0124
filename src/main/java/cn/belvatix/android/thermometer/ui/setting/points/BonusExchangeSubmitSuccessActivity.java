/*
 * Confirmation screen shown after a successful redemption order; the button in its layout closes
 * it. The submit screen finishes itself when it opens this one, so closing returns to the screen
 * that launched the submit form.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.R;

import com.basic.activity.BaseActivity;

/**
 * 积分商城--兑奖成功
 */
public class BonusExchangeSubmitSuccessActivity extends BaseActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bonus_exchange_submit_success);

    addDefaultActionBar();
    setDefaultActionBarTitle(
        getString(R.string.bonus_exchange_submit_success_activity_name));
    init();
  }

  private void init() {
    Button button = (Button) findViewById(R.id.bonusExchangeSubmitSuccessButton);
    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

  }
}

/*
 * Builds the mall page address from the intent before the web view setup reads it.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import cn.belvatix.android.thermometer.Constants;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;

/**
 * 积分商城: the mall page of one product, opened with the user's web access token.
 */
public class MarketWebActivity extends FeoWebViewActivity {

  @Override protected void initData() {
    // Must run before super.initData so the base class sees the URL; a missing good id becomes
    // good_id=0.
    getIntent().putExtra(URL, getString(R.string.market_url) + "?token=" + getIntent().getStringExtra(Constants.EXTRA_TOKEN)
        + "&good_id=" + getIntent().getIntExtra(Constants.EXTRA_GOOD_ID, 0));
    super.initData();
  }
}

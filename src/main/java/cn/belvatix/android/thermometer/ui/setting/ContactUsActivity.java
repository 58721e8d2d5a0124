/*
 * Contact screen with feedback, customer phone, QQ, WeChat and email rows, all handled by one
 * onClick that dispatches on view id. Which rows appear depends on the current language: feedback
 * shows only for Chinese or English, and phone, QQ and WeChat show only for Chinese, so email is
 * the one row always visible. Each tap records an analytics event under page_me_contact_us before
 * acting, and onResume reports a page view to BelvatixStatistics.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.business.BelvatixFeedback;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.view.settings.activity.FeedbackActivity;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * 联系我们
 *
 */

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.contact_us));

        InnerListLayoutRight feedback = (InnerListLayoutRight) findViewById(R.id.feedback);
        if (CommonUtil.isChinese(this) || CommonUtil.isEnglish(this)) {
            feedback.setVisibility(View.VISIBLE);
        } else {
            feedback.setVisibility(View.GONE);
        }
        feedback.setOnClickListener(this);


        InnerListLayoutRight phone = (InnerListLayoutRight) findViewById(R.id.customerService);
        phone.setOnClickListener(this);

        InnerListLayoutRight qq = (InnerListLayoutRight) findViewById(R.id.QQ);
        qq.setOnClickListener(this);

        InnerListLayoutRight weChat = (InnerListLayoutRight) findViewById(R.id.weChat);
        weChat.setOnClickListener(this);

        InnerListLayoutRight email = (InnerListLayoutRight) findViewById(R.id.email);
        email.setOnClickListener(this);

        // Hides the three China-specific channels for any non-Chinese language. Visibility is set
        // only here, so a language change shows up only when the screen is created again.
        if (!CommonUtil.isChinese(this)) {
            phone.setVisibility(View.GONE);
            qq.setVisibility(View.GONE);
            weChat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from the dialer, chooser or feedback screen
        // counts as another view of this page.
        BelvatixStatistics.onPage("PageContactUs", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // Taps inside the fast-double-click window are dropped, so a quick second tap does not
        // open the dialer or chooser twice.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.customerService://客服电话
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_contact_us", "button_me_contact_us_phone"));
                    // ACTION_DIAL only puts the number from the string resource into the dialer.
                    // The user still places the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customerServiceContact)));
                    startActivity(intent);
                    break;
                case R.id.weChat:
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_contact_us", "button_me_contact_us_weChat"));
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The WeChat contact is copied to the clipboard with a null label, and a toast
                    // tells the user; nothing is opened.
                    clip.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.weChatContact)));
                    Toast.makeText(this, R.string.clipWeChatHint, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.QQ:
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_contact_us", "button_me_contact_us_qq"));
                    ClipboardManager clipQQ = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Works like the WeChat case, but with the QQ contact and hint.
                    clipQQ.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.qqContact)));
                    Toast.makeText(this, R.string.clipQQHint, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.email:
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_contact_us", "button_me_contact_us_email"));
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                    // addresses.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:" + getString(R.string.emailContact)));
                    startActivity(Intent.createChooser(email, getString(R.string.chooseEmail)));

                    break;
                case R.id.feedback://意见反馈
                    AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_contact_us", "button_me_contact_us_feedback"));
                    BelvatixFeedback.startup(this, FeedbackActivity.class);
                    break;
            }
        }
    }
}

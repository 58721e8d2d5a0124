/*
 * Opens Contact us with Chinese resources, under which the WeChat row is shown, and checks that
 * tapping it copies the WeChat id resource to the clipboard with a hint toast and that the
 * feedback row starts FeedbackActivity.
 */
package cn.belvatix.android.thermometer.ui.setting;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.view.settings.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Contact us, on a phone set to Chinese, where all the ways are offered. */
public class ContactUsTest extends AppTest {

    @Test
    @Config(qualifiers = "zh")
    public void theWeChatIdIsCopiedAndFeedbackOpens() throws Exception {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weChat).getVisibility());
        click(screen.findViewById(R.id.weChat));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds exactly the text of R.string.weChatContact.
        assertEquals(app.getString(R.string.weChatContact), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.clipWeChatHint), ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.feedback));
        started(screen, FeedbackActivity.class);
    }
}

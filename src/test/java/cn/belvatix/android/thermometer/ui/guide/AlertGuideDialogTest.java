/*
 * Checks, under Robolectric with a plain Application, that the guide dialog, once set to open from
 * the bottom and given a text, holds exactly one child view showing that text.
 */
package cn.belvatix.android.thermometer.ui.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide's hint box, switched to open from the bottom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertGuideDialogTest {

    @Test
    public void openedFromTheBottomItShowsOneBoxWithTheTextsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertGuideDialog guide = new AlertGuideDialog(activity, null);
        // The bottom opening is chosen before the content is set, which is the order this test
        // covers.
        guide.setOpenFromBottom();
        guide.setContent("Tap to pair");
        // A single child means one box; its alertGuideContent view must carry the set text
        // unchanged.
        assertEquals(1, guide.getChildCount());
        assertEquals("Tap to pair", ((TextView) guide.getChildAt(0).findViewById(R.id.alertGuideContent)).getText().toString());
    }
}

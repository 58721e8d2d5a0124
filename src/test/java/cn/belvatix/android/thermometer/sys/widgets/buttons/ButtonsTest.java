/*
 * Builds the segment, fill and outline buttons directly on a bare Activity, under a plain
 * Application so the app's own start does not run. It checks how they set themselves up: new
 * segment texts rebuild the children, and a disabled state given as a layout attribute makes the
 * buttons faded.
 */
package cn.belvatix.android.thermometer.sys.widgets.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The segment and fill buttons as a layout or a screen sets them up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity serves only as the views' context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newTextsReplaceTheSegmentsShownBefore() {
        BelvatixSegmentsButtons segments = new BelvatixSegmentsButtons(activity);
        segments.setShowTexts(Arrays.<CharSequence>asList("Day", "Week"));
        // updateShowTexts replaces the children rather than appending: two texts followed by two
        // more leave two children, holding the new texts in order.
        segments.updateShowTexts(Arrays.<CharSequence>asList("Month", "Year"));
        assertEquals(2, segments.getChildCount());
        assertEquals("Month", ((TextView) segments.getChildAt(0)).getText().toString());
        assertEquals("Year", ((TextView) segments.getChildAt(1)).getText().toString());
    }

    @Test
    public void buttonsDisabledInTheirLayoutShowFaded() {
        // android:enabled set to false reaches the constructors through the attribute set, as it
        // would from inflated layout XML.
        AttributeSet disabled = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build();
        BelvatixFillButton fill = new BelvatixFillButton(activity, disabled);
        assertFalse(fill.isEnabled());
        // Disabled buttons show at 0.30 view alpha. The fill's background alpha is 137 of 255 and
        // the outline's is 76.
        assertEquals(0.30f, fill.getAlpha(), 0.001f);
        assertEquals(137, fill.getBackground().getAlpha());
        BelvatixOutlineButton outline = new BelvatixOutlineButton(activity, disabled);
        assertEquals(0.30f, outline.getAlpha(), 0.001f);
        assertEquals(76, outline.getBackground().getAlpha());
    }
}

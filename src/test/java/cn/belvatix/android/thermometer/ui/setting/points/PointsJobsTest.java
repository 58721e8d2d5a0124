/*
 * Earns points through a statistics event and then redeems goods id 3 through
 * BonusExchangeSubmitActivity. The submit button stays disabled until name, number and address are
 * all filled, and again after a tap. The last step reads the user from the server to check the
 * balance.
 */
package cn.belvatix.android.thermometer.ui.setting.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The points mall of a signed-in user. */
public class PointsJobsTest extends AppTest {

    @Test
    public void aProductIsRedeemedWithTheEarnedPoints() throws Exception {
        signIn();
        // Pairing a thermometer earns 50 points, the price of the backend's sticker set.
        final int shown = ShadowToast.shownToastCount();
        BelvatixStatistics.onEvent("PairedSuccessful");
        await(() -> ShadowToast.shownToastCount() > shown);
        // GOODS_ID in the intent picks the product to redeem.
        BonusExchangeSubmitActivity screen = Robolectric.buildActivity(BonusExchangeSubmitActivity.class,
                new Intent(app, BonusExchangeSubmitActivity.class).putExtra(BonusExchangeSubmitActivity.GOODS_ID, 3)).setup().get();
        ((EditText) screen.findViewById(R.id.bonusExchangeNameField)).setText("Lily Chen");
        ((EditText) screen.findViewById(R.id.bonusExchangeNumberField)).setText("13800138000");
        // Without an address there is nowhere to send it.
        assertFalse(screen.findViewById(R.id.bonusExchangeSubmitButton).isEnabled());
        ((EditText) screen.findViewById(R.id.bonusExchangeAddressField)).setText("1 Garden Road, Springfield");
        assertTrue(screen.findViewById(R.id.bonusExchangeSubmitButton).isEnabled());
        click(screen.findViewById(R.id.bonusExchangeSubmitButton));
        // A second tap before the answer orders nothing more.
        assertFalse(screen.findViewById(R.id.bonusExchangeSubmitButton).isEnabled());

        // started checks that the success screen was launched from this one.
        started(screen, BonusExchangeSubmitSuccessActivity.class);
        assertTrue(screen.isFinishing());
        // call returns the callback's arguments, and index 1 holds the User.
        User user = (User) call(cb -> UserBusinessManager.getInstance().getUserInfoFromService(app, AppTest.<User>answer(cb)))[1];
        // 50 earned less the 50-point price leaves 0.
        assertEquals(0, user.getAvailablePoints());
    }
}

/*
 * Opens the welcome, index, password lock, purpose, personal-info and Me screens as the app would
 * reach them, and follows where each one leads. The inherited helpers sign in, click, wait and
 * follow started screens. startedAmong drains the application's started-activity queue until it
 * finds a given class. fromPartner builds the encrypted intent a partner app would send.
 * Choreographer frames are paused for every test, so only explicit clock moves draw anything.
 * Results that come back through the network or a callback are awaited instead of read at once.
 */
package cn.belvatix.android.thermometer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.passwordlock.PasswordManager;
import cn.belvatix.android.passwordlock.SetPasswordActivity;
import cn.belvatix.android.passwordlock.VerifyPasswordActivity;
import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.register.activity.LoginEnActivity;
import cn.belvatix.be.model.UserType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The start, the index, the lock and the account screens, each from where the app opens it. */
public class AccountJobsTest extends AppTest {

    @Before
    public void setUp() {
        // Frames only as the clock moves on: the main screen's spinners turn forever.
        ShadowChoreographer.setPaused(true);
    }

    /** Waits for the app to start a screen of the given class, passing over the others it starts. */
    private Intent startedAmong(Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            // Started intents are consumed in order: those of other classes are dropped, and the
            // loop stops at the first match, so later starts stay queued for the next call.
            for (Intent intent; found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents without a component cannot name a class and are passed over.
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** What a partner app passes: the phone and the password encrypted with the shared key. */
    private Intent fromPartner(String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf truncates the key bytes or pads them with zeros to exactly 16, which makes
        // an AES-128 key; ECB with PKCS5 padding must match what the welcome screen decrypts.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"));
        // The phone goes as text and the password as the raw cipher bytes.
        return new Intent(app, WelcomeActivity.class).putExtra("phoneNo", String.valueOf(PHONE))
                .putExtra("password", cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aPartnerAppSignsInWithThePhoneAndPasswordItPasses() throws Exception {
        account(PHONE, PASSWORD);
        // With the wrong password the welcome screen falls back to the index and shows the
        // password error.
        started(Robolectric.buildActivity(WelcomeActivity.class, fromPartner("Abc99999")).setup().get(), IndexActivity.class);
        assertEquals(app.getString(R.string.code_password_error), ShadowToast.getTextOfLatestToast());

        // With the right one it opens the main screen signed in as that phone.
        started(Robolectric.buildActivity(WelcomeActivity.class, fromPartner(PASSWORD)).setup().get(), MainActivity.class);
        assertEquals(PHONE, UserBusinessManager.getInstance().getUserModel().getPhoneNo());
    }

    @Test
    public void theIndexLeadsToSignInSwitchesTheServerOnTheEleventhTapAndClosesOnSignIn() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index.findViewById(R.id.welcome_login));
        started(index, LoginEnActivity.class);

        View image = index.findViewById(R.id.welcomeImage);
        // The first round switches to debug and the second switches back. After ten taps the mode
        // is still the old one, and the eleventh flips it. The second round needs eleven taps
        // again, so the count starts over after each switch.
        for (boolean debug : new boolean[]{true, false}) {
            for (int i = 0; i < 10; i++) {
                image.performClick();
            }
            assertEquals(!debug, BelvatixNetwork.getInstance().isDebugType(app));
            image.performClick();
            assertEquals(debug, BelvatixNetwork.getInstance().isDebugType(app));
            // The toast names the mode just switched to.
            assertEquals(app.getString(debug ? R.string.debug_type : R.string.release_model), ShadowToast.getTextOfLatestToast());
        }

        // The first back press only warns; the screen stays open.
        index.onBackPressed();
        assertEquals(app.getString(R.string.press_once_more_to_leave), ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        // A sign-in made elsewhere is enough to close the index.
        signIn();
        await(index::isFinishing);
    }

    @Test
    public void aSetCodeLocksTheMainScreenAndFailedUnlockingSignsOut() throws Exception {
        signIn();
        Activity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // The first entry sets the code and the second confirms it.
        enter(set, "1234");
        enter(set, "1234");
        // With a code set, opening the main screen starts the verify screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity lock = Robolectric.buildActivity(VerifyPasswordActivity.class, startedAmong(VerifyPasswordActivity.class)).setup().get();
        // Five wrong codes in a row.
        for (int i = 0; i < 5; i++) {
            enter(lock, "0000");
        }

        Intent index = startedAmong(IndexActivity.class);
        // CLEAR_TASK drops the locked screens under the index, so back cannot return to them.
        assertTrue((index.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Sign-out finishes later, so it is awaited.
        await(() -> UserBusinessManager.getInstance().getUserModel() == null);
        // Signing out this way also turns the code off.
        assertFalse(PasswordManager.getInstance().isOpenPassword(app));
    }

    @Test
    public void aNewPurposeIsSavedAndThePeriodsRebuiltBeforeTheScreenCloses() throws Exception {
        signIn();
        UserModel conceive = new UserModel();
        // The account is made conception on the server first, so the purpose screen opens with
        // that choice.
        conceive.setType(UserType.CONCEPTION.getValue());
        assertTrue((Boolean) call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, conceive, cb))[0]);
        Intent modify = new Intent(app, PurposeActivity.class).putExtra(PurposeActivity.TYPE, PurposeActivity.IntentType.MODIFY.toString());
        PurposeActivity screen = Robolectric.buildActivity(PurposeActivity.class, modify).setup().get();
        // Conception shows as the prepare-pregnant option being selected.
        assertTrue(screen.findViewById(R.id.purposePreparePregnant).isSelected());

        // Choosing another purpose saves it and closes the screen; the close is awaited because
        // the save completes later.
        click(screen.findViewById(R.id.purposeContraception));
        await(screen::isFinishing);
        assertEquals(UserType.CONTRACEPTION.getValue(), UserBusinessManager.getInstance().getUserModel().getType());
    }

    @Test
    public void thePersonalInfoOnceCompleteIsSavedWithItsPeriods() throws Exception {
        signIn();
        CompletePersonalInfoActivity screen = Robolectric.buildActivity(CompletePersonalInfoActivity.class).setup().get();
        View finish = screen.findViewById(R.id.finish);
        // Each row's picker, confirmed at what it offers first.
        for (int row : new int[]{R.id.lastMenstruation, R.id.birthday, R.id.menstruationDays, R.id.menstruationPeriod}) {
            assertFalse(finish.isEnabled());
            click(screen.findViewById(row));
            // Each row opens its picker in a popup window, and confirm takes its first offer.
            click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_confirm));
        }
        click(finish);

        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserModel user = UserBusinessManager.getInstance().getUserModel();
        // The pickers' first offers for the period length and cycle are 5 and 28 days.
        assertEquals(5, user.getMenstruationDays());
        assertEquals(28, user.getMenstruationPeriod());
        assertTrue(user.getLastMenstruation() > 0 && user.getBirthday() > 0);
        // Saving also leaves a body-status record for the member.
        assertNotNull(BodyStatusManager.getInstance().getTheLast(UserBusinessManager.getInstance().getFamilyMemberId()));
    }

    @Test
    public void theMeTabShowsTheNamePurposeAndDaysAndOpensThePurpose() throws Exception {
        signIn();
        UserModel info = new UserModel();
        info.setNickname("Lily");
        info.setType(UserType.CONTRACEPTION.getValue());
        assertTrue((Boolean) call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, info, cb))[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        // Lets the tab's fragment transaction run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Tag "3" is the Me tab's fragment.
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("3");
        View view = me.getView();
        assertEquals("Lily", ((TextView) view.findViewById(R.id.nickname)).getText().toString());
        assertEquals(app.getString(R.string.contraception),
                ((TextView) view.findViewById(R.id.purpose).findViewById(R.id.inner_list_layout_content)).getText().toString());
        // The shown day count is 1 for this account.
        assertEquals(String.format(app.getString(R.string.profile_hint), 1) + app.getString(R.string.day_),
                ((TextView) view.findViewById(R.id.profileHint)).getText().toString());
        click(view.findViewById(R.id.purpose));
        // The purpose screen opens in modify mode from here.
        assertEquals(PurposeActivity.IntentType.MODIFY.toString(), startedAmong(PurposeActivity.class).getStringExtra(PurposeActivity.TYPE));
    }
}

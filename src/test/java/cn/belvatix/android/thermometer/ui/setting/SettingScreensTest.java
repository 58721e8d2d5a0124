/*
 * Covers the Me > Settings screens one activity at a time, each built directly with Robolectric
 * after the @Before sign-in. Tests that change a setting check it where it ends up: the connected
 * thermometer for alarm and unit, the backend by signing out and in again for nickname, password
 * and QQ link, stored periods for cycle length, and the push center and notification manager for
 * pushes. Steps that depend on the backend or Bluetooth wait with await before asserting. Screens
 * that keep listening, PersonInfoActivity here, are taken through pause, stop and destroy at the
 * end.
 */
package cn.belvatix.android.thermometer.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvatix.android.passwordlock.ClosePasswordActivity;
import cn.belvatix.android.passwordlock.PasswordManager;
import cn.belvatix.android.passwordlock.SetPasswordActivity;
import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.push.controller.PushManager;
import cn.belvatix.android.thermometer.receiver.PushReceiver;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.ui.IndexActivity;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.ui.setting.points.BonusCenterActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderActivity;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Me > Settings screens of a signed-in user. */
public class SettingScreensTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows and target screens are parallel arrays: the tap on each row must start the screen
        // at the same index.
        int[] rows = {R.id.messageNotification, R.id.about, R.id.unit, R.id.my_remind, R.id.bind, R.id.language, R.id.password};
        Class<?>[] screens = {NotificationSettingActivity.class, AboutActivity.class, UnitActivity.class, MyReminderActivity.class,
                BinderActivity.class, LanguageSettingActivity.class, PasswordSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings.findViewById(rows[i]));
            next(settings, (Class<? extends Activity>) screens[i]);
        }

        // With no thermometer bound, its row starts nothing and shows the not-bound toast instead.
        click(settings.findViewById(R.id.thermometer));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.not_bind_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAsksForTheNewestVersionOnEachTap() throws Exception {
        // The backend's newest build is the one installed.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // The toast count is read before each tap, so the wait needs a new toast every time,
            // showing the second tap asks the backend again.
            final int shown = ShadowToast.shownToastCount();
            click(about.findViewById(R.id.aboutUpdate));
            await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(app.getString(R.string.last_version), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theAlarmIsSetOnTheThermometer() throws Exception {
        final ThermometerStandIn thermometer = connectThermometer();
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // A new user has no alarm set on the thermometer.
        assertEquals(app.getString(R.string.not_setted), content(screen, R.id.alarmTime));
        click(screen.findViewById(R.id.alarmTime));
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        // Wheel 0 is the hour and wheel 1 the minute; selecting 7 and 30 gives 07:30.
        ViewGroup wheels = (ViewGroup) alert.getContentView().findViewById(R.id.alertWheelViewContainer);
        ((ItemAlertBaseWheelView) wheels.getChildAt(0)).setSelection(7);
        ((ItemAlertBaseWheelView) wheels.getChildAt(1)).setSelection(30);
        click(alert.getContentView().findViewById(R.id.alert_confirm));

        await(() -> thermometer.getAlarm() != null);
        // The thermometer receives three bytes: the every-day flag, the hour and the minute.
        assertArrayEquals(new byte[]{AlarmTimeModel.EVERY_DAY, 7, 30}, thermometer.getAlarm());
        assertEquals("07:30", content(screen, R.id.alarmTime));
        // Disconnecting keeps the Bluetooth connection from carrying into the next test.
        BelvatixBLE.getInstance().disconnect();
    }

    @Test
    public void fahrenheitIsSetOnTheThermometerAndShown() throws Exception {
        final ThermometerStandIn thermometer = connectThermometer();
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class).setup().get();
        click(unit.findViewById(R.id.fahrenheit));
        // Unit 1 on the thermometer is Fahrenheit.
        await(() -> thermometer.getUnit() == 1);
        // Shown in Fahrenheit, 36.5 °C is 36.5 × 9 / 5 + 32 = 97.7.
        assertEquals(97.7f, Utils.showTemperatureByUnit(app, 36.5f, 2), 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.f), content(settings, R.id.unit));
        BelvatixBLE.getInstance().disconnect();
    }

    @Test
    public void aNewNicknameIsSavedAndShown() throws Exception {
        // The controller is kept so the screen can be taken through its lifecycle at the end.
        ActivityController<PersonInfoActivity> person = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        click(person.get().findViewById(R.id.nickname));
        Intent modify = shadowOf(person.get()).getNextStartedActivity();
        ModifyInfoActivity screen = Robolectric.buildActivity(ModifyInfoActivity.class, modify).setup().get();
        ((EditText) screen.findViewById(R.id.modify_info)).setText("Lily");
        // The bar's right icon saves the nickname, and the screen finishes once the save is done.
        click(screen.findViewById(R.id.barDefaultRightIcon));
        await(screen::isFinishing);

        // The result comes back with code 1 and no data, and the person screen then shows the new
        // name.
        shadowOf(person.get()).receiveResult(modify, 1, null);
        assertEquals("Lily", content(person.get(), R.id.nickname));
        // Signing in again brings it back from the backend.
        UserBusinessManager.getInstance().logout(app);
        call(cb -> UserBusinessManager.getInstance().login(app, PHONE, "", PASSWORD, cb));
        assertEquals("Lily", UserBusinessManager.getInstance().getUserModel().getNickname());
        // Left as the user leaves it: until then it listens for verified addresses.
        person.pause().stop().destroy();
    }

    @Test
    public void aNewCycleLengthIsSavedAndThePeriodsRebuilt() throws Exception {
        // The cycle is seeded ten days back, counted in seconds, since getTimestamp gives seconds.
        cycle(TimeUtil.getTimestamp(System.currentTimeMillis()) - 10 * 24 * 3600);
        MenstruationInfoActivity screen = Robolectric.buildActivity(MenstruationInfoActivity.class).setup().get();
        click(screen.findViewById(R.id.menstruationPeriod));
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        ViewGroup wheels = (ViewGroup) alert.getContentView().findViewById(R.id.alertWheelViewContainer);
        ((ItemAlertBaseWheelView) wheels.getChildAt(1)).setSelection(30 - 20);
        click(alert.getContentView().findViewById(R.id.alert_confirm));

        // The cycles the backend computes from the saved length.
        await(() -> {
            PeriodInfoModel last = BodyStatusManager.getInstance().getTheLast(UserBusinessManager.getInstance().getFamilyMemberId());
            return last != null && last.getPeriodDuration() == 30;
        });
        // The user's stored length and the screen's row both show 30.
        assertEquals(30, UserBusinessManager.getInstance().getUserModel().getMenstruationPeriod());
        assertEquals("30" + app.getString(R.string.day), content(screen, R.id.menstruationPeriod));
    }

    @Test
    public void thePasswordIsSetAndClosedThroughTheLockScreens() throws Exception {
        ActivityController<PasswordSettingActivity> controller = Robolectric.buildActivity(PasswordSettingActivity.class).setup();
        PasswordSettingActivity screen = controller.get();
        click(screen.findViewById(R.id.switch_password));
        Activity lock = next(screen, SetPasswordActivity.class);
        // Entering 1234 twice sets the code, and the lock screen finishes.
        enter(lock, "1234");
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        // Pausing and resuming makes the switch read the lock state again.
        controller.pause().resume();
        assertTrue(((SwitchItem) screen.findViewById(R.id.switch_password)).isSwitch());

        click(screen.findViewById(R.id.switch_password));
        lock = next(screen, ClosePasswordActivity.class);
        // Closing takes the code once.
        enter(lock, "1234");
        controller.pause().resume();
        assertFalse(((SwitchItem) screen.findViewById(R.id.switch_password)).isSwitch());
    }

    @Test
    public void turkishRestartsTheAppInTurkish() throws Exception {
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        // English starts selected; tapping it again starts nothing.
        assertTrue(screen.findViewById(R.id.english).isSelected());
        click(screen.findViewById(R.id.english));
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(screen.findViewById(R.id.turkish));
        assertTrue(CommonUtil.isTr(app));
        // Turkish restarts MainActivity with showLock false, so the lock screen is not shown after
        // the switch.
        Intent restart = started(screen, MainActivity.class);
        assertFalse(restart.getBooleanExtra("showLock", true));
    }

    @Test
    public void thePointsBalanceAndHistoryAreListed() throws Exception {
        // Earned as the app earns them: actions that FemometerApplication maps to point types.
        final int shown = ShadowToast.shownToastCount();
        BelvatixStatistics.onEvent("PairedSuccessful");
        BelvatixStatistics.onEvent("RecordedBBT");
        // The await needs one new toast for each event.
        await(() -> ShadowToast.shownToastCount() == shown + 2);
        BonusCenterActivity screen = Robolectric.buildActivity(BonusCenterActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.bonusDetailContent)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 55 is 50 for pairing plus 5 for recording a temperature.
        assertEquals("55", ((TextView) screen.findViewById(R.id.bonusDetailUsablePoints)).getText().toString());
        // Both earned at once, so listed in either order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.pointsDetailTitle)).getText() + " " + ((TextView) row.findViewById(R.id.pointsDetailPoints)).getText());
        }
        // Sorting makes the comparison independent of the order the backend lists them in.
        Collections.sort(rows);
        String points = app.getString(R.string.feo_points_product_points);
        assertEquals(Arrays.asList("Pair your thermometer " + String.format(points, "+50"), "Record your temperature " + String.format(points, "+5")), rows);
    }

    @Test
    public void aNewPasswordReplacesTheOldOneOnlyWhenTheOldOneIsRight() throws Exception {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        View save = screen.findViewById(R.id.barDefaultRightIcon);
        ((EditText) screen.findViewById(R.id.oldPassword)).setText("Abc99999");
        ((EditText) screen.findViewById(R.id.modify_info1)).setText("New12345");
        // With the repeat field empty, save stays disabled.
        assertFalse(save.isEnabled());
        ((EditText) screen.findViewById(R.id.modify_info2)).setText("New12346");
        click(save);
        // A repeat that differs from the new password is refused on the spot with the mismatch
        // toast.
        assertEquals(app.getString(R.string.register_password2_error), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.modify_info2)).setText("New12345");
        click(save);
        // A wrong old password is refused only after the backend answers, hence the wait.
        await(() -> app.getString(R.string.code_password_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(PASSWORD);
        click(save);
        await(screen::isFinishing);
        UserBusinessManager.getInstance().logout(app);
        // Signing in with the new password proves the backend replaced the old one.
        assertEquals(true, call(cb -> UserBusinessManager.getInstance().login(app, PHONE, "", "New12345", cb))[0]);
    }

    @Test
    public void aNewPasswordIsKeptWhenThePasswordScreenIsTheFirstOneAfterARestart() throws Exception {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.modify_info1)).setText("New12345");
        ((EditText) screen.findViewById(R.id.modify_info2)).setText("New12345");
        // A new process has the signed-in user's id but has not read the user back from storage yet.
        ReflectionHelpers.setField(ReflectionHelpers.getField(UserBusinessManager.getInstance(), "storage"), "userModel", null);
        click(screen.findViewById(R.id.barDefaultRightIcon));
        await(screen::isFinishing);
        // Fetching the user from the service must still succeed after the change made with no user
        // in storage.
        assertEquals(true, call(cb -> UserBusinessManager.getInstance().getUserInfoFromService(app, AppTest.answer(cb)))[0]);
    }

    @Test
    public void signingOutOpensTheIndexInAFreshTaskAndForgetsTheUserAndTheLockCode() throws Exception {
        Activity lock = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // A lock code is set first, so sign-out can be seen to clear it.
        enter(lock, "1234");
        enter(lock, "1234");
        ActivityController<PersonInfoActivity> person = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        click(person.get().findViewById(R.id.logout));

        Intent index = started(person.get(), IndexActivity.class);
        // The index opens with exactly CLEAR_TASK and NEW_TASK, and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, index.getFlags());
        // The user is forgotten asynchronously, so the check waits.
        await(() -> UserBusinessManager.getInstance().getUserModel() == null);
        assertFalse(PasswordManager.getInstance().isOpenPassword(app));
        // Closed with the task it was in: it no longer listens for verified addresses.
        person.pause().stop().destroy();
    }

    @Test
    public void withNewMessagesOffAPushIsListedButNotNotified() throws Exception {
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        click(screen.findViewById(R.id.acceptNewMessage));
        // Turning new messages off hides the sound and vibration options and turns all three
        // settings off.
        assertEquals(View.GONE, screen.findViewById(R.id.notificationContent).getVisibility());
        assertFalse(BelvatixPush.getAcceptNewMessageOn(app) || BelvatixPush.getSoundOn(app) || BelvatixPush.getVibrationOn(app));

        // The push arrives as JSON under the AVOS data extra, of type activity with a title and
        // summary.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("com.avos.avoscloud.Data",
                "{\"type\":\"activity\",\"body\":{\"content\":{\"title\":\"Spring sale\",\"summary\":\"Strips at half price\"}}}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The push is still listed in the push center's first page of up to 10 items.
        assertEquals(1, PushManager.getInstance().getPushCenterList(10, 1).size());
        // No notification is posted while new messages are off.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void withNoSocialAppsWeChatIsRefusedAndALinkedQQIsUnlinked() throws Exception {
        UserModel linked = new UserModel();
        linked.setQqId("QQOPENID1");
        // The QQ link is set on the backend first, so the screen opens with QQ linked.
        assertEquals(true, call(cb -> UserBusinessManager.getInstance().updateUserInfo(app, linked, cb))[0]);
        BinderActivity screen = Robolectric.buildActivity(BinderActivity.class).setup().get();
        click(screen.findViewById(R.id.btn_bind_weixin));
        // With WeChat not installed, the tap shows a toast, closes the progress dialog and leaves
        // the button at bind.
        assertEquals(app.getString(R.string.not_installed_weixin), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.bind), ((Button) screen.findViewById(R.id.btn_bind_weixin)).getText().toString());

        Button qq = (Button) screen.findViewById(R.id.btn_bind_qq);
        // A selected QQ image shows the account is linked.
        assertTrue(screen.findViewById(R.id.bindQQImg).isSelected());
        click(qq);
        // Unlinking goes through the backend, so the wait is on the button's text turning back to
        // bind.
        await(() -> app.getString(R.string.bind).equals(qq.getText().toString()));
        assertEquals(app.getString(R.string.unbind_suc), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.bindQQImg).isSelected());
        // Signing in again shows the backend let it go too.
        UserBusinessManager.getInstance().logout(app);
        call(cb -> UserBusinessManager.getInstance().login(app, PHONE, "", PASSWORD, cb));
        // The user read back after signing in again has no QQ id.
        assertTrue(TextUtils.isEmpty(UserBusinessManager.getInstance().getUserModel().getQqId()));
    }
}

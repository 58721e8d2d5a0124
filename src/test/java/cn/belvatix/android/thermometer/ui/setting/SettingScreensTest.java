package cn.belvatix.android.thermometer.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvatix.android.passwordlock.ClosePasswordActivity;
import cn.belvatix.android.passwordlock.SetPasswordActivity;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.ThermometerStandIn;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.ui.MainActivity;
import cn.belvatix.android.thermometer.ui.setting.points.BonusCenterActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderActivity;
import cn.belvatix.be.model.Language;

import com.basic.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me > Settings screens of user 5, signed in with 5-day periods in a 28-day cycle. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ui.setting.sandbox")
public class SettingScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @BeforeClass
    public static void setUpClass() {
        Backend.setUpClass();
    }

    @AfterClass
    public static void tearDownClass() {
        Backend.tearDownClass();
    }

    @Before
    public void setUp() throws Exception {
        backend = new Backend(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String content(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.inner_list_layout_content)).getText().toString();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.messageNotification, R.id.about, R.id.unit, R.id.my_remind, R.id.bind, R.id.language, R.id.password};
        Class<?>[] screens = {NotificationSettingActivity.class, AboutActivity.class, UnitActivity.class, MyReminderActivity.class,
                BinderActivity.class, LanguageSettingActivity.class, PasswordSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Backend.click(settings.findViewById(rows[i]));
            next(settings, (Class<? extends Activity>) screens[i]);
        }

        Backend.click(settings.findViewById(R.id.thermometer));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.not_bind_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAsksForTheNewestVersionOnEachTap() throws Exception {
        backend.reply("GET /app_package/3", "{\"buildNo\":99999,\"changeLog\":\"Faster sync\",\"downloadAddress\":\"http://127.0.0.1/app.apk\"}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            backend.requests.clear();
            Backend.click(about.findViewById(R.id.aboutUpdate));
            backend.request("GET /app_package/3?");
            Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView changeLog = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Faster sync", changeLog.getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** The thermometer stand-in, connected as FemometerApplication's BLE setup connects it. */
    private ThermometerStandIn connectThermometer() throws Exception {
        ThermometerStandIn thermometer = new ThermometerStandIn(app, false);
        BelvatixBLE.getInstance().init(app, BleAutoConnectService.class, "BONGMI");
        Backend.idle(0);
        BelvatixBLE.getInstance().scanToConnect(ThermometerStandIn.ADDRESS, false);
        thermometer.advertise(-60);
        Backend.await(BelvatixBLE.getInstance()::isConnected);
        return thermometer;
    }

    @Test
    public void theAlarmIsSetOnTheThermometer() throws Exception {
        final ThermometerStandIn thermometer = connectThermometer();
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals(app.getString(R.string.not_setted), content(screen, R.id.alarmTime));
        Backend.click(screen.findViewById(R.id.alarmTime));
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        ViewGroup wheels = (ViewGroup) alert.getContentView().findViewById(R.id.alertWheelViewContainer);
        ((ItemAlertBaseWheelView) wheels.getChildAt(0)).setSelection(7);
        ((ItemAlertBaseWheelView) wheels.getChildAt(1)).setSelection(30);
        Backend.click(alert.getContentView().findViewById(R.id.alert_confirm));

        Backend.await(() -> thermometer.getAlarm() != null);
        assertArrayEquals(new byte[]{AlarmTimeModel.EVERY_DAY, 7, 30}, thermometer.getAlarm());
        assertEquals("07:30", content(screen, R.id.alarmTime));
        BelvatixBLE.getInstance().disconnect();
    }

    @Test
    public void fahrenheitIsSetOnTheThermometerAndShown() throws Exception {
        final ThermometerStandIn thermometer = connectThermometer();
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class).setup().get();
        Backend.click(unit.findViewById(R.id.fahrenheit));
        Backend.await(() -> thermometer.getUnit() == 1);
        assertEquals(97.7f, Utils.showTemperatureByUnit(app, 36.5f, 2), 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.f), content(settings, R.id.unit));
        BelvatixBLE.getInstance().disconnect();
    }

    @Test
    public void aNewNicknameIsSavedAndShown() throws Exception {
        backend.reply("PUT /user/5", "");
        ActivityController<PersonInfoActivity> person = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        Backend.click(person.get().findViewById(R.id.nickname));
        Intent modify = shadowOf(person.get()).getNextStartedActivity();
        ModifyInfoActivity screen = Robolectric.buildActivity(ModifyInfoActivity.class, modify).setup().get();
        ((EditText) screen.findViewById(R.id.modify_info)).setText("Lily");
        Backend.click(screen.findViewById(R.id.barDefaultRightIcon));
        Backend.await(screen::isFinishing);

        assertTrue(backend.request("PUT /user/5?").contains("\"nickname\":\"Lily\""));
        shadowOf(person.get()).receiveResult(modify, 1, null);
        assertEquals("Lily", content(person.get(), R.id.nickname));
    }

    @Test
    public void aNewCycleLengthIsSavedAndThePeriodsRebuilt() throws Exception {
        backend.reply("PUT /user/5", "").reply("PUT /user/5/flag/0", "").reply("GET /period_info/5/9", "[]");
        MenstruationInfoActivity screen = Robolectric.buildActivity(MenstruationInfoActivity.class).setup().get();
        Backend.click(screen.findViewById(R.id.menstruationPeriod));
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        ViewGroup wheels = (ViewGroup) alert.getContentView().findViewById(R.id.alertWheelViewContainer);
        ((ItemAlertBaseWheelView) wheels.getChildAt(1)).setSelection(30 - 20);
        Backend.click(alert.getContentView().findViewById(R.id.alert_confirm));

        assertTrue(backend.request("PUT /user/5?").contains("\"menstruationPeriod\":30"));
        backend.request("PUT /user/5/flag/0?");
        backend.request("GET /period_info/5/9?");
        assertEquals(30, UserBusinessManager.getInstance().getUserModel().getMenstruationPeriod());
        assertEquals("30" + app.getString(R.string.day), content(screen, R.id.menstruationPeriod));
    }

    private static void enter(Activity lock, String code) {
        ViewGroup keys = (ViewGroup) lock.findViewById(R.id.lock_keys);
        for (char c : code.toCharArray()) {
            keys.getChildAt(c == '0' ? 10 : c - '1').performClick();
        }
    }

    @Test
    public void thePasswordIsSetAndClosedThroughTheLockScreens() throws Exception {
        ActivityController<PasswordSettingActivity> controller = Robolectric.buildActivity(PasswordSettingActivity.class).setup();
        PasswordSettingActivity screen = controller.get();
        Backend.click(screen.findViewById(R.id.switch_password));
        Activity lock = next(screen, SetPasswordActivity.class);
        enter(lock, "1234");
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        controller.pause().resume();
        assertTrue(((SwitchItem) screen.findViewById(R.id.switch_password)).isSwitch());

        Backend.click(screen.findViewById(R.id.switch_password));
        lock = next(screen, ClosePasswordActivity.class);
        enter(lock, "1234");
        controller.pause().resume();
        assertFalse(((SwitchItem) screen.findViewById(R.id.switch_password)).isSwitch());
    }

    @Test
    public void turkishRestartsTheAppInTurkish() throws Exception {
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.english).isSelected());
        Backend.click(screen.findViewById(R.id.english));
        assertNull(shadowOf(screen).getNextStartedActivity());

        Backend.click(screen.findViewById(R.id.turkish));
        assertTrue(CommonUtil.isTr(app));
        assertTrue(backend.request("GET /tip?").contains("language=" + Language.TURKISH.getValue()));
        Backend.idle(500);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(restart.getBooleanExtra("showLock", true));
    }

    @Test
    public void thePointsBalanceAndHistoryAreListed() throws Exception {
        backend.reply("GET /user/5", "{\"id\":5,\"availablePoints\":120}")
                .reply("GET /point/transaction/5", "[{\"title\":\"Paired\",\"points\":5,\"timestamp\":1700000000},"
                        + "{\"title\":\"Exchange\",\"points\":-20,\"timestamp\":1700090000}]")
                .reply("GET /point/earn_list", "[]").reply("GET /goods_info", "[]").reply("GET /web_access_token", "{\"token\":\"t\"}");
        BonusCenterActivity screen = Robolectric.buildActivity(BonusCenterActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.bonusDetailContent)).getRefreshableView();
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("120", ((TextView) screen.findViewById(R.id.bonusDetailUsablePoints)).getText().toString());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("Exchange", ((TextView) row.findViewById(R.id.pointsDetailTitle)).getText().toString());
        assertEquals(String.format(app.getString(R.string.feo_points_product_points), "-20"),
                ((TextView) row.findViewById(R.id.pointsDetailPoints)).getText().toString());
    }
}

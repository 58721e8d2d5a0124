/*
 * Drives the daily body-status list and the ovulation-test camera screen for a signed-in user and
 * checks what reaches BodyStatusManager: the detail JSON stored for a type on today's date, and
 * the list of records still to upload, which most tests wait to see drain. Records are read back
 * through detail(), which looks up today's record for the current family member; the tests then
 * parse it with Gson into the model class for that type. The photo tests feed the camera screen by
 * reflection, either by calling its picture callback with JPEG bytes or by setting its bitmaps and
 * calling uploadShoot directly.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvatix.android.thermometer.AppTest;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestShootActivity;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.calendar.status.edit.BodyStatusListActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.Emotions;
import cn.belvatix.be.model.bodystatus.ExerciseInfo;
import cn.belvatix.be.model.bodystatus.MedicationInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;
import cn.belvatix.be.model.bodystatus.PhysicalSymptoms;

import com.basic.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

/** Today's daily record and the ovulation test by photo, for a signed-in user. */
public class BodyStatusJobsTest extends AppTest {

    /**
     * Runs before every test, so each starts signed in and has a family member id for the lookups
     * below.
     */
    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    private BodyStatusListActivity today() {
        // The screen reads its day from the newDate extra as epoch milliseconds; passing the
        // current time opens today.
        Intent intent = new Intent(app, BodyStatusListActivity.class).putExtra("newDate", System.currentTimeMillis());
        return Robolectric.buildActivity(BodyStatusListActivity.class, intent).setup().get();
    }

    /**
     * Looks the record up by the signed-in family member, today's date and the type, and returns
     * its raw detail string for the caller to parse.
     */
    private String detail(BodyStatus.StatusType type) {
        return BodyStatusManager.getInstance().getBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), new Date(), type).getDetail();
    }

    @Test
    public void aWeightPickedIsShownAndGoesUpWithTheMucusWhichGoesUpAtOnce() throws Exception {
        BodyStatusListActivity day = today();
        click(day.findViewById(R.id.weight));
        PopupWindow weight = shadowOf(app).getLatestPopupWindow();
        // The popup's wheel container holds the pickers; only its first child is set below.
        ViewGroup wheels = (ViewGroup) weight.getContentView().findViewById(R.id.alertWheelViewContainer);
        ((ItemAlertBaseWheelView) wheels.getChildAt(0)).setSelection(60 - 20);
        // The popup's cancel button carries the R.string.clean label, which is checked here.
        assertEquals(app.getString(R.string.clean), ((TextView) weight.getContentView().findViewById(R.id.alert_cancel)).getText().toString());
        click(weight.getContentView().findViewById(R.id.alert_confirm));
        // Index 60 - 20 = 40 is taken to pick 60 on a first wheel starting at 20; the expected
        // 60.5 adds a decimal part this code never sets.
        assertEquals("60.5" + app.getString(R.string.space) + app.getString(R.string.kg), content(day, R.id.weight));
        // After the weight is saved, exactly one record is waiting to go up; it is not sent yet.
        assertEquals(1, BodyStatusManager.getInstance().getAllNeedUpload().size());

        // The mucus (cm) popup is confirmed with whatever it shows first; the only check is that
        // the row then has some text.
        click(day.findViewById(R.id.cm));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_confirm));
        assertFalse(content(day, R.id.cm).isEmpty());
        // Only after the mucus is saved does the pending list empty, so the earlier weight goes up
        // together with it.
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());
    }

    /** Types the text into the open custom-text dialog and saves it. */
    private static void custom(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aSymptomAndACustomMedicationGoUpAndSavingTheTextEmptyDeletesIt() throws Exception {
        BodyStatusListActivity day = today();
        click(day.findViewById(R.id.physical));
        click(day.findViewById(R.id.headache));
        // The row shows a count of records, so one tapped symptom reads "1 " followed by the
        // single-record unit string.
        assertEquals("1 " + app.getString(R.string.single_record), content(day, R.id.physical));
        PhysicalSymptoms symptoms = GsonUtil.getGson().fromJson(detail(BodyStatus.StatusType.PHYSICAL_SYMPTOMS), PhysicalSymptoms.class);
        // With headache the only symptom picked, the stored symptoms value equals HEADACHE's
        // value.
        assertEquals(PhysicalSymptoms.SymptomType.HEADACHE.getValue(), symptoms.getSymptoms());

        click(day.findViewById(R.id.medication));
        click(day.findViewById(R.id.additionalTextMedicine));
        // The custom text is stored in MedicationInfo's custom field.
        custom("Vitamin D");
        assertEquals("Vitamin D", GsonUtil.getGson().fromJson(detail(BodyStatus.StatusType.PILL), MedicationInfo.class).getCustom());
        // Waiting for the upload here keeps the later deletion's upload from being counted
        // together with this one.
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());

        click(day.findViewById(R.id.additionalTextMedicine));
        custom("");
        // Saving empty text removes the custom field, so it parses back as null, not as an empty
        // string.
        assertNull(GsonUtil.getGson().fromJson(detail(BodyStatus.StatusType.PILL), MedicationInfo.class).getCustom());
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());
    }

    @Test
    public void aMoodAndAnExerciseOfAnOlderRecordAreSavedOffOnceUnselected() throws Exception {
        // The member id is read once, so both seeded records belong to the same family member that
        // today() and detail() use.
        int member = UserBusinessManager.getInstance().getFamilyMemberId();
        // Records of the older form, kept for the day, name a single type, which the panels show as the matching option.
        BodyStatusManager.getInstance().updateBodyStatus(member, new Date(), BodyStatus.StatusType.EMOTIONS,
                "{\"type\":" + Emotions.EmotionType.HAPPY.getValue() + "}", true);
        BodyStatusManager.getInstance().updateBodyStatus(member, new Date(), BodyStatus.StatusType.EXERCISE,
                "{\"type\":" + ExerciseInfo.ExerciseType.WALKING.getValue() + "}", true);
        BodyStatusListActivity day = today();
        click(day.findViewById(R.id.emotion));
        click(day.findViewById(R.id.emotionHappy));
        // Tapping the option that the older record showed as selected unselects it; the saved
        // inherited types are then 0, so the older type is no longer carried.
        assertEquals(0, GsonUtil.getGson().fromJson(detail(BodyStatus.StatusType.EMOTIONS), Emotions.class).getInheritedTypes());
        click(day.findViewById(R.id.sport));
        click(day.findViewById(R.id.sportWalking));
        // The same holds for exercise: unselecting walking leaves 0 in the inherited exercise
        // types.
        assertEquals(0, GsonUtil.getGson().fromJson(detail(BodyStatus.StatusType.EXERCISE), ExerciseInfo.class).getInheritedExerciseTypes());
    }

    private OvulationTestShootActivity shootScreen() {
        // The permission and the camera feature are set before the screen is built, so its camera
        // checks pass during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return Robolectric.buildActivity(OvulationTestShootActivity.class).setup().get();
    }

    @Test
    public void aStripPhotographedIsUploadedAndSavedWithTheLevelPicked() throws Exception {
        OvulationTestShootActivity shoot = shootScreen();
        // Robolectric's camera takes empty pictures: the camera hands this one to the app as the capture would.
        Bitmap strip = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // One flat colour over the whole frame gives a strip with no lines to find.
        strip.eraseColor(0xFFF4E4D4);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The callback takes JPEG bytes, so the bitmap is compressed at quality 90 first.
        strip.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The callback in myPicture and the screen's own camera are both read by reflection and
        // used together, as a real capture would.
        ReflectionHelpers.<Camera.PictureCallback>getField(shoot, "myPicture")
                .onPictureTaken(jpeg.toByteArray(), ReflectionHelpers.<Camera>getField(shoot, "camera"));
        // No line on the strip: the level is left to the user.
        await(() -> shoot.findViewById(R.id.tv_confirm_location_tips) != null && app.getString(R.string.ovulation_no_line_found_tips)
                .equals(((TextView) shoot.findViewById(R.id.tv_confirm_location_tips)).getText().toString()));

        click(shoot.findViewById(R.id.iv_confirm));
        // Confirming before any level is picked only shows this toast.
        assertEquals(app.getString(R.string.select_paper_status_to_save), ShadowToast.getTextOfLatestToast());
        click(shoot.findViewById(R.id.ll_peak));
        click(shoot.findViewById(R.id.iv_confirm));
        // Confirming with peak selected starts the summary screen and finishes this one.
        started(shoot, OvulationTestSummaryActivity.class);
        assertTrue(shoot.isFinishing());
        List<OvulationTestResult> results = BodyStatusManager.getInstance().getOneDayOvulationResult(
                UserBusinessManager.getInstance().getFamilyMemberId(), System.currentTimeMillis());
        // The first of today's results holds the picked PEAK level.
        assertEquals(OvulationTestResult.ResultType.PEAK.getValue(), results.get(0).getResultType());
        // The saved record keeps the uploaded image's key, which starts with "ovulation".
        assertTrue(results.get(0).getImgUrl().startsWith("ovulation"));
        await(() -> BodyStatusManager.getInstance().getAllNeedUpload().isEmpty());
    }

    @Test
    public void aTestLineAsDarkAsTheControlLineIsReadAsThePeak() throws Exception {
        OvulationTestShootActivity shoot = shootScreen();
        // Robolectric's bitmaps lose their pixels when turned, so the screen gets the strip as its crop
        // of a capture gives it and uploads it as after one: the test line, nearer the dip end on the
        // left, as dark as the control line.
        Bitmap strip = Bitmap.createBitmap(320, 96, Bitmap.Config.ARGB_8888);
        // Background for the whole 320 by 96 strip; the two bands below are drawn over it.
        strip.eraseColor(0xFFF4E4D4);
        // Two bands six pixels wide, at x 100 to 105 and 220 to 225, each the full 96-pixel
        // height: the one at 100 is the test line, the one at 220 the control line.
        for (int line : new int[]{100, 220}) {
            for (int x = line; x < line + 6; x++) {
                for (int y = 0; y < 96; y++) {
                    strip.setPixel(x, y, 0xFF9C3A6E);
                }
            }
        }
        // Both bitmap and originalBitmap get the same strip, so whichever one uploadShoot reads
        // sees the lines.
        ReflectionHelpers.setField(shoot, "bitmap", strip);
        ReflectionHelpers.setField(shoot, "originalBitmap", strip);
        // The analysis result comes back asynchronously, hence the wait for ll_peak to become
        // selected.
        ReflectionHelpers.callInstanceMethod(shoot, "uploadShoot");
        await(() -> shoot.findViewById(R.id.ll_peak) != null && shoot.findViewById(R.id.ll_peak).isSelected());
        assertEquals(View.VISIBLE, shoot.findViewById(R.id.iv_t_line).getVisibility());
        String lh = ((TextView) shoot.findViewById(R.id.tv_lh_result)).getText().toString();
        // The LH text is the colon string followed by a number; the prefix is cut by the colon's
        // length and the rest parsed, so ":95" gives 95, which must be at least 90. The text is
        // passed as the failure message so a mismatch shows it.
        assertTrue(lh, Integer.parseInt(lh.substring(app.getString(R.string.colon).length())) >= 90);
    }
}

/*
 * Screen for recording an ovulation test-strip result, with the photo passed in as bytes under the
 * "SHOT_IMAGE" extra. Three buttons act as a single choice mapped to PEAK, HIGH and LOW, and Save
 * is enabled only once one is selected. Saving without a photo stores the result right away. With
 * a photo, the bitmap is compressed to PNG and uploaded with a progress dialog, and the returned
 * key becomes the picture link. saveBodyStatus then opens the summary screen if nothing was
 * recorded today, stores the result, posts an edit event and closes the screen.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.business.RemoteFileStorageManager;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

public class OvulationTestEditActivity extends BaseActivity implements View.OnClickListener {


    private ImageView shotImage;

    private ViewGroup leftButton;
    private ViewGroup middleButton;
    private ViewGroup rightButton;
    /**
     * Filled in left, middle, right order; used to clear the selection and to check whether Save
     * can be enabled.
     */
    private List<ViewGroup> buttonList = new LinkedList<ViewGroup>();
    private Button saveButton;

    /**
     * Null until a result button is tapped; Save stays disabled until then, so saving always has a
     * type.
     */
    private OvulationTestResult.ResultType curResultType;
    /**
     * Null when there are no extras, the bytes are empty or they cannot be decoded; null makes
     * saving skip the upload.
     */
    private Bitmap tookPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation_edit);
        initActionBar();
        init();
        // init must run first because setImage writes into shotImage.
        setImage();
    }

    private void init(){
        shotImage = (ImageView)findViewById(R.id.ovulationEditImage);
        shotImage.setOnClickListener(this);

        leftButton = (ViewGroup)findViewById(R.id.ovulationEditLeftButton);
        leftButton.setOnClickListener(this);

        middleButton = (ViewGroup)findViewById(R.id.ovulationEditMiddleButton);
        middleButton.setOnClickListener(this);

        rightButton = (ViewGroup)findViewById(R.id.ovulationEditRightButton);
        rightButton.setOnClickListener(this);

        buttonList.add(leftButton);
        buttonList.add(middleButton);
        buttonList.add(rightButton);

        TextView retake = (TextView)findViewById(R.id.ovulationEditRetake);
        retake.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.ovulationEditSave);
        saveButton.setOnClickListener(this);


        // Shows the time the screen was opened, not the time the result is saved.
        String timeString = TimeUtil.getDateShowYearMonthDay(TimeUtil.getTimestamp(System.currentTimeMillis())) + " " +
                TimeUtil.getTimeShowHourMin(TimeUtil.getTimestamp(System.currentTimeMillis()));
        TextView testTime = (TextView) findViewById(R.id.ovulationRecordedTime);
        testTime.setText(timeString);
        // Nothing is selected yet, so this disables Save at start.
        checkSaveable();

    }



    private void initActionBar(){
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.feo_ovulation_paper_edit_title));
    }
    private void setImage(){
        Bundle bundle = this.getIntent().getExtras();

        if (bundle == null){
            setDefaultImage();
        }else{
            byte[] image = bundle.getByteArray("SHOT_IMAGE");
            if (image == null || image.length == 0){
                setDefaultImage();
            }else{
                // decodeByteArray returns null for bytes it cannot decode, which falls back to the
                // placeholder image.
                tookPic = BitmapFactory.decodeByteArray(image, 0, image.length);

                if (tookPic != null){
                    String msg = "received picture width and height is: " + String.valueOf(tookPic.getWidth()) + "|" + String.valueOf(tookPic.getHeight());
                    Logger.d(msg);
                    shotImage.setImageBitmap(tookPic);
                }else{
                    setDefaultImage();
                }
            }
        }
    }
    private void setDefaultImage(){
        shotImage.setImageResource(R.drawable.icon_ovulation_no_pic);
    }

    /**
     * Each of the three selectors clears all buttons and then selects one, which keeps exactly one
     * chosen: left is PEAK, middle HIGH, right LOW.
     */
    private void setLeftSelected(){
        for(ViewGroup vg : buttonList){
            vg.setSelected(false);
        }

        leftButton.setSelected(true);
        curResultType = OvulationTestResult.ResultType.PEAK;
        checkSaveable();
    }
    private void setMiddleButtonSelected(){
        for(ViewGroup vg : buttonList){
            vg.setSelected(false);
        }

        middleButton.setSelected(true);
        curResultType = OvulationTestResult.ResultType.HIGH;
        checkSaveable();
    }
    private void setRightButtonSelected(){
        for(ViewGroup vg : buttonList){
            vg.setSelected(false);
        }
        rightButton.setSelected(true);
        curResultType = OvulationTestResult.ResultType.LOW;
        checkSaveable();
    }

    /**
     * Disables Save first, then enables it if any button in buttonList is selected; returns
     * whether one was.
     */
    private boolean  checkSaveable(){
        boolean hasSelected = false;
        saveButton.setEnabled(false);
        for (ViewGroup viewGroup : buttonList){
            if (viewGroup.isSelected()){
                hasSelected = true;
                saveButton.setEnabled(true);
            }
        }
        return hasSelected;
    }

    /**
     * Created on the first upload and reused for later uploads.
     */
    private BelvatixProgressDialog pd;

    /**
     * The dialog is dismissed on both outcomes. Only a successful upload saves, using
     * obj.toString() as the link. On failure nothing is stored and the screen stays open.
     */
    private final com.basic.util.Callback callback = new com.basic.util.Callback() {
        @Override
        public void doCallback(Boolean result, Object obj) {
            pd.dismiss();
            if (result) {
                Logger.d("the key is: " + obj.toString());
                saveBodyStatus(obj.toString());
            }
        }
    };

    private void  saveResult(){
        if (tookPic == null){
            // 没有照片时直接保存结果，不上传
            saveBodyStatus(null);
        }else {

            if (pd == null){
                pd = new BelvatixProgressDialog(this);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
            }
            pd.setMessage(getString(R.string.feo_ovulation_paper_upload));
            pd.show();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            tookPic.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] pictureData = baos.toByteArray();

            RemoteFileStorageManager.getInstance().uploadFiles(this, pictureData, UserBusinessManager.getInstance().getUserId(),
                    UploadInfo.Type.OVULATION_TEST_PAPER.getValue(), new LollypopHandler(new LollypopHandlerInterface() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The progress value is a fraction; 0.375 times 100 is truncated by
                            // intValue to 37, shown as "37%" before the upload text.
                            Double percent = (Double)msg.obj;
                            int p = Double.valueOf(percent*100).intValue();
                            pd.setMessage(p + "%  " + getString(R.string.feo_ovulation_paper_upload));
                        }
                    }), callback);
        }

    }

    private void saveBodyStatus(String picLink){
        //检测今日是否有排卵试纸信息
        List<OvulationTestResult> ovulationTestResultList =
                BodyStatusManager.getInstance().getOneDayOvulationResult(UserBusinessManager.getInstance().getFamilyMemberId(), System.currentTimeMillis());
        // Checked before saving, so the summary screen opens only when today had no result for
        // this family member.
        if (ovulationTestResultList == null || ovulationTestResultList.size() == 0){
            Intent intent = new Intent(this, OvulationTestSummaryActivity.class);
            // START_DATE is the timestamp of the start of today.
            intent.putExtra("START_DATE", TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())));
            startActivity(intent);
        }
        // picLink is null when there was no photo.
        AppCommand.saveOvulationTestResult(this, null,
                curResultType.getValue(), 0, picLink, null);

        LollypopEventBus.post(new LollypopEvent(RefreshCode.EDIT_OVULATION_TEST));

        // Finishes after posting the event, so this screen closes even when the summary screen was
        // started above.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageOvulationTestEdit", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, which keeps one Save press from starting two uploads.
        if (!CommonUtil.isFastDoubleClick()){
            switch (v.getId()){
                // Tapping the photo closes the screen, the same as the back bar.
                case R.id.ovulationEditImage:
                case R.id.barOvulationPaperBack:
                    finish();
                    break;
                case R.id.barOvulationPaperInput:{
                    Intent intent = new Intent(this, OvulationTestShootActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.ovulationEditLeftButton:
                    setLeftSelected();
                    break;
                case R.id.ovulationEditMiddleButton:
                    setMiddleButtonSelected();
                    break;
                case R.id.ovulationEditRightButton:
                    setRightButtonSelected();
                    break;
                case R.id.ovulationEditSave:
                    saveResult();
                    BelvatixStatistics.onEvent("PageOvulationTestEdit_ButtonSave_Click");
                    break;
                // Retake only closes this screen; no new shot is started from here.
                case R.id.ovulationEditRetake:
                    BelvatixStatistics.onEvent("PageOvulationTestEdit_ButtonRetakePhoto_Click");
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}

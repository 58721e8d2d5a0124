/*
 * Drives a camera screen for photographing an ovulation test strip, finding its lines on a server
 * and saving the user's chosen result. init asks for camera permission and initPreview opens the
 * camera. A capture goes through myPicture, where a worker thread rotates, scales and crops the
 * picture, and then uploadShoot runs on the UI thread. The upload callback asks for detection, and
 * the answer is shown either by refreshOvulationResult or by responseError. The methods share the
 * per-capture fields (the bitmaps, URLs, lh, resultType and flags), and clearData resets them. The
 * result views come from a ViewStub that is inflated on the first upload, so those fields stay
 * null until then.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.business.RemoteFileStorageManager;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.network.FemometerBusinessManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.ToastUtil;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.controller.LanguageManager;
import com.basic.controller.PermissionRequestManager;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.thread.LollypopThreadPool;
import com.basic.util.BitmapUtil;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.basic.util.UriUtil;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks itself: onClick dispatches back, skip, capture, refresh, undo and confirm by view
 * id, while the three LH option views use their own listener.
 */
public class OvulationTestShootActivity extends Activity implements View.OnClickListener {
    public static final String SHOT_IMAGE = "SHOT_IMAGE";
    /**
     * Default LH values shown when the user picks a level other than the one the server detected:
     * 90 for peak, 50 for high and 0 for low.
     */
    private static final int BASE_PEAK = 90;
    private static final int BASE_HIGH = 50;
    private static final int BASE_LOW = 0;
    /**
     * Side of the tap-to-focus square in camera focus-area coordinates, which run from -1000 to
     * 1000 on each axis, so 300 covers about 15% of the preview.
     */
    private static final int FOCUS_AREA_SIZE = 300;
    /**
     * Half-height in dp of the band cropped around the midpoint between the two shadow overlays,
     * so the crop is 96 dp tall once converted to pixels.
     */
    private static final int OVULATION_IMAGE_HEIGHT = 48;
    /**
     * Starts as an empty result, is replaced by the server body on a successful detection, and is
     * the object handed to the save command.
     */
    private OvulationTestResult ovulationTestResult = new OvulationTestResult();
    private View upShadow;
    private View downShadow;
    private Camera camera;
    private CameraPreview cameraPreview;
    private FrameLayout previewFrameLayout;
    private ImageViewButton btnCapture;
    private ImageView ivBack;
    private TextView tvSkip;
    private BelvatixProgressDialog progressDialog;
    //scan result view
    private ViewStub stubTestResult;
    //refresh view
    private ViewGroup groupRefresh;
    private Button btnRefresh;
    private TextView tvSmartDetect;
    //test result view
    private ViewGroup groupTestResult;
    private ImageView ivTestPaperShoot;

    //test paper shoot view
    private ViewGroup groupPaperShoot;
    private ImageView ivTLine;
    private ImageView ivCLine;
    //test paper detect result view
    private DetectResult detectResult;
    private TextView tvConfirmLocationTips;
    private TextView tvResultTip;
    private ImageView ivRepeal;
    private ImageView ivConfirm;
    private ViewGroup groupCapture;

    /**
     * Created with the activity on the main thread; responseError uses it to delay closing the
     * progress dialog.
     */
    private Handler handler = new Handler();
    /**
     * Full rotated picture, reduced to 720 px wide; uploaded as the original image.
     */
    private Bitmap originalBitmap;
    /**
     * Cropped strip band; uploaded for detection and shown in the result view.
     */
    private Bitmap bitmap;
    /**
     * LH value that is saved: the server's value, or one of the BASE_ values picked in updateLH.
     */
    private int lh;
    /**
     * ResultType value that is saved; it comes from the server and then from the user's selection,
     * and becomes UNKNOWN when the user deselects.
     */
    private int resultType;
    /**
     * True when the server's result type is anything other than UNKNOWN.
     */
    private boolean isDetectResultSuccess;
    /**
     * Set only after a successful detection response; until then, LH taps do not touch the detect
     * widget.
     */
    private boolean isResponseSuccessful;
    /**
     * Peak, high and low option views, in that order; each tag holds the matching ResultType
     * value.
     */
    private View[] lhs = new View[3];
    /**
     * Set to true on capture so that the preview-start listener does not restart the preview while
     * a result is on screen; undo and skip set it back to false.
     */
    private boolean stopPreview;
    /**
     * Relative path returned by the crop upload, used to build the detection URL and saved with
     * the result.
     */
    private String relativeUrl;
    /**
     * Relative path returned by the original-image upload; it arrives on its own callback,
     * separately from the detection flow.
     */
    private String relativeOriginalUrl;
    /**
     * JPEG bytes from the capture callback, because myPicture is passed as the JPEG callback of
     * takePicture.
     */
    private byte[] originalData;
    /**
     * When true, the original-image upload callback closes the dialog and runs doConfirm as soon
     * as its URL arrives.
     */
    private boolean doConfirmFlag;

    /**
     * The layout must be set before init looks up views, and initListener depends on the fields
     * that init fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation_test_shoot);
        init();
        initListener();
    }

    /**
     * Does work only while the stub is still attached, because inflate removes it from its parent,
     * so later calls do nothing; the listener is set before inflate so every field is assigned
     * before inflate returns.
     */
    private void inflateTestResult() {
        if (stubTestResult != null && stubTestResult.getParent() != null) {
            stubTestResult.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub viewStub, View view) {
                    groupTestResult = (ViewGroup) view.findViewById(R.id.ll_ovulation_test_result);
                    groupPaperShoot = (ViewGroup) view.findViewById(R.id.ll_ovulation_paper_shoot);
                    groupRefresh = (ViewGroup) view.findViewById(R.id.ll_refresh);
                    tvSmartDetect = (TextView) view.findViewById(R.id.tv_smart_detect);
                    btnRefresh = (Button) view.findViewById(R.id.btn_refresh);
                    // Uses 14 dp for Chinese and 12 dp otherwise; the size is converted to pixels
                    // and passed as COMPLEX_UNIT_PX so it is scaled only once.
                    int textSizeDp = CommonUtil.isChinese(OvulationTestShootActivity.this)? 14 : 12;
                    btnRefresh.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dpToPx(textSizeDp));
                    tvConfirmLocationTips = (TextView) view.findViewById(R.id.tv_confirm_location_tips);
                    ivTestPaperShoot = (ImageView) view.findViewById(R.id.iv_test_paper_shoot);
                    detectResult = (DetectResult) view.findViewById(R.id.widget_detect_result);
                    tvResultTip = (TextView) view.findViewById(R.id.tv_result_tip);
                    ivTLine = (ImageView) view.findViewById(R.id.iv_t_line);
                    ivCLine = (ImageView) view.findViewById(R.id.iv_c_line);
                    ivRepeal = (ImageView) view.findViewById(R.id.iv_repeal);
                    ivConfirm = (ImageView) view.findViewById(R.id.iv_confirm);
                    ivRepeal.setOnClickListener(OvulationTestShootActivity.this);
                    ivConfirm.setOnClickListener(OvulationTestShootActivity.this);
                    btnRefresh.setOnClickListener(OvulationTestShootActivity.this);


                    //init lh result
                    initLH(view);
                }
            });
            stubTestResult.inflate();
        }
    }

    /**
     * The tags set here are what the click listener reads back into resultType when an option is
     * selected.
     */
    private void initLH(View view) {

        lhs[0] = view.findViewById(R.id.ll_peak);
        lhs[1] = view.findViewById(R.id.ll_high);
        lhs[2] = view.findViewById(R.id.ll_low);

        //设置tag为用户选择的结果
        lhs[0].setTag(OvulationTestResult.ResultType.PEAK.getValue());
        lhs[1].setTag(OvulationTestResult.ResultType.HIGH.getValue());
        lhs[2].setTag(OvulationTestResult.ResultType.LOW.getValue());

        lhs[0].setOnClickListener(onResultClickListener);
        lhs[1].setOnClickListener(onResultClickListener);
        lhs[2].setOnClickListener(onResultClickListener);
    }

    private final View.OnClickListener onResultClickListener = new View.OnClickListener() {

        // Behaves like a radio group that allows deselection: tapping the selected option clears
        // it, and tapping another one selects it and clears the rest.
        @Override
        public void onClick(View v) {
            for (View lh : lhs) {
                if (lh == v) {
                    lh.setSelected(!lh.isSelected());
                } else {
                    lh.setSelected(false);
                }
            }

            enableConfirm(isSelectLh());

            //设置测试结果
            resultType = v.isSelected() ? (Integer) v.getTag() : OvulationTestResult.ResultType.UNKNOWN.getValue();

            if (isResponseSuccessful) {
                updateLH(v);
            }
        }
    };

    /**
     * Only dims the button to half opacity; doConfirm makes its own selection check, so the button
     * still responds when dimmed.
     */
    private void enableConfirm(boolean enabled) {
        ivConfirm.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @SuppressWarnings("all")
    private void updateLH(View v) {
        detectResult.showLH(true);
        if (isDetectResultSuccess) {
            if (!v.isSelected()) {
                detectResult.showLH(false);

            } else {
                int tag = (int) v.getTag();

                if (tag == ovulationTestResult.getResultType()) {
                    lh = ovulationTestResult.getLh();
                } else if (tag == OvulationTestResult.ResultType.PEAK.getValue()) {
                    lh = BASE_PEAK;
                } else if (tag == OvulationTestResult.ResultType.HIGH.getValue()) {
                    lh = BASE_HIGH;
                } else {
                    lh = BASE_LOW;
                }
                showDetectResult(lh);
            }
        } else {
            lh = BASE_LOW;
            showUnknownResult();
        }
    }

    /**
     * True as soon as any of the three options is selected.
     */
    private boolean isSelectLh() {

        boolean isSelected = false;
        for (View lh : lhs) {
            if (lh.isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    private void init() {

        // Not cancelable, so the back key cannot close it while a capture, upload or detection is
        // running.
        progressDialog = new BelvatixProgressDialog(this);
        progressDialog.setCancelable(false);

        groupCapture = (ViewGroup) findViewById(R.id.ll_ovulation_capture);
        previewFrameLayout = (FrameLayout) findViewById(R.id.camera_preview);
        upShadow = findViewById(R.id.upperHalfShadow);
        downShadow = findViewById(R.id.lowerHalfShadow);
        btnCapture = (ImageViewButton) findViewById(R.id.btn_capture);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        stubTestResult = (ViewStub) findViewById(R.id.stub_test_result);

        // Opens the camera only after CAMERA permission is granted; a refusal leads to a dialog
        // that closes the screen.
        PermissionRequestManager.getInstance().checkAndRequestPermissions(this, new Callback() {
            @Override
            public void doCallback(Boolean success, Object message) {
                if (success) {
                    initPreview();
                } else {
                    showOpenCameraPermissionTip();
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Its only button finishes the activity, because the screen cannot be used without the camera.
     */
    private void showOpenCameraPermissionTip() {
        new AlertDialog.Builder(OvulationTestShootActivity.this)
                .setMessage(R.string.open_camera_failed_please_auth)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void initListener() {
        tvSkip.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        previewFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            // Ignores taps outside the strip band (from 40 dp above the upper shadow's bottom to
            // 40 dp below the lower shadow's top). Inside the band it switches to auto focus on
            // one area around the tap, and the focus callback then returns to continuous focus. It
            // returns true, so every touch is consumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!CommonUtil.isFastDoubleClick()) {
                    if (event.getY() < (upShadow.getBottom() - CommonUtil.dpToPx(40)) ||
                            event.getY() > (downShadow.getTop() + CommonUtil.dpToPx(40))) {
                        Logger.d("not in focus area");
                    } else {
                        camera.cancelAutoFocus();
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters.getFocusMode() != Camera.Parameters.FOCUS_MODE_AUTO) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                        Rect rect = calculateFocusArea(event.getX(), event.getY());
                        Logger.d("focus rect: " + rect.top + "|" + rect.bottom + "|" + rect.left + "|" + rect.right + "|");
                        if (parameters.getMaxNumFocusAreas() > 0) {
                            List<Camera.Area> focusAreas = new ArrayList<>(1);
                            // Area weight 750 on the camera's 1 to 1000 scale; it only matters
                            // when the device supports focus areas.
                            focusAreas.add(new Camera.Area(rect, 750));
                            parameters.setFocusAreas(focusAreas);
                        }
                        try {
                            camera.cancelAutoFocus();
                            camera.setParameters(parameters);
                            camera.startPreview();
                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                // After the one-time focus, goes back to continuous picture focus
                                // and clears the custom area so the next tap starts fresh.
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    Logger.d("inner auto focus: " + success);
                                    if (!camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                        Camera.Parameters parameters = camera.getParameters();
                                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                        if (parameters.getMaxNumFocusAreas() > 0) {
                                            parameters.setFocusAreas(null);
                                        }
                                        camera.setParameters(parameters);
                                        camera.startPreview();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });

        // Paired with the unregister in onDestroy.
        LollypopEventBus.register(onEvent);
    }

    /*
    初始化相机预览
     */
    private void initPreview() {
        // Rotates the display by 90 degrees for portrait use. The preview-start listener respects
        // stopPreview, so a surface callback does not restart the preview over a captured result.
        camera = checkCameraHardware(OvulationTestShootActivity.this);
        if (camera == null) {
            Logger.i("can not get camera");
            showOpenCameraPermissionTip();
        } else {
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
            cameraPreview = new CameraPreview(this, camera);
            previewFrameLayout.addView(cameraPreview);
            cameraPreview.setOnStartPreviewListener(new CameraPreview.OnStartPreviewListener() {
                @Override
                public void onStartPreview() {
                    if (!stopPreview) {
                        camera.startPreview();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page view with the current timestamp each time the screen comes to the
        // foreground.
        BelvatixStatistics.onPage("PageOvulationTestPhoto", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    /**
     * Only stops the preview here; it is restarted by the preview-start listener, by undo, or by a
     * focus tap.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Maps view pixels to the -1000 to 1000 focus space. Example: x = 540 on a 1080 px wide
     * preview maps to 0, clamp returns -150, and the rectangle spans -150 to 150.
     */
    private Rect calculateFocusArea(float x, float y) {
        int left = clamp((int) (x / cameraPreview.getWidth() * 2000 - 1000), FOCUS_AREA_SIZE);
        int top = clamp((int) (y / cameraPreview.getHeight() * 2000 - 1000), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the left or top edge of a square centred on the coordinate. Example: 200 gives 50, a
     * square from 50 to 350. When the coordinate plus half the size exceeds 1000 in magnitude, it
     * returns 850 or -850 for a size of 300; for example, -950 gives -850.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize / 2;
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * Reuses an already opened camera. Returns null when the device reports no camera feature or
     * opening fails, and initPreview treats null as a permission problem.
     */
    private Camera checkCameraHardware(Context context) {

        if (camera != null)
            return camera;

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Logger.i("camera found");
            return getCameraInstance();
        } else {
            Logger.i("no camera found");
            return null;
        }
    }

    /**
     * Camera.open() with no argument opens the first back-facing camera; any exception is
     * swallowed and turned into null.
     */
    private static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * A fast double tap is dropped before dispatch, so one capture or confirm cannot fire twice.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_skip:
                // Opens the manual edit screen without finishing this one, and allows the preview
                // to resume when the user comes back.
                stopPreview = false;
                Intent intent = new Intent(this, OvulationTestEditActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_capture:
                // Set before takePicture so that a surface callback during capture does not
                // restart the preview.
                stopPreview = true;
                BelvatixStatistics.onEvent("PageOvulationTestPic_ButtonTaken_Click");
                progressDialog.setMessage(getString(R.string.waiting));
                progressDialog.show();
                camera.takePicture(null, null, myPicture);
                break;
            // Uploads the same crop and original again after a failure, with no new capture.
            case R.id.btn_refresh:
                progressDialog.setMessage(getString(R.string.waiting));
                progressDialog.show();
                uploadShoot();
                break;
            case R.id.iv_repeal:
                // Undo drops every per-capture value, makes the detect widget visible for the next
                // result, restarts the preview and swaps back to the capture controls.
                clearData();
                showDetectResult(true);
                camera.startPreview();
                showShoot(true);
                break;
            case R.id.iv_confirm:
                doConfirm();
                break;
            default:
                break;
        }
    }

    private void clearData() {
        stopPreview = false;
        bitmap = null;
        originalBitmap = null;
        ovulationTestResult = null;
        lh = 0;
        resultType = 0;
        isDetectResultSuccess = false;
        isResponseSuccessful = false;
        relativeUrl = null;
        relativeOriginalUrl = null;
        originalData = null;
        doConfirmFlag = false;
    }

    /**
     * Needs an LH selection. If the current family member has no ovulation result today, it first
     * opens the summary screen starting at the beginning of today. Then it hands the result, type,
     * LH and both URLs to the save command and closes this screen.
     */
    private void doConfirm() {
        if (!isSelectLh()) {
            ToastUtil.showDefaultToast(R.string.select_paper_status_to_save);
        } else {
            List<OvulationTestResult> ovulationTestResultList = BodyStatusManager.getInstance()
                    .getOneDayOvulationResult(UserBusinessManager.getInstance().getFamilyMemberId(), System.currentTimeMillis());
            if (ovulationTestResultList == null || ovulationTestResultList.size() == 0) {
                Intent intent = new Intent(this, OvulationTestSummaryActivity.class);
                intent.putExtra("START_DATE", TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())));
                startActivity(intent);
            }

            AppCommand.saveOvulationTestResult(this, ovulationTestResult, resultType, lh, relativeUrl, relativeOriginalUrl);
            finish();

        }
    }

    private Bitmap compressBmp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.d("OvulationTestResult getAllocationByteCount : " + image.getAllocationByteCount());
            if (image.getAllocationByteCount() > 500 * 1024) {
                options = 100 * 500 * 1024 / image.getAllocationByteCount();
                image.compress(Bitmap.CompressFormat.PNG, options, baos);
                Logger.d("OvulationTestResult options : " + options);
            } else {
                options = 100;
                image.compress(Bitmap.CompressFormat.PNG, options, baos);
            }
            Logger.d("OvulationTestResult getAllocationByteCount : " + image.getAllocationByteCount());
        } else {
            image.compress(Bitmap.CompressFormat.PNG, options, baos);
        }
        byte[] newData = baos.toByteArray();
        return BitmapFactory.decodeByteArray(newData, 0, newData.length);
    }

    private Camera.PictureCallback myPicture = new Camera.PictureCallback() {

        // Work runs in this order: stop the preview, decode and crop on a pooled worker thread,
        // then upload on the UI thread, because uploadShoot inflates and updates views.
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            camera.stopPreview();
            originalData = data;
            LollypopThreadPool.getInstance().get("QINIU").post(new Runnable() {
                @Override
                public void run() {
                    //rotation bitmap
                    Bitmap picture = rotation(originalData);
                    //get result bitmap
                    getResult(picture);

                    //原图压缩
                    int compressWidth = 720;
                    // Keeps the aspect ratio at 720 px wide; for example, a 1080 x 1920 picture
                    // gives 1920 * 720 / 1080 = 1280 px high.
                    int compressHeight = picture.getHeight() * compressWidth / picture.getWidth();
                    originalBitmap = BitmapUtil.comp(picture, compressHeight, compressWidth, true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadShoot();
                        }
                    });
                }
            });

        }
    };

    /**
     * Rotates the JPEG 90 degrees to match the portrait preview, then stretches it to exactly the
     * screen size so that the shadow overlays' view coordinates can be used as bitmap rows.
     * Example: a 3024 x 4032 rotated picture on a 1080 x 1920 screen is scaled by about 0.357 and
     * 0.476, so the aspect ratio is not kept.
     */
    private Bitmap rotation(byte[] data) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap bitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;
        float scaleWidth = ((float) screenWidth) / bitmap.getWidth();
        float scaleHeight = ((float) screenHeight) / bitmap.getHeight();
        Matrix matrixScale = new Matrix();
        matrixScale.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixScale, true);
    }

    /**
     * Crops a full-width band centred between the shadows. Example: a shadow bottom at 800 and top
     * at 1100 give a centre of 950; at a density of 3, 48 dp is 144 px, so rows 806 to 1094 are
     * kept, 288 px high.
     */
    private void getResult(Bitmap picture) {
        int top = upShadow.getBottom();
        int bottom = downShadow.getTop();
        int center = (top + bottom) / 2;
        top = center - CommonUtil.dpToPx(OVULATION_IMAGE_HEIGHT);
        bottom = center + CommonUtil.dpToPx(OVULATION_IMAGE_HEIGHT);
        Logger.d("top pos: " + top + "|bottomPos :" + bottom + "|bitmap width: " + picture.getWidth() + "|bitmap height: " + picture.getHeight());
        bitmap = Bitmap.createBitmap(picture, 0, top, picture.getWidth(), bottom - top);
    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument of 100 has no effect on the
     * output.
     */
    private byte[] getBitmapByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Detaches the preview's surface callback and releases the camera. It then resets per-capture
     * state and unregisters from the event bus, matching the registration in initListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.setPreviewCallback(null);
            cameraPreview.getHolder().removeCallback(cameraPreview);
            cameraPreview = null;
            camera.release();
        }
        camera = null;
        clearData();
        LollypopEventBus.unregister(onEvent);
    }

    /**
     * The result view is inflated first so the callbacks can update it. The crop and the original
     * upload in parallel: only the crop's callback starts detection, while the original's callback
     * just stores its path.
     */
    private void uploadShoot() {
        inflateTestResult();
        //上传验证图片
        byte[] data = getBitmapByteArray(bitmap);
        RemoteFileStorageManager.getInstance().uploadFiles(getApplicationContext(), data, UserBusinessManager.getInstance().getUserId(), UploadInfo.Type.OVULATION_TEST_PAPER.getValue(), new LollypopHandler(new LollypopHandlerInterface() {
            @Override
            public void handleMessage(Message s) {
                Double percent = (Double) s.obj;
                // The handler message holds a fraction from 0 to 1, so 0.374 is shown as 37%.
                int p = (int) (percent * 100);
                progressDialog.setMessage(p + "%  " + getString(R.string.feo_ovulation_paper_upload));
            }
        }), callback);

        //上传原图
        byte[] originalBytes = getBitmapByteArray(originalBitmap);
        RemoteFileStorageManager.getInstance().uploadFiles(this, originalBytes, UserBusinessManager.getInstance().getUserId(), UploadInfo.Type.OVULATION_TEST_PAPER.getValue(), new LollypopHandler(new LollypopHandlerInterface() {
            @Override
            public void handleMessage(Message s) {

            }
        }), new Callback() {
            @Override
            public void doCallback(Boolean b, Object obj) {
                if (b) {
                    relativeOriginalUrl = obj.toString();
                    //确认按钮等待处理
                    if (doConfirmFlag) {
                        doConfirmFlag = false;
                        progressDialog.dismiss();
                        doConfirm();
                    }
                }
            }
        });
    }

    private final Callback callback = new Callback() {
        // On success it hides the refresh row, builds the full URL from the upload type and
        // relative path, and URL-encodes it to send as a request value. If UTF-8 encoding threw,
        // the unencoded URL would be used. Any failure goes to responseError.
        @Override
        public void doCallback(Boolean success, Object data) {
            if (success) {
                //更正刷新按钮
                showRefresh(false);
                relativeUrl = data.toString();
                String url = UriUtil.getFullString(UploadInfo.Type.OVULATION_TEST_PAPER.getValue(), relativeUrl);
                try {
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger.d("the key is: " + url);
                progressDialog.setMessage(getString(R.string.waiting));
                getOvulationTestResult(url);
            } else {
                responseError();
            }
        }
    };

    private void getOvulationTestResult(String url) {
        FemometerBusinessManager.getInstance().getOvulationTestResult(this, UserBusinessManager.getInstance().getUserId(), url, new ICallback<OvulationTestResult>() {
            // A successful response swaps in the result view, and resultType starts as the
            // server's type, so confirming without changes saves what was detected.
            @Override
            public void onResponse(OvulationTestResult body, Response response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    responseError();
                } else {
                    isResponseSuccessful = true;
                    showRefresh(false);
                    showShoot(false);
                    showDetectResult(true);
                    ovulationTestResult = body;
                    resultType = ovulationTestResult.getResultType();
                    refreshOvulationResult(body);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d("getOvulationTestResult failed," + t.getLocalizedMessage());
                responseError();
            }
        });
    }

    /**
     * Shows the result area with the refresh row and the plain cropped strip with no lines. It
     * hides the detect widget, clears the LH selection and dims confirm. The dialog closes after
     * 1000 ms.
     */
    private void responseError() {
        showShoot(false);
        showRefresh(true);
        showDetectResult(false);
        showTestPaperShoot();
        showResponseError();
        showOvulationTestPaperShoot(null);
        showLhResult(null);
        enableConfirm(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * 显示检测结果
     */
    private void showDetectResult(boolean visible) {
        // The null check covers calls made before the stub is inflated; INVISIBLE keeps the
        // widget's space so the layout does not shift.
        if (detectResult != null) {
            detectResult.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the success state with the given LH value and the save tip.
     */
    private void showDetectResult(int lh) {
        tvConfirmLocationTips.setTextColor(getResources().getColor(R.color.main_color));
        tvConfirmLocationTips.setText(R.string.ovulation_confirm_location_tips);
        detectResult.showDetectSuccess(lh);
        tvResultTip.setText(R.string.ovulation_test_save_result_tip);
    }

    /**
     * The refresh row and the smart-detect label take turns: only one of them is shown.
     */
    private void showRefresh(boolean visible) {
        if (groupRefresh != null) {
            tvSmartDetect.setVisibility(visible ? View.GONE : View.VISIBLE);
            groupRefresh.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Capture controls and the result group take turns on screen.
     */
    private void showShoot(boolean isShow) {
        groupCapture.setVisibility(isShow ? View.VISIBLE : View.GONE);
        groupTestResult.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * An UNKNOWN result type counts as a failed detection; both cases still draw the strip lines
     * and preselect the matching LH option.
     */
    private void refreshOvulationResult(OvulationTestResult ovulationTestResult) {
        if (ovulationTestResult == null) {
            showShoot(false);
        } else {
            isDetectResultSuccess = ovulationTestResult.getResultType() != OvulationTestResult.ResultType.UNKNOWN.getValue();
            if (isDetectResultSuccess) {
                lh = ovulationTestResult.getLh();
                showDetectResult(ovulationTestResult.getLh());
            } else {
                showUnknownResult();
            }
            showOvulationTestPaperShoot(ovulationTestResult);
            showLhResult(ovulationTestResult);
        }
    }

    private void showResponseError() {
        tvConfirmLocationTips.setText(R.string.make_sure_network);
        tvResultTip.setText("");
    }

    private void showUnknownResult() {
        tvConfirmLocationTips.setTextColor(getResources().getColor(R.color.ovulation_detect_failed));
        tvConfirmLocationTips.setText(R.string.ovulation_no_line_found_tips);
        detectResult.showDetectFailed(isSelectLh());
        tvResultTip.setText(R.string.ovulation_test_reshoot_tip);
    }

    /**
     * The T line shows only for SUCCESS. The C line shows unless the type is UNKNOWN or
     * BOTH_LINE_FAILED. A null result hides both lines.
     */
    private void showOvulationTestPaperShoot(OvulationTestResult ovulationTestResult) {
        int lhResultType = OvulationTestResult.DetectType.UNKNOWN.getValue();
        if (ovulationTestResult != null) {
            lhResultType = ovulationTestResult.getDetectType();
            setLinePosition(ivCLine, ovulationTestResult.getRefLineX());
            setLinePosition(ivTLine, ovulationTestResult.getTestLineX());
        }
        boolean tLineVisible = lhResultType == OvulationTestResult.DetectType.SUCCESS.getValue();
        boolean cLineVisible = !(lhResultType == OvulationTestResult.DetectType.UNKNOWN.getValue() || lhResultType == OvulationTestResult.DetectType.BOTH_LINE_FAILED.getValue());
        ivTLine.setVisibility(tLineVisible ? View.VISIBLE : View.INVISIBLE);
        ivCLine.setVisibility(cLineVisible ? View.VISIBLE : View.INVISIBLE);

        showTestPaperShoot();
    }

    private void showTestPaperShoot() {
        ivTestPaperShoot.setImageBitmap(bitmap);
    }

    /**
     * Line positions from the server are percentages of the strip width; posting waits for layout
     * so the width is known. Example: x = 35 on a 1000 px strip gives a 350 px left margin.
     */
    private void setLinePosition(final View line, final int x) {
        groupTestResult.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
                layoutParams.setMargins(x * groupPaperShoot.getWidth() / 100, 0, 0, 0);
                line.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Clears every option, then preselects the one matching the server's result type. An UNKNOWN
     * or null result leaves none selected, and confirm stays dimmed.
     */
    private void showLhResult(OvulationTestResult ovulationTestResult) {
        for (View lh : lhs) {
            lh.setSelected(false);
        }

        enableConfirm(isSelectLh());

        if (ovulationTestResult != null) {
            if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.PEAK.getValue()) {
                lhs[0].setSelected(true);
            } else if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.HIGH.getValue()) {
                lhs[1].setSelected(true);
            } else if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.LOW.getValue()) {
                lhs[2].setSelected(true);
            }

            enableConfirm(isSelectLh());
        }
    }

    /**
     * Wraps the base context through the language manager so resources load in the language chosen
     * in the app.
     */
    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    /**
     * Closes this screen when an EDIT_OVULATION_TEST refresh code is posted on the event bus;
     * other events are ignored.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() instanceof RefreshCode) {
                RefreshCode refreshCode = (RefreshCode) event.getEvent();
                switch (refreshCode) {
                    case EDIT_OVULATION_TEST:
                        finish();
                        break;
                }
            }
        }
    };
}

/*
 * Builds the measurement screen's popup menu from R.menu.measure and handles its settings, share
 * and instruction items, each of which logs two analytics events before acting. Sharing requires a
 * bound device, meaning a non-empty address. It snapshots the fragment's view as a bitmap. For a
 * non-Chinese locale it saves the bitmap as a JPEG and hands the path to the system share; for
 * Chinese it opens AlertShare to choose Weibo or one of two Weixin targets. The fragment supplies
 * the activity, strings and view, and is held for the menu's whole lifetime.
 */
package cn.belvatix.android.thermometer.ui.measurement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.sns.SNS;
import cn.belvatix.android.thermometer.sns.SNSCallback;
import cn.belvatix.android.thermometer.sns.WeixinManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertShare;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.setting.SettingActivity;
import cn.belvatix.android.thermometer.ui.widget.BelvatixMenu;

import com.basic.util.BitmapUtil;
import com.basic.util.CommonUtil;
import com.basic.util.Constants;

public class MeasureMenu implements View.OnClickListener {

    private BelvatixMenu belvatixMenu;
    private MeasurementFragment measurementFragment;
    private AlertShare alertShare;

    /**
     * The fragment must already be attached: its activity is handed to both the share dialog and
     * the menu here.
     */
    public MeasureMenu(MeasurementFragment mf) {
        this.measurementFragment = mf;
        alertShare = new AlertShare(measurementFragment.getActivity());
        belvatixMenu = new BelvatixMenu(measurementFragment.getActivity());
        // This object is passed to parseMenu with the menu resource, and onClick checks item ids
        // against setting, share and instruction.
        belvatixMenu.parseMenu(this, R.menu.measure);
    }

    public void showMenu() {
        belvatixMenu.showByAnimation(null, R.anim.menu_popup, null);
    }

    private void showInstruction() {
        Intent messageIntent = new Intent(measurementFragment.getActivity(), FeoWebViewActivity.class);
        messageIntent.putExtra("WEBVIEW_URL", measurementFragment.getString(R.string.instruction_url));
        messageIntent.putExtra("WEBVIEW_TITLE", measurementFragment.getString(R.string.instruction));
        // Title and summary both use the instruction string, and sharing is turned on, unlike the
        // shop page opened from the pairing screen.
        messageIntent.putExtra("WEBVIEW_SUMMARY", measurementFragment.getString(R.string.instruction));
        messageIntent.putExtra("WEBVIEW_SHARE", true);
        measurementFragment.startActivity(messageIntent);
    }

    private void onShareClicked() {
        // A null or empty address counts as no bound device: a toast replaces sharing and the menu
        // stays open.
        if (TextUtils.isEmpty(DeviceManager.getInstance().getAddress())) {
            Toast.makeText(measurementFragment.getActivity(), measurementFragment.getString(R.string.not_bind_device), Toast.LENGTH_SHORT).show();
        } else {
            // The snapshot is taken before any dialog appears, so it shows the measurement screen
            // as it was when Share was tapped; it is final for use inside the callback.
            final Bitmap bmp = BitmapUtil.getBitmapFromView(measurementFragment.getView());

            // The file name is fixed, so each share overwrites the previously saved image.
            final String sharePath = Constants.getImagePath(measurementFragment.getActivity()) + "share_temperature.jpg";
            if (!CommonUtil.isChinese(measurementFragment.getContext())) {
                // Saving must come before shareImg because the share step receives only the file
                // path.
                BitmapUtil.savePic(bmp, sharePath);
                CommonUtil.shareImg(measurementFragment.getActivity(), sharePath);
            } else {
                alertShare.show(new BaseAlertCallback<Object>() {

                    @Override
                    public void doCallback(Object obj) {
                        // The dialog hands back the tapped view's id as an Object, which is
                        // unboxed here. Any id other than share_sina or share_weixin falls through
                        // to the last Weixin branch.
                        int id = (int) obj;

                        if (id == R.id.share_sina) {
                            String title = measurementFragment.getString(R.string.share_description);
                            String description = "来自【" + measurementFragment.getString(R.string.app_full_name) + "】http://www.share.example";
                            SNS.shareWeiboPicture(measurementFragment.getActivity(), title, description, bmp,
                                    "http://www.share.example", new SNSCallback<Boolean>() {

                                        @Override
                                        public void doCallback(Boolean result) {
                                        }
                                    });
                            AnalyticsModule.onEvent(measurementFragment.getActivity(),
                                    new AnalyticsEvent("button_measurement_more_share", "button_measurement_more_share_weibo"));
                        } else {
                            WeixinManager weixinShareManager = WeixinManager.getInstance();
                            // ShareContentPic is an inner class, so it needs the WeixinManager
                            // instance as its enclosing object.
                            WeixinManager.ShareContentPic pic = weixinShareManager.new ShareContentPic(bmp);

                            // The two Weixin branches differ only in the integer passed to
                            // shareByWeixin and the analytics label they log.
                            if (id == R.id.share_weixin) {
                                SNS.shareByWeixin(measurementFragment.getActivity(), pic, 0, new SNSCallback<Boolean>() {

                                    @Override
                                    public void doCallback(Boolean aBoolean) {
                                    }

                                });
                                AnalyticsModule.onEvent(measurementFragment.getActivity(),
                                        new AnalyticsEvent("button_measurement_more_share", "button_measurement_more_share_weixin"));
                            } else {
                                SNS.shareByWeixin(measurementFragment.getActivity(), pic, 1, new SNSCallback<Boolean>() {

                                    @Override
                                    public void doCallback(Boolean aBoolean) {
                                    }

                                });
                                AnalyticsModule.onEvent(measurementFragment.getActivity(),
                                        new AnalyticsEvent("button_measurement_more_share", "button_measurement_more_share_friends"));
                            }
                        }
                    }
                });
                // The menu closes as soon as the dialog appears, not after a choice; the toast and
                // system-share paths leave the menu open.
                belvatixMenu.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early on a fast repeat tap, so one burst cannot open settings or the share
        // dialog twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.setting:
                AnalyticsModule.onEvent(measurementFragment.getActivity(),
                        new AnalyticsEvent("button_measurement_more_setting"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonSettings_Click");
                Intent settingIntent = new Intent(measurementFragment.getActivity(), SettingActivity.class);
                measurementFragment.startActivity(settingIntent);
                belvatixMenu.dismiss();
                break;
            case R.id.share:
                AnalyticsModule.onEvent(measurementFragment.getActivity(),
                        new AnalyticsEvent("button_measurement_more_share"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonShare_Click");
                // Share does not dismiss the menu itself; onShareClicked decides, depending on
                // which path it takes.
                onShareClicked();
                break;
            case R.id.instruction:
                AnalyticsModule.onEvent(measurementFragment.getActivity(),
                        new AnalyticsEvent("button_measurement_more_instruction"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonInstruction_Click");
                showInstruction();
                belvatixMenu.dismiss();
                break;
            default:
                // Any other id that reaches this listener closes the menu with the dismiss
                // animation, whereas the handled items use a plain dismiss.
                belvatixMenu.dismissByAnimation(R.anim.menu_dismiss);
                break;
        }
    }

}

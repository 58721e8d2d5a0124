/*
 * Settings hub: each row opens a sub-screen through start, and onResume redraws every row's
 * summary from its stored setting. Values changed in those screens therefore appear when the user
 * returns. Fields and click handlers are wired through ButterKnife annotations, and the layout
 * comes from getPageLayoutID. The social binding area appears only under a Chinese locale, and its
 * icons show which of the five accounts have a linked id.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belvatix.android.passwordlock.PasswordManager;
import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.push.controller.BelvatixPush;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.ToastUtil;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.utils.FemometerTypeFaceUtil;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderActivity;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

public class SettingActivity extends BaseActivity {
    /**
     * Icons for the five social accounts. showBindSnsSetting hides all of them and then shows only
     * the linked ones.
     */
    @BindView(R.id.ivFacebook)
    ImageView ivFacebook;
    @BindView(R.id.ivQq)
    ImageView ivQQ;
    @BindView(R.id.ivTwitter)
    ImageView ivTwitter;
    @BindView(R.id.ivWeibo)
    ImageView ivWeibo;
    @BindView(R.id.ivWeixin)
    ImageView ivWeixin;
    /**
     * Rows whose right-hand text is refreshed in onResume.
     */
    @BindView(R.id.language)
    InnerListLayoutRight language;
    @BindView(R.id.messageNotification)
    InnerListLayoutRight messageNotificationSetting;
    @BindView(R.id.unit)
    InnerListLayoutRight unit;
    @BindView(R.id.password)
    InnerListLayoutRight password;

    @Override
    protected int getPageLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        // The binding section is shown only when CommonUtil reports a Chinese locale and is hidden
        // otherwise.
        ViewGroup binderContainer = (ViewGroup) findViewById(R.id.bind_container);
        if (CommonUtil.isChinese(this)){
            binderContainer.setVisibility(View.VISIBLE);
        }else {
            binderContainer.setVisibility(View.GONE);
        }
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.setting));
    }

    @OnClick(R.id.messageNotification)
    void onMessageNotificationClick(){
        start(NotificationSettingActivity.class);
    }

    @OnClick(R.id.about)
    void onAboutClick(){
        start(AboutActivity.class);
    }

    @OnClick(R.id.unit)
    void onUnitClick(){
        start(UnitActivity.class);
    }

    @OnClick(R.id.thermometer)
    void onThermometerClick(){
        // A null or empty device address means no thermometer is bound, so a toast is shown
        // instead of the screen.
        if(!TextUtils.isEmpty(DeviceManager.getInstance().getAddress())) {
            start(MyThermometerActivity.class);
        } else {
            ToastUtil.showDefaultToast(R.string.not_bind_device);
        }
    }

    @OnClick(R.id.my_remind)
    void onMyRemindClick(){
        start(MyReminderActivity.class);
    }

    @OnClick(R.id.bind)
    void onBindClick(){
        start(BinderActivity.class);
    }

    @OnClick(R.id.language)
    void switchLanguage(){
        start(LanguageSettingActivity.class);
    }

    @OnClick(R.id.password)
    void openPassword(){
        start(PasswordSettingActivity.class);
    }

    /**
     * Accepts a raw Class so any activity class can be passed; no extras are added to the intent.
     */
    private void start(Class clazz){
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void process() {
        super.process();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The summaries are recomputed on every resume because the sub-screens change the values
        // behind them.
        BelvatixStatistics.onPage("PageSettings", TimeUtil.getTimestamp(System.currentTimeMillis()));
        showUnitSetting();
        showNotificationSetting();
        showBindSnsSetting();
        showLanguageSetting();
        showPasswordSetting();
    }

    private void showUnitSetting(){
        // Both unit labels use the same custom typeface from FemometerTypeFaceUtil.
        if(Utils.isUnitCentigrade(this)) {
            unit.setContent(getString(R.string.c),FemometerTypeFaceUtil.getBongmiTypeface(this));
        }else{
            unit.setContent(getString(R.string.f),FemometerTypeFaceUtil.getBongmiTypeface(this));
        }
    }

    private void showNotificationSetting(){
        // Shows opened or closed according to the push setting for new messages.
        if(BelvatixPush.getAcceptNewMessageOn(this)){
            messageNotificationSetting.setContent(getString(R.string.opened));
        }else{
            messageNotificationSetting.setContent(getString(R.string.closed));
        }
    }

    private void showBindSnsSetting(){
        // Every icon is hidden first so that an account unlinked since the last resume does not
        // keep a visible icon. With no user model, all five stay hidden.
        ivQQ.setVisibility(View.GONE);
        ivWeixin.setVisibility(View.GONE);
        ivWeibo.setVisibility(View.GONE);
        ivFacebook.setVisibility(View.GONE);
        ivTwitter.setVisibility(View.GONE);

        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        if(userModel != null){
            showBindSnsIcon(ivWeixin,userModel.getWeixinId());
            showBindSnsIcon(ivWeibo,userModel.getWeiboId());
            showBindSnsIcon(ivQQ,userModel.getQqId());
            showBindSnsIcon(ivFacebook,userModel.getFacebookId());
            showBindSnsIcon(ivTwitter,userModel.getTwitterId());
        }
    }

    private void showBindSnsIcon(ImageView icon, String id){
        // A null or empty id leaves the icon hidden.
        if(!TextUtils.isEmpty(id)){
            icon.setVisibility(View.VISIBLE);
        }
    }

    private void showLanguageSetting(){
        String str;
        // Chinese is checked before English. Any other locale falls through to the Turkish label,
        // so only these three labels can appear.
        if (CommonUtil.isChinese(this)){
            str = getString(R.string.language_chinese);
        }else if (CommonUtil.isEnglish(this)){
            str = getString(R.string.language_english);
        }else {
            str = getString(R.string.language_turkish);
        }
        language.setContent(str);
    }

    private void showPasswordSetting(){
        // Reads the app lock state from PasswordManager each time and shows opened or closed.
        password.setContent(PasswordManager.getInstance().isOpenPassword(this) ? getString(R.string.opened):getString(R.string.closed));
    }



}

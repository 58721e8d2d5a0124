/*
 * Lets the user pick Chinese, English or Turkish for the app, then restarts into MainActivity
 * after a change. initData derives the current choice from the language CommonUtil reports, and
 * initView marks that item selected. A click on a different item changes the app locale through
 * LanguageManager, replaces AppCommand.context with the returned context, runs
 * AppCommand.afterSignIn again and relaunches after a short delay. Clicking the item that is
 * already chosen does nothing.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.ui.MainActivity;

import com.basic.activity.BaseActivity;
import com.basic.controller.LanguageManager;
import com.basic.util.CommonUtil;

import java.util.Locale;

/**
 * 多语种切换
 */

public class LanguageSettingActivity extends BaseActivity {

    /**
     * Filled in by LanguageSettingActivity_ViewBinding, which also sends their clicks to the
     * choose methods below.
     */
    @BindView(R.id.chinese) SingleChooseItem chinese;
    @BindView(R.id.english) SingleChooseItem english;
    @BindView(R.id.turkish) SingleChooseItem turkish;

    private BelvatixProgressDialog pd;
    /**
     * View id of the selected item (R.id.chinese, R.id.english or R.id.turkish). It is set once in
     * initData and compared with each click, and it is not updated after a change because the
     * restart replaces this activity.
     */
    private int currentSelectLanguage;

    @Override
    protected int getPageLayoutID() {
        return R.layout.activity_language;
    }

    @Override
    protected void initData() {
        super.initData();
        // Any language that is neither Chinese nor English is treated as Turkish.
        if (CommonUtil.isChinese(this)){
            currentSelectLanguage = R.id.chinese;
        }else if (CommonUtil.isEnglish(this)){
            currentSelectLanguage = R.id.english;
        }else{
            currentSelectLanguage = R.id.turkish;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.multiple_languages));
        setCurrentSelectLanguage(currentSelectLanguage);
        pd = new BelvatixProgressDialog(this);
    }

    @OnClick(R.id.chinese)
    void chooseChinese(View view){
        onLanguageSelected(view.getId());
    }

    @OnClick(R.id.english)
    void chooseEnglish(View view){
        onLanguageSelected(view.getId());
    }

    @OnClick(R.id.turkish)
    void chooseTurkish(View view){
        onLanguageSelected(view.getId());
    }

    private void setCurrentSelectLanguage(int id){
        switch (id){
            case R.id.chinese:
                chinese.setSelected(true);
                english.setSelected(false);
                turkish.setSelected(false);
                break;
            case R.id.english:
                chinese.setSelected(false);
                english.setSelected(true);
                turkish.setSelected(false);
                break;
            case R.id.turkish:
                chinese.setSelected(false);
                english.setSelected(false);
                turkish.setSelected(true);
                break;
        }
    }

    /**
     * Returns the context LanguageManager builds from the application context for the chosen
     * locale. An unknown id leaves the activity itself as the result.
     */
    private Context changeLanguage(int id){
        Context context = this;
        switch (id){
            case R.id.chinese:
                context = LanguageManager.getInstance().changeAppLanguage(getApplicationContext(),
                        Locale.SIMPLIFIED_CHINESE);
                break;
            case R.id.english:
                context = LanguageManager.getInstance().changeAppLanguage(getApplicationContext(),
                        Locale.ENGLISH);
                break;
            case R.id.turkish:
                // Turkish has no Locale constant, so it is built from language and country codes.
                Locale locale = new Locale("tr", "TR");
                context = LanguageManager.getInstance().changeAppLanguage(getApplicationContext(),
                        locale);
                break;
        }
        return context;
    }

    /**
     * The selection is redrawn right away, but the progress dialog stays up until onStop dismisses
     * it.
     */
    private void onLanguageSelected(int id){
        if (id != currentSelectLanguage){
            pd.show();
            setCurrentSelectLanguage(id);
            Context context = changeLanguage(id);
            // Replaced before afterSignIn, so later reads of AppCommand.context, such as the
            // toasts in BinderActivity, get the context for the new locale.
            AppCommand.context = context;
            AppCommand.afterSignIn(context);
            restartApplication();
        }
    }

    private void restartApplication() {
        Handler handler = new Handler();
        // MainActivity starts 500 ms later in a new task with the old one cleared, which removes
        // this screen and those below it. The showLock extra is set to false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LanguageSettingActivity.this, MainActivity.class);
                intent.putExtra("showLock", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pd is still null if onStop runs before initView has created it.
        if (pd != null){
            pd.dismiss();
        }
    }
}

/*
 * Base screen class that first wraps its context through LanguageManager. In onCreate it tints the
 * status bar. When a subclass supplies a layout id, it then inflates that layout, binds views and
 * runs four hooks in a fixed order: initData, initView, initViewListener, process. The action bar
 * helpers forward to BelvatixBar, keyed by this activity, and onDestroy drops that entry.
 */
package com.basic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.basic.controller.LanguageManager;

public class BaseActivity extends AppCompatActivity {
    protected Context mContext; // 上下文

    @Override
    protected void attachBaseContext(Context newBase) {
        // 调整语言
        Context context = LanguageManager.getInstance().onAttach(newBase);
        // The context handed to super is the one LanguageManager returned, so the platform sees
        // the wrapped context.
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        setSystemBarColor();

        // A subclass that keeps the default 0 gets no layout, no binding and none of the hooks,
        // only the status bar tint.
        if (getPageLayoutID() != 0) {
            setContentView(getPageLayoutID());
            // Binding must follow setContentView so the views it looks up exist. The hooks after
            // it can then use bound fields.
            ButterKnife.bind(this);
            initData();
            initView();
            initViewListener();
            process();
        }
    }

    protected int getPageLayoutID() {
        return 0;
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initViewListener() {

    }

    protected void process() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from BelvatixBar's static map, so the map no longer keeps the
        // destroyed activity reachable.
        BelvatixBar.removeActionBar(this);
    }

    /**
     * 更新状态栏颜色
     */
    protected void setSystemBarColor() {
        SystemBarUtils.setSystemBarColor(this);
    }

    /**
     * 添加默认的ActionBar
     */
    protected void addDefaultActionBar() {
        // Must run before the title or right-icon helpers below. Those do nothing when no bar is
        // registered for this activity.
        BelvatixBar.addDefault(this);
    }

    protected void setDefaultActionBarTitle(String title) {
        BelvatixBar.setDefaultActionBarTitle(this, title);
    }

    protected void setDefaultActionBarTitle(int title) {
        BelvatixBar.setDefaultActionBarTitle(this, getString(title));
    }

    protected void showDefaultActionBarRight(View.OnClickListener click) {
        BelvatixBar.showDefaultActionBarRight(this, click);
    }

    public void hideActionBar() {
        // Hides the platform support action bar, not the bar BelvatixBar tracks.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showMetrics() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        String message = "屏幕DPI : " + metric.densityDpi + "(" + metric.density + ") " +
            "," + " 屏幕宽 : " + metric.widthPixels + " " + "," + " 屏幕长 : " + metric.heightPixels;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}

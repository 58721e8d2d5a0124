/*
 * Shows the analysis screen. onCreate inflates the layout, attaches a custom action bar whose back
 * and camera icons send clicks to onClick, and then fills a container with modules. The period
 * module is added only when the user has a current period. A 10-unit spacer and the conception
 * rate module are always appended after it, so their on-screen order follows the order of the
 * addView calls. Each time the screen comes to the front, onResume reports a page view with the
 * current timestamp.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.listitems.Blank;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Date;

/**
 * 分析页面
 */
public class AnalysisActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Vertical holder that the analysis modules are appended to. It is assigned in init, so
     * addContent must run after that assignment.
     */
    private ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        initActionBar();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageAnalysis", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    /**
     * 页面初始化
     */
    private void init() {
        contentContainer = (ViewGroup)findViewById(R.id.analysisContentContainer);
        addContent();
    }

    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // Shows only the custom bar layout, without the default title or home item. The back
            // and camera icons looked up below come from that layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_analysis);
        }
        View backIcon = findViewById(R.id.barAnalysisBack);
        backIcon.setOnClickListener(this);
        View cameraIcon = findViewById(R.id.barAnalysisCamera);
        cameraIcon.setOnClickListener(this);
    }

    /**
     * 添加分析内容
     */
    private void addContent() {
        // 经期情况
        PeriodInfoModel periodInfoModel = BodyStatusManager.getInstance().getCurrentPeriod(new Date(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        // If the user's own member id has no current period, the period module is skipped
        // entirely. setType(false) makes the module render as the current period rather than a
        // historic one.
        if (periodInfoModel != null) {
            AnalysisPeriodModule analysisPeriodModule = new AnalysisPeriodModule(this, null);
            analysisPeriodModule.setType(false);
            analysisPeriodModule.setData(periodInfoModel);
            contentContainer.addView(analysisPeriodModule);
        }

        Blank blank = new Blank(this, null);
        blank.setHeight(10);
        contentContainer.addView(blank);

        // 受孕率
        AnalysisConceptionRateModule conceptionRateModule = new AnalysisConceptionRateModule(this, null);
        contentContainer.addView(conceptionRateModule);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive in quick succession are dropped, so a double tap cannot finish the
        // screen twice or open the history screen twice.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.barAnalysisBack:
                    finish();
                    break;
                case R.id.barAnalysisCamera: {
                    // The camera icon opens the historic analysis screen without finishing this
                    // one, so back returns here.
                    Intent intent = new Intent(this, HistoricAnalysisActivity.class);
                    startActivity(intent);
                }
                default:
                    break;
            }
        }
    }
}

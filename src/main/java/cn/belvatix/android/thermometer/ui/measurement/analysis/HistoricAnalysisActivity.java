/*
 * Lists analysis modules for past periods in a pull-to-refresh scroll view, adding four at a time.
 * initPeriod clears the shown modules, fetches every period model of the user's own member and
 * keeps only those whose end lies before now. addContent then appends the next slice of that list,
 * tracked by periodListIndex. Pulling from the top reloads from scratch, and pulling from the
 * bottom appends the next slice; both run 500 ms after the pull, on the main looper. The initial
 * setRefreshing call fires the listener that shows the first slice.
 */
package cn.belvatix.android.thermometer.ui.measurement.analysis;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 历史分析  activity控制器
 */
public class HistoricAnalysisActivity extends BaseActivity implements View.OnClickListener
{
    private ViewGroup contentContainer;

    private ViewGroup noContentContainer;

    private PullToRefreshScrollView pullToRefreshScrollView;

	/**
	 * Filtered periods; initPeriod replaces this list rather than editing it.
	 */
	private List<PeriodInfoModel> periodList = new LinkedList<PeriodInfoModel>();

	/**
	 * Exclusive end of the slice already shown; it equals periodList.size() once everything is
	 * shown.
	 */
	private int periodListIndex;

	/**
	 * Start of the slice added by the latest addContent call.
	 */
	private int orgPeriodListIndex;

	/**
	 * Number of modules added per addContent call.
	 */
	private int loadCount = 4;

    /**
     * True when the filter in initPeriod left no period, which makes addContent show the
     * empty-state container.
     */
    private boolean noPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic_analysis);
        initActionBar();
        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
		// Records a page view with the current timestamp each time the screen returns to the
		// foreground.
		BelvatixStatistics.onPage("PageHistoricAnalysis", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    private void init(){
        contentContainer = (ViewGroup) findViewById(R.id.analysisContentContainer);
        noContentContainer = (ViewGroup) findViewById(R.id.analysisNoContentContainer);
        initPeriod();
        initPullToRefresh();
    }

    private void initActionBar(){
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.historic_analysis));
    }

    private void initPullToRefresh() {
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.analysisScrollView);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The handler runs on the main looper, so the delayed work touches views on the UI
                // thread.
                LollypopHandler h = new LollypopHandler(getMainLooper());
                h.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The current mode tells which edge was pulled; any mode other than
                        // PULL_FROM_END reloads the list before appending.
                        switch (pullToRefreshScrollView.getCurrentMode()){
                            case PULL_FROM_START:
                                Logger.d("pull from start");
                                initPeriod();
								addContent();
                                break;
                            case PULL_FROM_END:
                                Logger.d("pull from end");
								addContent();
                                break;
                            default:
                                Logger.d("pull from default");
                                initPeriod();
								addContent();
                                break;
                        }
                        // Restores pulling from both edges after each refresh.
                        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }, 500l);
            }
        });
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setRefreshing();
    }

	private void addContent(){

        // Hidden on every call and shown again below only when there are no past periods.
        noContentContainer.setVisibility(View.GONE);

		// Nothing is left to add, but the refresh indicator must still be completed, otherwise it
		// keeps spinning.
		if(periodList.size() == 0 || periodListIndex >= periodList.size()){
			pullToRefreshScrollView.onRefreshComplete();
            if(noPeriod){
                noContentContainer.setVisibility(View.VISIBLE);
            }
			return;
		}

		orgPeriodListIndex = periodListIndex;

		// Worked example: with 10 periods and periodListIndex 8, 4 + 8 exceeds 10, so the index is
		// clamped to 10 and the slice 8..10 adds two modules; the next call then takes the early
		// return above.
		if(loadCount + periodListIndex > periodList.size()){
			periodListIndex = periodList.size();
		}
		else{
			periodListIndex += loadCount;
		}

        // subList is a view over periodList, and it is used only within this call.
        List<PeriodInfoModel> toBeAddList = periodList.subList(orgPeriodListIndex, periodListIndex);
		for(PeriodInfoModel periodInfoModel : toBeAddList){
            AnalysisPeriodModule analysisPeriodModule = new AnalysisPeriodModule(this, null);
            analysisPeriodModule.setType(true);
            analysisPeriodModule.setData(periodInfoModel);
            contentContainer.addView(analysisPeriodModule);
		}

		pullToRefreshScrollView.onRefreshComplete();
	}

	private void initPeriod(){
		// Removing the old modules first keeps a reload from showing periods twice.
		contentContainer.removeAllViews();
		periodListIndex = 0;
		orgPeriodListIndex = 0;
		periodList = BodyStatusManager.getInstance().getAllPeriodInfoModel(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), true);
        List<PeriodInfoModel> temp = new LinkedList<PeriodInfoModel>();
        int currentTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        for(PeriodInfoModel periodInfoModel : periodList){
            // A period counts as past when its calculated start plus periodDuration days,
            // converted with SECOND_PER_DAY, is before the current timestamp, so a period still
            // under way is left out.
            if(periodInfoModel.getCalMenstruationStartTime() + periodInfoModel.getPeriodDuration() * Constants.SECOND_PER_DAY < currentTime){
                temp.add(periodInfoModel);
            }
        }
		periodList = temp;
        if(periodList.size() > 0 ){
            noPeriod = false;
        }
        else{
            noPeriod = true;
        }
	}

	@Override
	public void onClick(View v)
	{
		// Ignores a second tap that arrives too soon after the previous one.
		if(!CommonUtil.isFastDoubleClick()){
			switch (v.getId()){
				case R.id.barAnalysisBack:
					finish();
					break;
			}
		}
	}

}

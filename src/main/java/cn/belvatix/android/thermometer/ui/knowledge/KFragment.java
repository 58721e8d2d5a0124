/*
 * Hosts a KnowledgeView as this fragment's content and forwards onStart, onResume, onPause, onStop
 * and onDestroy to it, logging each step. Each resume also reports a "PageBlog" page event with
 * the current timestamp.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;

import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

public class KFragment extends BelvatixFragment
{
    private KnowledgeView knowledgeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        initActionBar(0);
        // The result of super.onCreateView is kept in view, but the fragment returns knowledgeView
        // as its content.
        view = super.onCreateView(inflater,container,savedInstanceState);
        Logger.d("createKFragment");

        // The KnowledgeView outlives view re-creation, so the same instance and its state come
        // back when the view is rebuilt.
        if(knowledgeView != null) {
            return knowledgeView;
        }
        knowledgeView = new KnowledgeView(this.getContext(),this.getFragmentManager());
        return knowledgeView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.d("destroyKFragment");
        // The lifecycle forwards depend on onCreateView having run first; until it does,
        // knowledgeView is null.
        knowledgeView.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BelvatixStatistics.onPage("PageBlog",TimeUtil.getTimestamp(System.currentTimeMillis()));
        Logger.d("resumeKFragment");
        knowledgeView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.d("pauseKFragment");
        knowledgeView.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Logger.d("startKFragment");
        knowledgeView.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Logger.d("stopKFragment");
        knowledgeView.onStop();
    }
}

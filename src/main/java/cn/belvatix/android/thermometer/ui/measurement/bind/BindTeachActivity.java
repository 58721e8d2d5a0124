/*
 * Shows a three-page swipeable pairing guide with a dot indicator. Only the last page's start
 * button leaves, opening the main screen and finishing the guide, and Back is ignored, so that
 * button is the only exit.
 */
package cn.belvatix.android.thermometer.ui.measurement.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.adapter.ViewPagerAdapter;
import cn.belvatix.android.thermometer.ui.MainActivity;

import com.basic.activity.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定体温仪 向导界面
 */
public class BindTeachActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_teach);
        hideActionBar();

        // Pages are added in display order; the adapter pages through this list and the indicator
        // counts its entries.
        List<View> list = new ArrayList<>();

        View step1Page = LayoutInflater.from(BindTeachActivity.this).inflate(R.layout.bind_teach_step1,
                null);
        list.add(step1Page);

        View step2Page = LayoutInflater.from(BindTeachActivity.this).inflate(R.layout.bind_teach_step2,
                null);
        list.add(step2Page);

        View step3Page = LayoutInflater.from(BindTeachActivity.this).inflate(R.layout.bind_teach_step3, null);

        // The button is looked up on the inflated step-3 page itself, because that page is not
        // part of the activity's own layout.
        final Button startButton = (Button) step3Page.findViewById(R.id.start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindTeachActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the guide from the back stack, so Back on the main screen does
                // not return here.
                finish();
            }
        });

        list.add(step3Page);

        PagerAdapter pagerAdapter = new ViewPagerAdapter(list);

        ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setAdapter(pagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The pager is handed to the indicator only after its adapter is set, because the
        // indicator reads the page count from that adapter.
        indicator.setViewPager(view_pager);

    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键返回
    }
}

/*
 * Shows a fixed how-to-use screen for the vertical chart, in the language LanguageManager
 * supplies; the view with id normalChartDelete closes it.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.belvatix.android.thermometer.R;

import com.basic.controller.LanguageManager;

public class VerticalChartHowToUseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_chart_how_to_use);
        initView();
    }

    private void initView() {
        View closeView = findViewById(R.id.normalChartDelete);
        // This is the only view registered with this listener, so the catch-all onClick below only
        // ever handles the close view.
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the screen on any click, whatever the view id.
        finish();
    }
}

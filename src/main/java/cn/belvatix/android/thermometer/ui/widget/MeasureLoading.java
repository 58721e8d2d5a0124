/*
 * Shows a looping loading animation with a status icon for a device that is either being scanned
 * for or being connected. setScan and setConnect start the animation, swap the icon and record the
 * state in connect. isConnect exposes that state, and onClick uses it to pick its toast.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageView;

import com.basic.util.CommonUtil;

public class MeasureLoading extends RelativeLayout implements View.OnClickListener {

    private ImageView image;
    private LoadingImageView loadingImageView;
    /**
     * False until setConnect is called, and set back to false by setScan.
     */
    private boolean connect;

    public MeasureLoading(Context context) {
        super(context);
        initView();
    }

    public MeasureLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeasureLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.measure_loading, this);
        image = (ImageView) findViewById(R.id.image);
        loadingImageView = (LoadingImageView) findViewById(R.id.loading_bg);
        setOnClickListener(this);
    }

    public void setScan() {
        loadingImageView.start();
        image.setImageResource(R.drawable.icon_femometer_disconnect_loading);
        connect = false;
    }

    public void setConnect() {
        loadingImageView.start();
        image.setImageResource(R.drawable.icon_femometer_loading);
        connect = true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the animation, but making the view visible again does not restart it;
        // setScan or setConnect has to be called for that.
        if(visibility == GONE || visibility == INVISIBLE) {
            loadingImageView.end();
        }
    }

    public boolean isConnect() {
        return connect;
    }

    @Override
    public void onClick(View v) {
        // When isFastDoubleClick reports a rapid repeat, the click is ignored and no toast is
        // shown.
        if (!CommonUtil.isFastDoubleClick()) {
            if (connect) {
                Toast.makeText(getContext(), R.string.connecting_device, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.wait_to_connect, Toast.LENGTH_SHORT).show();
            }
        }
    }

}

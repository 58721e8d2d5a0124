/*
 * Compound view that inflates widget_detect_result and shows an LH strip result as a label, a
 * result text and a dash-line image. Colors and the colon prefix are loaded once in init.
 * showDetectSuccess and showDetectFailed then recolor and fill the three children. Tapping any of
 * the three opens an explanation dialog, but only while the dash line is visible, so the failure
 * mode without LH selected also turns these taps off.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

public class DetectResult extends LinearLayout implements View.OnClickListener {

    private TextView tvLHValue;
    private ImageView ivDashLine;
    private TextView tvLHResult;
    /**
     * Prefixed to every result text, for example colon + "25".
     */
    private String colon;
    private int detectFailedColor;
    private int detectSuccessColor;


    /**
     * Only the XML constructor is provided, so this view is created from a layout.
     */
    public DetectResult(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        colon = getResources().getString(R.string.colon);
        detectFailedColor = getResources().getColor(R.color.ovulation_detect_failed);
        detectSuccessColor = getResources().getColor(R.color.main_color);
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View view = inflate(context, R.layout.widget_detect_result,this);
        tvLHValue = (TextView)view.findViewById(R.id.tv_lh_value);
        ivDashLine = (ImageView)view.findViewById(R.id.iv_dash_line);
        // Forces software rendering for the dash-line image only.
        ivDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvLHResult = (TextView)view.findViewById(R.id.tv_lh_result);

        tvLHValue.setOnClickListener(this);
        tvLHResult.setOnClickListener(this);
        ivDashLine.setOnClickListener(this);
    }

    /**
     * INVISIBLE keeps the layout space; hiding the dash line also stops taps from opening the
     * dialog.
     */
    public void showLH(boolean show){
        int visiable = View.VISIBLE;
        if (!show) visiable = View.INVISIBLE;
        tvLHValue.setVisibility(visiable);
        ivDashLine.setVisibility(visiable);
        tvLHResult.setVisibility(visiable);
    }
    /**
     * With isSelectLh true, the view shows the LH label with colon + unknown text and the failed
     * dash image, and taps stay active. Otherwise it shows a generic failure text, empties the
     * result and hides the dash line, so taps do nothing.
     */
    public void showDetectFailed(boolean isSelectLh){

        tvLHResult.setTextColor(detectFailedColor);
        tvLHValue.setTextColor(detectFailedColor);
        if (isSelectLh){
            tvLHValue.setText(getResources().getString(R.string.lh));
            String text = colon + getResources().getString(R.string.lh_unknown);
            tvLHResult.setText(text);
            ivDashLine.setVisibility(View.VISIBLE);
            ivDashLine.setImageResource(R.drawable.bg_lh_value_dash_detect_failed);
        }else {
            ivDashLine.setVisibility(View.INVISIBLE);
            tvLHValue.setText(R.string.ovulation_detect_failed);
            tvLHResult.setText("");
        }
    }

    /**
     * The number is shown as-is after the colon; for lh 25 the result reads colon followed by
     * "25".
     */
    public void showDetectSuccess(int lh){
        tvLHResult.setTextColor(detectSuccessColor);
        tvLHValue.setTextColor(detectSuccessColor);
        ivDashLine.setVisibility(View.VISIBLE);
        ivDashLine.setImageResource(R.drawable.bg_lh_value_dash);
        tvLHValue.setText(R.string.lh);
        String text = colon + String.valueOf(lh);
        tvLHResult.setText(text);
    }

    /**
     * A new dialog is built on every tap. Because it cannot be cancelled, only the iv_cancel image
     * closes it. A ColorDrawable(0) makes the window background fully transparent.
     */
    private  void showWhatIsLH(){
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = View.inflate(getContext(),R.layout.dialog_what_is_lh,null);
        ImageView cancel = (ImageView)view.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_lh_value:
            case R.id.tv_lh_result:
            case R.id.iv_dash_line:
                // Visibility of the dash line is the only gate on showing the explanation.
                if (ivDashLine.getVisibility() == VISIBLE){
                    showWhatIsLH();
                }
                break;
        }
    }
}

/*
 * A text-only compound view for guide alerts: it inflates a layout with a title, a content line
 * and a button, binds them once, and exposes setters for their text, the title's visibility and
 * the button's click handler. It has no GIF, unlike its two sibling views.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

public class AlertGuideDialogTextOnly extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView title;
    private TextView content;
    private TextView button;

    public AlertGuideDialogTextOnly(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view with no attach flag attaches the layout's root as a child of
        // this LinearLayout.
        inflater.inflate(R.layout.alert_guide_text_only, this);
        init();

    }

    private void init() {
        title = findViewById(R.id.alertGuideTitle);
        content = findViewById(R.id.alertGuideContent);
        button = findViewById(R.id.alertGuideNext);
    }

    public void setShowTitle(boolean show) {
        if (show) {
            title.setVisibility(View.VISIBLE);
        } else{
            // GONE collapses the title's space so the content sits at the top of the alert.
            title.setVisibility(View.GONE);
        }
    }

    public void setContentTitle(String text){
        title.setText(text);
    }

    /**
     * Replaces the button's existing listener. The overload below keeps it and changes only the
     * label.
     */
    public void setButton(String text, OnClickListener listener){
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * Listeners set on the same TextView elsewhere, such as by looking it up through the activity,
     * stay in effect.
     */
    public void setButton(String text) {
        button.setText(text);
    }

    public void setContent(String text){
        content.setText(text);
    }

}

/*
 * A compound view that inflates a guide-alert layout into itself and exposes setters for its
 * title, content, button and animated GIF. The constructor inflates the default layout, and init
 * binds the fields to the inflated children by id and loads the GIF into the image view.
 * setOpenFromBottom swaps in the other layout and binds again. The setters act on whichever views
 * init bound last, so any text set before a layout swap is lost with the old views.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AlertGuideDialog extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView title;
    private TextView content;
    private TextView button;
    private GifImageView gifImageView;
    private GifDrawable gifDrawable;

    public AlertGuideDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Kept in a field so setOpenFromBottom can inflate a second layout into this same view
        // later.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alert_guide, this);
        init();

    }

    /**
     * Replaces the layout with the bottom one, then re-runs init so the fields point at its views.
     */
    public void setOpenFromBottom(){
        // Without clearing first, both layouts would be stacked inside this view, and findViewById
        // in init would find the old children first.
        removeAllViews();
        inflater.inflate(R.layout.alert_guide_from_bottom, this);
        init();
    }

    private void init() {
        title = findViewById(R.id.alertGuideTitle);
        content = findViewById(R.id.alertGuideContent);
        button = findViewById(R.id.alertGuideNext);
        gifImageView = findViewById(R.id.alertGuideGif);
        // createFromResource returns null when the resource cannot be decoded. In that case the
        // image view keeps whatever drawable the layout gave it.
        gifDrawable = GifDrawable.createFromResource(context.getResources(), R.drawable.alert_guide_binding_gif);
        if (gifDrawable!=null) {
            gifImageView.setImageDrawable(gifDrawable);
        }
    }

    public void setShowTitle(boolean show) {
        if (show) {
            title.setVisibility(View.VISIBLE);
        } else{
            // GONE also frees the title's space in the layout, so the content moves up. INVISIBLE
            // would leave a blank gap.
            title.setVisibility(View.GONE);
        }
    }

    public void setContentTitle(String text){
        title.setText(text);
    }

    /**
     * Replaces any earlier click listener on the button. The one-argument overload below changes
     * only the text and keeps the current listener.
     */
    public void setButton(String text, OnClickListener listener){
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setButton(String text) {
        button.setText(text);
    }

    public void setContent(String text){
        content.setText(text);
    }

    public void setShowGIf(boolean isShow) {
        if (isShow) {
            gifImageView.setVisibility(VISIBLE);
        } else {
            gifImageView.setVisibility(GONE);
        }
    }

}

/*
 * A compound view that inflates the bottom variant of the guide-alert layout into itself, binds
 * its title, content, button and GIF views, and exposes setters for them. It differs from
 * AlertGuideDialog in its fixed layout and in the GIF resource it loads, and it has no way to
 * switch layouts. Each setter works on the children bound once in init during construction.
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

public class AlertGuideDialogFromBottom extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView title;
    private TextView content;
    private TextView button;
    private GifImageView gifImageView;
    private GifDrawable gifDrawable;

    public AlertGuideDialogFromBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The inflater is used only once, in the constructor, because this variant never
        // re-inflates.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alert_guide_from_bottom, this);
        init();

    }


    private void init() {
        title = findViewById(R.id.alertGuideTitle);
        content = findViewById(R.id.alertGuideContent);
        button = findViewById(R.id.alertGuideNext);
        gifImageView = findViewById(R.id.alertGuideGif);
        // Null means the GIF could not be decoded. The image view then keeps the drawable declared
        // in the layout.
        gifDrawable = GifDrawable.createFromResource(context.getResources(), R.drawable.icon_device_disconnected_gif);
        if (gifDrawable!=null) {
            gifImageView.setImageDrawable(gifDrawable);
        }
    }

    public void setShowTitle(boolean show) {
        if (show) {
            title.setVisibility(View.VISIBLE);
        } else{
            // GONE removes the title from the layout flow, so the content takes its place. It does
            // not just blank it out.
            title.setVisibility(View.GONE);
        }
    }

    public void setContentTitle(String text){
        title.setText(text);
    }

    /**
     * Sets the label and replaces any previous click listener. Use the one-argument form to
     * relabel without touching the handler.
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

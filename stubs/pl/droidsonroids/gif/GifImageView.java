// Stand-in for pl.droidsonroids.gif.GifImageView: a plain ImageView; a GIF set as its source is decoded by the framework.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

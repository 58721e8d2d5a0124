/*
 * A LinearLayout inflates an image and a delete icon from its own layout. It loads an image either
 * from a URL or from a resource, and can show or hide the delete icon. A delete tap hands the last
 * URL passed to setImage(String) to the registered Callback.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.microclass.R;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;

public class ImageViewWithDelete extends LinearLayout {
    private ImageView image;
    private ImageView deleteImage;
    private String url;
    public ImageViewWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.micro_class_image_with_delete, this);
        image = (ImageView)findViewById(R.id.pic);
        deleteImage = (ImageView)findViewById(R.id.picDel);
    }

    public void setImage(String url) {
        // The URL is kept so the delete callback can report which image was removed.
        this.url = url;
        BelvatixImageUtils.load(getContext(), url, image);
    }

    public void setImage(int res) {
        // A resource image leaves the stored URL untouched, so a later delete reports the previous
        // URL, or null if none was set.
        image.setImageResource(res);
    }

    public void enableDelete(boolean enable) {
        if (enable) {
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes up no room in the layout.
            deleteImage.setVisibility(View.GONE);
        }
    }

    public void setOnDeleteListen(final Callback cb) {
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quick repeated taps are dropped, so a double tap reports the deletion once.
                if (CommonUtil.isFastDoubleClick()) return;
                cb.doCallback(true, url);
            }
        });
    }
}

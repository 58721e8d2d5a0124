/*
 * Shows the image at the path passed in the PATH extra for cropping; the action bar's right button
 * returns the cropped bytes under CLIP_PIC with RESULT_OK.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.sys.widgets.imageview.ClipPicture;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;

/**
 * 用于裁剪图片
 *
 */
public class MCClipPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared with ChooseImageActivity: PATH holds the input file path and
     * CLIP_PIC the output bytes.
     */
    public static String PATH = "clip_img_path";
    public static String CLIP_PIC = "CLIP_PIC";
    private final ClipPicture clipPicture = new ClipPicture();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        String picPath = getIntent().getStringExtra(PATH);
        ImageView srcPic = (ImageView) findViewById(R.id.clip_img);
        clipPicture.init(this, srcPic, picPath);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.clip_head_icon));
        showDefaultActionBarRight(this);
    }

    @Override
    public void onClick(View view) {
        // The double-tap guard keeps a fast second tap from setting the result and finishing a
        // second time.
        if (!CommonUtil.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.putExtra(CLIP_PIC, clipPicture.getBytes());
            setResult(RESULT_OK, intent);
            finish();
        }


    }

}

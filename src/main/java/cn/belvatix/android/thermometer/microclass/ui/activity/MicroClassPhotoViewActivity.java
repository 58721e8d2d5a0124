/*
 * Shows a swipeable set of images with a position counter, an optional caption and an optional
 * save button. All inputs arrive as one JSON string in the VIEW_SETTING extra, which onCreate
 * parses into a ViewSetting with Gson and uses to fill the pager, title, caption and button
 * visibility. curIndex is kept in step with the pager by its page listener, and saveImage reads
 * it. saveImage exports the image at that index under a name built from the index and the current
 * time. Any exception during setup is only printed.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoViewAdapter;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoViewPager;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.FileUtils;
import com.basic.util.GsonUtil;

import java.util.List;

/**
 * 微课幻灯分页页面
 */
public class MicroClassPhotoViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; its value must be a ViewSetting serialized as JSON.
     */
    public static final String VIEW_SETTING = "VIEW_SETTING";
    private ImageView downloadIcon;
    private TextView indexText, descText;
    /**
     * Replaced in onCreate by the urls of the parsed ViewSetting; setIndexText and saveImage read
     * it, so its length is the counter's total.
     */
    private String[] urls = new String[]{
            "http://pbs.twimg.com/media/Bist9mvIYAAeAyQ.jpg",
            "http://pbs.twimg.com/media/Bist9mvIYAAeAyQ.jpg",
            "http://pbs.twimg.com/media/Bist9mvIYAAeAyQ.jpg",
            "http://pbs.twimg.com/media/Bist9mvIYAAeAyQ.jpg"

    };
    /**
     * Position of the page on screen; it is set from curItem at start and updated in
     * onPageSelected, and it picks which url saveImage exports.
     */
    private int curIndex;
    private ViewGroup descContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addDefaultActionBar();
        // Everything from parsing to listener setup sits in one try block. If any step throws, for
        // example because the extra is missing or its JSON is malformed, the trace is printed and
        // the later steps are skipped, leaving the screen partly set up.
        try {
            Intent intent = getIntent();
            ViewSetting setting = GsonUtil.getGson().fromJson(intent.getStringExtra(VIEW_SETTING), ViewSetting.class);
            setContentView(R.layout.activity_mc_ppt_view);
            setDefaultActionBarTitle(setting.getTitle());
            downloadIcon = (ImageView) findViewById(R.id.pptDetailDownloadIcon);
            downloadIcon.setOnClickListener(this);
            indexText = (TextView) findViewById(R.id.pptDetailIndex);
            descContainer = (ViewGroup) findViewById(R.id.imageDesc);
            descText = (TextView) findViewById(R.id.imageDescText);
            BelvatixPhotoViewPager mViewPager = (BelvatixPhotoViewPager) findViewById(R.id.view_pager);
            // The list is copied into an array sized to the list, which becomes the adapter's data
            // and the counter's total; a null urls list throws here.
            urls = setting.getUrls().toArray(new String[setting.getUrls().size()]);
            if (setting.isShowDownload()) {
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(setting.getDesc())) {
                descContainer.setVisibility(View.VISIBLE);
                descText.setText(setting.getDesc());
            } else {
                descContainer.setVisibility(View.GONE);
            }
            BelvatixPhotoViewAdapter adapter = new BelvatixPhotoViewAdapter(urls);
            mViewPager.setAdapter(adapter);
            // setCurrentItem runs before the listener is added, so the starting page is not
            // reported through onPageSelected; curIndex and the counter are therefore set directly
            // from curItem.
            mViewPager.setCurrentItem(setting.getCurItem());
            curIndex = setting.getCurItem();
            setIndexText(setting.getCurItem());
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    curIndex = position;
                    setIndexText(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setIndexText(int index) {
        // Shows a one-based position over the total; with four urls and index 0 the text is "1/4".
        String indexDesc = (index + 1) + "/" + urls.length;
        indexText.setText(indexDesc);
    }

    private void saveImage() {
        try {
            // The file name joins the page index and the current time in milliseconds, for example
            // "ppt_2_" followed by the time for the third image, so saves of the same page at
            // different moments get different names.
            FileUtils.exportPicture(MicroClassPhotoViewActivity.this, urls[curIndex],
                    "ppt_" + curIndex + "_" + System.currentTimeMillis(),
                    new Callback() {
                        @Override
                        public void doCallback(Boolean success, Object response) {
                            // The success flag from FileUtils decides which of the two toast
                            // messages is shown.
                            if (success) {
                                Toast.makeText(MicroClassPhotoViewActivity.this,
                                        MicroClassPhotoViewActivity.this.getString(R.string.feo_mc_save_image),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MicroClassPhotoViewActivity.this,
                                        MicroClassPhotoViewActivity.this.getString(R.string.feo_mc_save_image_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that CommonUtil.isFastDoubleClick reports as too quick are dropped before any
        // save starts.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.pptDetailDownloadIcon) {
            saveImage();
        }
    }

    /**
     * Holds the viewer's inputs; Gson fills it in onCreate, and its field names are the JSON keys
     * it reads.
     */
    public static class ViewSetting {
        private String title;
        private List<String> urls;
        /**
         * Zero-based index of the page to open on; setIndexText adds one for display.
         */
        private int curItem;
        private String desc;
        /**
         * Decides whether the download icon is VISIBLE or GONE.
         */
        private boolean showDownload;

        public ViewSetting() {
        }

        public ViewSetting(String title, List<String> urls, int curItem, String desc, boolean showDownload) {
            this.title = title;
            this.urls = urls;
            this.curItem = curItem;
            this.desc = desc;
            this.showDownload = showDownload;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public int getCurItem() {
            return curItem;
        }

        public void setCurItem(int curItem) {
            this.curItem = curItem;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isShowDownload() {
            return showDownload;
        }

        public void setShowDownload(boolean showDownload) {
            this.showDownload = showDownload;
        }
    }
}

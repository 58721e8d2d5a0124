/*
 * One thumbnail cell in the slide picker. setContent stores the slide, loads a thumbnail of its
 * URL and labels it with id + 1. setPptList gives the cell the whole slide list. A click marks the
 * matching slide in that list as posted, shows the sent mark, sends the URL and index through
 * MicroClassManager and notifies the SendPptListen. setPptList must be called before any click,
 * because the click handler reads pptList.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.be.model.microclass.MicroClassPpt;

import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MicroClassSlideCell extends LinearLayout {

    private ImageView image;
    private ImageView sentIcon;
    private TextView text;
    private ViewGroup container;
    private MicroClassPpt ppt;
    private String url;
    private Activity activity;
    private List<MicroClassPpt> pptList;
    /**
     * Filled by convertUrls from each list passed to setPptList.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private SendPptListen sendPptListen;

    public MicroClassSlideCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.micro_class_slide_cell, this);

        image = (ImageView) findViewById(R.id.containerImage);
        text = (TextView) findViewById(R.id.containerDesc);
        sentIcon = (ImageView) findViewById(R.id.sentIcon);
        container = (ViewGroup) findViewById(R.id.slideCellContainer);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from a URL match in pptList, not from the stored slide, so it
                // points at the first slide with that URL.
                int index = getCurIndex();
                pptList.get(index).setPosted(true);
                sentIcon.setVisibility(View.VISIBLE);
                // getCurIndex runs again here and gives the same index as above, since neither url
                // nor the list order changes in between.
                MicroClassManager.getInstance().sendPpt(url, getCurIndex());
                if (sendPptListen != null) {
                    sendPptListen.sendPpt(index);
                }

            }
        });

    }

    public void setContent(MicroClassPpt ppt) {
        this.ppt = ppt;
        setImageUrl(ppt.getUrl());
        // ppt.getId() + 1 is added as ints before the string concatenation, so id 0 gives the
        // label "1".
        String textContent = ppt.getId() + 1 + "";
        setText(textContent);
        // The sent mark is only ever shown here. A slide that was not posted does not hide a mark
        // left by an earlier setContent.
        if (ppt.getPosted()) {
            sentIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setImageUrl(String imgUrl) {
        this.url = imgUrl;
        // The thumbnail size constants are in dp and are converted to pixels before the thumbnail
        // path is built.
        String thumbnailUrl = Utils.getThumbNailPath(Utils.getImageFullPath(imgUrl), CommonUtil.dpToPx(Constants.PPT_THUMBNAIL_WIDTH), CommonUtil.dpToPx(Constants.PPT_THUMBNAIL_HEIGHT));
        BelvatixImageUtils.load(getContext(), thumbnailUrl, image);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setPptList(List<MicroClassPpt> list) {
        pptList = list;
        convertUrls(list);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns 0 when no slide matches, which is the same result as a match at position 0.
     */
    private int getCurIndex() {
        for (MicroClassPpt ppt : pptList) {
            if (ppt.getUrl().equals(url)) {
                return pptList.indexOf(ppt);
            }
        }
        return 0;
    }

    /**
     * Appends without clearing, so each setPptList call adds the list's URLs after any earlier
     * ones.
     */
    private void convertUrls(List<MicroClassPpt> list) {
        for (MicroClassPpt ppt : list) {
            urlList.add(ppt.getUrl());
        }
    }

    public SendPptListen getSendPptListen() {
        return sendPptListen;
    }

    public void setSendPptListen(SendPptListen sendPptListen) {
        this.sendPptListen = sendPptListen;
    }

    interface SendPptListen {
        void sendPpt(int index);
    }
}

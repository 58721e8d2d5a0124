/*
 * Shows an image message as a thumbnail loaded from a URL and opens a full-screen photo viewer
 * when it is tapped. setData takes the image views from the row's shared ImageMessageHolder, turns
 * the decoded message content into a URL string, loads it and wires the click and long-click
 * listeners. The view itself handles the click. setViewType does nothing, so the look does not
 * change with sender or sending status.
 */
package cn.belvatix.android.thermometer.microclass.ui.messageview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.IMicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassPhotoViewActivity;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;

import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.GsonUtil;

import java.util.Collections;

public class MicroClassImageMessageView extends LinearLayout
        implements View.OnClickListener, IMicroClassMessageView {

    private ImageView imageView;
    private ViewGroup imageContainer;
    private String url;
    private View.OnLongClickListener onLongClickListener;

    public MicroClassImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void init(Context context, McGroupViewHolder holder) {

        try {

            // If the holder is missing or of another type, the exception is printed and swallowed,
            // and imageView and imageContainer keep what they held before.
            ImageMessageHolder h = (ImageMessageHolder) holder.getHolder(MicroClassCustomMessage.MessageType.IMAGE.getValue());
            imageView = h.imageView;
            imageContainer = h.imageContainer;

            // Needed because ImageMessageHolder.reset hides the container.
            imageContainer.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setData(MicroClassMessageModel messageModel, int screenWidth, McGroupViewHolder holder, View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        init(getContext(), holder);
        // The decoded content is used through toString, and the URL is kept in a field so onClick
        // opens the image of the latest bind. Unlike the audio view, this method returns true
        // whenever it returns normally.
        url = MicroClassManager.getInstance().decodeContent(messageModel).toString();
        BelvatixImageUtils.load(getContext(), url, imageView);

        // The view itself is the click listener, which lets onClick read the url field set just
        // above.
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(onLongClickListener);

        return true;
    }

    @Override
    public void setViewType(MicroClassMessageView.ViewType viewType) {

    }

    @Override
    public String getViewHolderClass() {
        return ImageMessageHolder.class.getName();
    }

    @Override
    public void onClick(View v) {

        // Taps that CommonUtil counts as a fast double click are ignored, so one quick double tap
        // opens only one viewer.
        if (!CommonUtil.isFastDoubleClick()) {

            Intent intent = new Intent(getContext(), MicroClassPhotoViewActivity.class);
            // The photo viewer shows this one URL.
            intent.putExtra(MicroClassPhotoViewActivity.VIEW_SETTING, GsonUtil.getGson().toJson(
                    new MicroClassPhotoViewActivity.ViewSetting("", Collections.singletonList(url), 0, "", false)));
            getContext().startActivity(intent);
        }

    }

    public static class ImageMessageHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public ImageView imageView;
        public ViewGroup imageContainer;


        @Override
        public void init(View view) {
            imageView = (ImageView) view.findViewById(R.id.mcImageMessage);
            imageContainer = (ViewGroup) view.findViewById(R.id.mcImageContainer);
        }

        @Override
        public void reset() {
            // Only the container is hidden; imageView keeps its last drawable until the next load
            // replaces it.
            imageContainer.setVisibility(GONE);
        }

    }
}

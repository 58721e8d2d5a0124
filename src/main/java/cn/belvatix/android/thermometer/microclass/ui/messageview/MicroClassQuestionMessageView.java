/*
 * Renders a question message as its text in a bubble plus a capped number of image thumbnails,
 * with a dots marker when there are more images than the cap. setData copies views from the
 * question holder that McGroupViewHolder returns, decodes the model into QuestionMessageContent,
 * and hands its text and image URL list to setText and setImages. Tapping the picture strip opens
 * MicroClassPhotoViewActivity with every full-size URL. setViewType, called after binding, picks
 * the bubble background and text colour. It also remembers the background so that a successful
 * send can restore it after the failure background.
 */
package cn.belvatix.android.thermometer.microclass.ui.messageview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.IMicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.ui.activity.MicroClassPhotoViewActivity;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;
import cn.belvatix.be.model.microclass.QuestionMessageContent;

import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.BelvatixImageUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MicroClassQuestionMessageView extends LinearLayout implements View.OnClickListener, IMicroClassMessageView {
    private TextView content;
    private ViewGroup questionContainer;
    private ViewGroup picContainer;
    private ImageView firstPic;
    private ImageView secondPic;
    private ImageView thirdPic;
    private ImageView questionIcon;
    private ImageView dotsPic;
    /**
     * Cleared and refilled with three entries on every init, so indices 0-2 refer to the current
     * holder's views.
     */
    private List<ImageView> imageViewList = new LinkedList<>();

    /**
     * Raw URLs of the bound message. The strip's click listener reads this field when tapped, not
     * when it is created.
     */
    private List<String> imageUrls;
    private ImageView morePic;
    /**
     * Last background chosen for DOCTOR, USER or SELF. Zero means none has been chosen yet, which
     * SEND_SUCCESS treats as nothing to restore.
     */
    private int orgBg;
    /**
     * Kept so that the strip's click listener can pass the question text to the photo viewer.
     */
    private QuestionMessageContent questionMessageContent;

    public MicroClassQuestionMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the question holder's views into fields and rebuilds imageViewList in first, second,
     * third order, which setImages relies on when indexing. The container and icon are made
     * visible because the holder's reset hides them. A wrong holder type only prints the
     * exception.
     */
    private void init(Context context, McGroupViewHolder viewHolderRoot) {
        try {
            QuestionMessageHolder viewHolder = (QuestionMessageHolder) viewHolderRoot.getHolder(MicroClassCustomMessage.MessageType.QUESTION.getValue());
            content = viewHolder.content;
            firstPic = viewHolder.firstPic;
            secondPic = viewHolder.secondPic;
            thirdPic = viewHolder.thirdPic;
            dotsPic = viewHolder.dotsPic;
            questionIcon = viewHolder.questionIcon;

            imageViewList.clear();
            imageViewList.add(firstPic);
            imageViewList.add(secondPic);
            imageViewList.add(thirdPic);

            morePic = viewHolder.morePic;
            questionContainer = viewHolder.questionContainer;
            picContainer = viewHolder.picContainer;
            questionContainer.setVisibility(VISIBLE);
            questionIcon.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setText(String text) {
        content.setText(text);
    }

    /**
     * Returns false when decoding or filling the views throws. Unlike the slide and text views,
     * this view does not use the long-click listener.
     */
    @Override
    public boolean setData(MicroClassMessageModel messageModel, int screenWidth, McGroupViewHolder holder, View.OnLongClickListener onLongClickListener) {

        init(getContext(), holder);
        try {
            QuestionMessageContent questionMessageContent = (QuestionMessageContent) MicroClassManager.getInstance().decodeContent(messageModel);
            setContent(questionMessageContent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void setContent(QuestionMessageContent questionMessageContent) {
        this.questionMessageContent = questionMessageContent;

        this.imageUrls = questionMessageContent.getImageUrls();

        setText(questionMessageContent.getContent());

        setImages(imageUrls);
    }

    /**
     * Maps each raw URL, in order, to its full path in a new list for the photo viewer. imageUrls
     * is non-null whenever this runs from the strip, because setImages hides the strip for a null
     * or empty list.
     */
    private List<String> getFullUrls() {
        List<String> fullPathList = new ArrayList<>();
        for (String url : imageUrls) {
            String fullPath = Utils.getImageFullPath(url);
            fullPathList.add(fullPath);
        }
        return fullPathList;
    }

    /**
     * A null or empty list hides the strip and returns before any listener or thumbnail is set.
     */
    private void setImages(List<String> imageUrls) {
        if (imageUrls == null || imageUrls.size() == 0) {
            picContainer.setVisibility(GONE);
            return;
        }

        picContainer.setVisibility(VISIBLE);

        // A new listener is set on each bind, replacing the previous one. The viewer receives a
        // fixed title string, every full URL, start index 0, the question text and false. These
        // travel as JSON under the VIEW_SETTING extra.
        picContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getContext(), MicroClassPhotoViewActivity.class);
                MicroClassPhotoViewActivity.ViewSetting viewSetting = new MicroClassPhotoViewActivity.ViewSetting(
                        getContext().getString(R.string.feo_mc_view_ppt_title),
                        getFullUrls(),
                        0,
                        questionMessageContent.getContent(),
                        false
                );
                intent.putExtra("VIEW_SETTING", GsonUtil.getGson().toJson(viewSetting));
                getContext().startActivity(intent);
            }
        });

        // 显示3张图片
        int count;
        // count indexes the three-entry imageViewList, so the thumbnail cap must be at most three.
        // With a cap of three, five URLs give a count of 3 and show the dots. Two URLs give a
        // count of 2, hide the dots, and leave the third view hidden, as reset left it.
        if (imageUrls.size() <= Constants.QUESTION_THUMBNAIL_NUMBER) {
            dotsPic.setVisibility(GONE);
            count = imageUrls.size();
        } else {
            dotsPic.setVisibility(VISIBLE);
            count = Constants.QUESTION_THUMBNAIL_NUMBER;
        }
        for (int i = 0; i < count; i++) {
            // Only the views that are used are made visible, because the holder's reset hid all
            // three before this bind.
            imageViewList.get(i).setVisibility(VISIBLE);
            final String appendPath = imageUrls.get(i);

            String path = Utils.getImageFullPath(Utils.getImageFullPath(appendPath));
            // 显示缩略图
            String thumbNailUrl = Utils.getThumbNailPath(path, CommonUtil.dpToPx(Constants.QUESTION_THUMBNAIL_WIDTH), CommonUtil.dpToPx(Constants.QUESTION_THUMBNAIL_HEIGHT));

            // Loads the scaled thumbnail into the view at the same index. Unlike the slide view,
            // no placeholder drawable is passed.
            BelvatixImageUtils.load(getContext(), thumbNailUrl, imageViewList.get(i));
        }
    }

    @Override
    public String getViewHolderClass() {
        return QuestionMessageHolder.class.getName();
    }

    @Override
    public void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * DOCTOR and USER share the user bubble, and SELF uses the question bubble. SENDING has no
     * case, so the current background stays.
     */
    @Override
    public void setViewType(MicroClassMessageView.ViewType type) {
        switch (type) {
            case DOCTOR:
            case USER:
                orgBg = R.drawable.mc_text_message_user_bg;
                questionContainer.setBackgroundResource(orgBg);
                content.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
                break;
            case SELF:
                orgBg = R.drawable.mc_question_message_bg;
                questionContainer.setBackgroundResource(orgBg);
                content.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
                break;
            // The failure background is set without touching orgBg, so SEND_SUCCESS can return to
            // the bubble that was chosen before.
            case SEND_FAILED:
                questionContainer.setBackgroundResource(R.drawable.mc_message_send_failed_bg);
                break;
            case SEND_SUCCESS:
                if (orgBg != 0) {
                    questionContainer.setBackgroundResource(orgBg);
                }
                break;
        }
    }

    /**
     * Finds the row's views once. reset hides the container, icon, three thumbnails and dots, so
     * only what the next bind shows again appears.
     */
    public static class QuestionMessageHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public TextView content;
        public ViewGroup questionContainer;
        public ViewGroup picContainer;
        public ImageView firstPic;
        public ImageView secondPic;
        public ImageView thirdPic;
        public ImageView questionIcon;
        public ImageView dotsPic;
        public ImageView morePic;

        @Override
        public void init(View convertView) {
            questionContainer = (ViewGroup) convertView.findViewById(R.id.mcQuestionContainer);
            picContainer = (ViewGroup) convertView.findViewById(R.id.picContainer);
            questionIcon = (ImageView) convertView.findViewById(R.id.microClassQuestionIcon);
            firstPic = (ImageView) convertView.findViewById(R.id.mcQuestionPic1);
            secondPic = (ImageView) convertView.findViewById(R.id.mcQuestionPic2);
            thirdPic = (ImageView) convertView.findViewById(R.id.mcQuestionPic3);
            dotsPic = (ImageView) convertView.findViewById(R.id.mcQuestionDots);

            morePic = (ImageView) convertView.findViewById(R.id.mcQuestionMore);

            content = (TextView) convertView.findViewById(R.id.mcQuestionMessageContent);
        }

        @Override
        public void reset() {
            questionContainer.setVisibility(GONE);
            questionIcon.setVisibility(View.GONE);
            firstPic.setVisibility(View.GONE);
            secondPic.setVisibility(View.GONE);
            thirdPic.setVisibility(View.GONE);
            dotsPic.setVisibility(View.GONE);
        }
    }
}

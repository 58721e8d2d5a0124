/*
 * Shows a slide message in the micro-class chat list as a thumbnail plus its local slide index,
 * and reacts to taps on it. setData first copies the view references out of the holder that
 * McGroupViewHolder returns for the slide message type, then decodes the model into
 * PptMessageContent and fills the views. setViewType must come after setData, because it uses the
 * views bound there and may replace the tap listener that setContent installed. A failed send
 * turns taps into a resend, and a successful one turns them back into opening the image.
 * PptMessageHolder finds the views once, and its reset hides them before a row is reused.
 */
package cn.belvatix.android.thermometer.microclass.ui.messageview;

import android.content.Context;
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
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;
import cn.belvatix.be.model.microclass.PptMessageContent;

import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;

/**
 * <Pre>
 * 功能描述：图片Message
 * </Pre>
 */
public class MicroClassPptMessageView extends LinearLayout implements View.OnClickListener, IMicroClassMessageView {
    private ImageView pptImage;
    private ViewGroup pptContainer;
    private ViewGroup pptSendingContainer;
    private ViewGroup pptSendingFailedContainer;
    private TextView pptDesc;
    /**
     * Stored by setData so that setContent can attach it to the container.
     */
    private View.OnLongClickListener onLongClickListener;
    /**
     * Model currently bound to this view. Both click listeners read it at tap time, so they act on
     * whatever setData bound last.
     */
    private MicroClassMessageModel messageModel;

    public MicroClassPptMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the holder registered under the slide message type and copies its views into
     * fields. If the stored holder is of another type, the cast throws, and the exception is only
     * printed, so the fields keep their earlier values or stay null. The container is made visible
     * here because the holder's reset hides it.
     */
    private void init(Context context, McGroupViewHolder viewHolderRoot) {
        try {
            PptMessageHolder viewHolder = (PptMessageHolder) viewHolderRoot.getHolder(MicroClassCustomMessage.MessageType.PPT.getValue());
            pptContainer = viewHolder.pptContainer;
            pptSendingContainer = viewHolder.pptSendingContainer;
            pptSendingFailedContainer = viewHolder.pptSendingFailedContainer;
            pptImage = viewHolder.pptImage;
            pptDesc = viewHolder.pptDesc;
            pptContainer.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when decoding or filling the views throws, for example when the decoded
     * content is not a PptMessageContent. The caller can then tell that nothing was shown.
     */
    @Override
    public boolean setData(MicroClassMessageModel messageModel, int screenWidth, McGroupViewHolder holder, View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        this.messageModel = messageModel;
        init(getContext(), holder);
        try {
            PptMessageContent pptMessageContent = (PptMessageContent) MicroClassManager.getInstance()
                    .decodeContent(messageModel);
            setContent(pptMessageContent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void setContent(PptMessageContent pptMessageContent) {
        // The content URL is first expanded to a full image path. The thumbnail URL is then
        // derived from it, using the slide thumbnail size converted from dp to pixels, and the
        // placeholder drawable shows until the image loads.
        String path = Utils.getImageFullPath(pptMessageContent.getUrl());
        // 显示缩略图
        String thumbNailUrl = Utils.getThumbNailPath(path, CommonUtil.dpToPx(Constants.PPT_MESSAGE_THUMBNAIL_WIDTH), CommonUtil.dpToPx(Constants.PPT_MESSAGE_THUMBNAIL_HEIGHT));
        BelvatixImageUtils.load(getContext(), thumbNailUrl, pptImage, R.drawable.ppt_preview_image);

        // The caption comes from the model's local slide index, not from the decoded content.
        // Concatenating with an empty string turns the number into text.
        String actualIndex = "" + messageModel.getLocalPptIndex();

        pptDesc.setText(actualIndex);

        // By default a tap opens the image. setViewType later swaps this listener for the resend
        // one when the send has failed.
        pptContainer.setOnClickListener(normalListner);
        pptContainer.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public String getViewHolderClass() {
        return PptMessageHolder.class.getName();
    }

    /**
     * Only drops rapid repeat taps. The container's real tap handling is in the two listener
     * fields below.
     */
    @Override
    public void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * DOCTOR, USER and SELF change nothing here. Only the send state changes the overlays and the
     * tap action.
     */
    @Override
    public void setViewType(MicroClassMessageView.ViewType type) {
        switch (type) {
            case DOCTOR:
            case USER:
                break;
            case SELF:
                break;
            // A failed send shows the failure overlay and makes a tap resend the message instead
            // of opening it.
            case SEND_FAILED:
                pptSendingFailedContainer.setVisibility(View.VISIBLE);
                pptContainer.setOnClickListener(failedListner);
                break;
            case SENDING:
                pptSendingContainer.setVisibility(View.VISIBLE);
                break;
            // Success hides both overlays and restores the opening listener, undoing what
            // SEND_FAILED or SENDING set.
            case SEND_SUCCESS:
                pptSendingFailedContainer.setVisibility(View.GONE);
                pptSendingContainer.setVisibility(View.GONE);
                pptContainer.setOnClickListener(normalListner);
                break;
        }
    }

    /**
     * Opens the bound message's image through the action object. setMicroClassMessageAction must
     * have been called before the first tap, because the field is read only when the tap happens.
     */
    private View.OnClickListener normalListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            microClassMessageAction.viewPhoto(messageModel);
        }
    };

    /**
     * Resends the bound message through the same action object, after the same guard against fast
     * double taps.
     */
    private View.OnClickListener failedListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            microClassMessageAction.resend(messageModel);
        }
    };

    /**
     * Holds the views of one list row, found once in init. reset hides the container and both
     * overlays, so a reused row shows none of them until a slide view binds it again.
     */
    public static class PptMessageHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public ViewGroup pptContainer;
        public ViewGroup pptSendingContainer;
        public ViewGroup pptSendingFailedContainer;
        public ImageView pptImage;
        public TextView pptDesc;

        @Override
        public void init(View convertView) {
            pptContainer = (ViewGroup) convertView.findViewById(R.id.mcPptContainer);
            pptSendingContainer = (ViewGroup) convertView.findViewById(R.id.pptSendingContainer);
            pptSendingFailedContainer = (ViewGroup) convertView.findViewById(R.id.pptSendingFailedContainer);
            pptImage = (ImageView) convertView.findViewById(R.id.mcPptImage);
            pptDesc = (TextView) convertView.findViewById(R.id.mcPptDesc);
        }

        @Override
        public void reset() {
            pptContainer.setVisibility(GONE);
            pptSendingContainer.setVisibility(View.GONE);
            pptSendingFailedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the handler that both tap listeners call. It can be set before or after setData, as
     * long as it is set before the user taps.
     */
    public void setMicroClassMessageAction(MicroClassMessageView.IMicroClassMessageAction microClassMessageAction) {
        this.microClassMessageAction = microClassMessageAction;
    }

    private MicroClassMessageView.IMicroClassMessageAction microClassMessageAction;
}

/*
 * Shows a reward message as one line of formatted text. Binding takes two calls in order: setData
 * copies the reward holder's views and decodes the model into RewardMessageContent, and setIsDoc
 * then stores a flag and builds the text from that decoded content. Calling setData alone leaves
 * the text unset. The text comes from one of three string resources, chosen by the flag and by
 * whether the reward came from the current user, and is rendered through Html.fromHtml.
 */
package cn.belvatix.android.thermometer.microclass.ui.messageview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.IMicroClassMessageView;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.microclass.RewardMessageContent;

import com.basic.util.CommonUtil;

/**
 * <pre>
 * 类描述：打赏消息
 * </pre>
 */
public class MicroClassRewardMessageView extends LinearLayout implements View.OnClickListener, IMicroClassMessageView {
    private ViewGroup rewardContainer;
    private TextView rewardContent;
    private MicroClassMessageModel messageModel;
    private RewardMessageContent rewardMessageContent;

    public MicroClassRewardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses the wording in setContent. It is set only through setIsDoc.
     */
    private boolean isDoc;

    private void init(Context context, McGroupViewHolder viewHolderRoot) {
        try {
            RewardMessageHolder viewHolder = (RewardMessageHolder) viewHolderRoot.getHolder(MicroClassCustomMessage.MessageType.REWARD.getValue());
            rewardContainer = viewHolder.rewardContainer;
            rewardContent = viewHolder.rewardContent;
            rewardContainer.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only decodes the content; nothing is displayed yet. When decoding throws, it returns false
     * and rewardMessageContent keeps its previous value.
     */
    @Override
    public boolean setData(MicroClassMessageModel messageModel, int screenWidth, McGroupViewHolder holder, View.OnLongClickListener onLongClickListener) {
        this.messageModel = messageModel;
        init(getContext(), holder);
        try {
            this.rewardMessageContent = (RewardMessageContent) MicroClassManager.getInstance()
                    .decodeContent(messageModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns setContent's result, which is false when no content has been decoded yet.
     */
    public boolean setIsDoc(boolean isDoc) {
        this.isDoc = isDoc;
        return setContent(rewardMessageContent);

    }

    /**
     * When isDoc is true, the doctor wording shows the nickname and amount. Otherwise the sender
     * id is compared with the current user's IM id: a match picks the self wording, which shows
     * only the amount, and anything else picks the general wording with nickname and amount. In
     * every branch the amount is divided by 100 before being turned into text.
     */
    private boolean setContent(RewardMessageContent rewardMessageContent) {
        if (rewardMessageContent != null) {
            UserModel userModel = UserBusinessManager.getInstance().getUserModel();
            String content;
            if(isDoc) {
                content = String.format(getContext().getString(R.string.feo_mc_reward_to_doc),
                        rewardMessageContent.getNickname(), "" + rewardMessageContent.getAmount() / 100);
            }else {
                if(rewardMessageContent.getFromUser().equals(userModel.getImUserId())) {
                    content = String.format(getContext().getString(R.string.feo_mc_reward_from_self),""+rewardMessageContent.getAmount() / 100);
                }else {
                    content = String.format(getContext().getString(R.string.feo_mc_reward),
                            rewardMessageContent.getNickname(), "" + rewardMessageContent.getAmount() / 100);
                }
            }
            // Parsing as HTML means any markup in the formatted string is rendered rather than
            // shown literally.
            rewardContent.setText(Html.fromHtml(content));
            return true;
        }
        return false;
    }

    @Override
    public String getViewHolderClass() {
        return RewardMessageHolder.class.getName();
    }

    @Override
    public void onClick(View view) {
        if(CommonUtil.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * A reward message looks the same for every view type, so nothing changes here.
     */
    @Override
    public void setViewType(MicroClassMessageView.ViewType type) {

    }

    /**
     * Finds the container and text views once. reset hides the container until a reward view binds
     * the row again.
     */
    public static class RewardMessageHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public ViewGroup rewardContainer;
        public TextView rewardContent;

        @Override
        public void init(View convertView) {
            rewardContainer = (ViewGroup) convertView.findViewById(R.id.mcRewardContainer);
            rewardContent = (TextView) convertView.findViewById(R.id.rewardMessageContent);
        }

        @Override
        public void reset() {
            rewardContainer.setVisibility(GONE);
        }
    }
}

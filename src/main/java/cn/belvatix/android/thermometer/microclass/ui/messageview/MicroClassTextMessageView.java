/*
 * Displays a plain text message in a chat bubble. setData copies the message and container views
 * from the text holder that McGroupViewHolder returns, decodes the model, and shows the toString
 * text of the result. setViewType, called after that, chooses the bubble background and text
 * colour by sender, and restores that background once a send that had failed succeeds.
 */
package cn.belvatix.android.thermometer.microclass.ui.messageview;

import android.content.Context;
import android.text.TextUtils;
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

import com.basic.util.CommonUtil;

/**
 * <Pre>
 * 功能描述：文本消息
 * </Pre>
 */
public class MicroClassTextMessageView extends LinearLayout implements IMicroClassMessageView {
    private ViewGroup textContainer;
    private TextView message;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Last background chosen for DOCTOR, USER or SELF, so that SEND_SUCCESS can replace the
     * failure background. Zero means none has been chosen yet.
     */
    private int orgBg;

    public MicroClassTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context, McGroupViewHolder viewHolderRoot) {
        try {
            TextMessageHolder viewHolder = (TextMessageHolder) viewHolderRoot.getHolder(MicroClassCustomMessage.MessageType.TEXT.getValue());

            message = viewHolder.message;
            textContainer = viewHolder.textContainer;
            textContainer.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String text) {
        message.setText(text);
    }

    /**
     * When the decoded text is empty, it returns false and sets neither the text nor the
     * long-click listener, so the view keeps what an earlier bind left. The long-click listener
     * goes on the message TextView, not on the container.
     */
    @Override
    public boolean setData(MicroClassMessageModel messageModel, int screenWidth, McGroupViewHolder holder, View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        init(getContext(), holder);

        String content = MicroClassManager.getInstance().decodeContent(messageModel).toString();
        if (!TextUtils.isEmpty(content)) {
            setText(content);
            message.setOnLongClickListener(onLongClickListener);
            return true;
        }
        return false;
    }

    @Override
    public String getViewHolderClass() {
        return TextMessageHolder.class.getName();
    }

    /**
     * The doctor bubble gets white text, while user and self bubbles get translucent black text.
     * SENDING has no case, so nothing changes for it.
     */
    @Override
    public void setViewType(MicroClassMessageView.ViewType type) {
        switch (type) {
            case DOCTOR:
                orgBg = R.drawable.mc_text_message_doctor_bg;
                textContainer.setBackgroundResource(orgBg);
                message.setTextColor(CommonUtil.getColor(getContext(), R.color.white));
                break;
            case USER:
                orgBg = R.drawable.mc_text_message_user_bg;
                textContainer.setBackgroundResource(orgBg);
                message.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
                break;
            case SELF:
                orgBg = R.drawable.mc_question_message_bg;
                textContainer.setBackgroundResource(orgBg);
                message.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
                break;
            // The failure background leaves orgBg untouched, so it can be restored later.
            case SEND_FAILED:
                textContainer.setBackgroundResource(R.drawable.mc_message_send_failed_bg);
                break;
            case SEND_SUCCESS:
                if (orgBg != 0) {
                    textContainer.setBackgroundResource(orgBg);
                }
                break;
        }
    }


    /**
     * Finds the row's text and container views once. reset hides the container until a text view
     * binds the row again.
     */
    public static class TextMessageHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public TextView message;
        public ViewGroup textContainer;

        @Override
        public void init(View convertView) {
            message = (TextView) convertView.findViewById(R.id.mcTextMessage);
            textContainer = (ViewGroup) convertView.findViewById(R.id.mcTextContainer);
        }

        @Override
        public void reset() {
            textContainer.setVisibility(GONE);
        }
    }
}

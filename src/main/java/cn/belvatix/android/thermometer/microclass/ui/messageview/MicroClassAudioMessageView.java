/*
 * Shows a voice message in a chat list as a bar whose width follows the clip's length in seconds,
 * with a static speaker icon that is swapped for an animated image while the clip plays. The views
 * live in a shared AudioMessageHolder taken from the row's McGroupViewHolder. setData copies those
 * views into fields, decodes the message content and sizes the bar. Only then can setViewType run,
 * since it reads both the container and the stored model. A tap starts playback through
 * MicroClassVoiceManager, and end() resets the icon when playback is stopped elsewhere.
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
import cn.belvatix.android.thermometer.microclass.control.MediaPlayerManager;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.MicroClassVoiceManager;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.VoiceMessageContent;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McGroupViewHolder;
import cn.belvatix.android.thermometer.microclass.ui.recyclefragment.McMessageViewAdapter;

import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;
import com.orhanobut.logger.Logger;

public class MicroClassAudioMessageView extends LinearLayout
        implements MediaPlayerManager.MediaPlayerCallback, IMicroClassMessageView {

    private TextView length;
    private ImageView voiceIcon;
    /**
     * Holds whichever of voiceGif or voiceGifFailed showVoiceGif last picked; it stays null until
     * showVoiceGif first runs.
     */
    private ImageView voiceImage;
    private ImageView voiceGif;
    private ImageView voiceGifFailed;
    private ViewGroup audioContainer;
    private int orgBg;

    private VoiceMessageContent voiceMessageContent;
    private MicroClassMessageModel messageModel;

    private int audioLength;
    private View.OnLongClickListener onLongClickListener;
    private int screenWidth;

    public MicroClassAudioMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context, McGroupViewHolder holder) {
        try {

            // The holder is looked up by the audio message type value; a missing or wrong holder
            // throws, the exception is printed and swallowed, and the fields keep whatever they
            // held before.
            AudioMessageHolder h = (AudioMessageHolder) holder.getHolder(MicroClassCustomMessage.MessageType.AUDIO.getValue());
            length = h.length;
            voiceIcon = h.voiceIcon;
            voiceGif = h.voiceGif;
            voiceGifFailed = h.voiceGifFailed;
            audioContainer = h.audioContainer;

            // The container must be made visible again because AudioMessageHolder.reset hides it.
            audioContainer.setVisibility(View.VISIBLE);

            // Both animations are loaded on every bind; showVoiceGif later decides which one is
            // shown.
            BelvatixImageUtils.load(context, R.drawable.voice_gif, voiceGif);
            BelvatixImageUtils.load(context, R.drawable.voice_gif_failed, voiceGifFailed);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setData(MicroClassMessageModel messageModel, int screenWidth, McGroupViewHolder holder, View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        // init must come before updateMessage, which writes the bar width into audioContainer and
        // toggles the icons taken from the holder.
        init(getContext(), holder);
        // Stored before updateMessage because setView is given the field, not this argument.
        this.screenWidth = screenWidth;
        return updateMessage(messageModel);
    }

    public boolean updateMessage(MicroClassMessageModel messageModel) {

        try {

            this.messageModel = messageModel;

            // A content that is not a VoiceMessageContent throws ClassCastException, which lands
            // in the catch and makes this return false.
            voiceMessageContent = (VoiceMessageContent) MicroClassManager.getInstance().decodeContent(this.messageModel);
            readAudioLength();
            setView(audioLength, this.screenWidth);
            // The play state is read from the model, so a rebound row shows the animation again if
            // its message is still playing.
            if (messageModel.getVoiceMessageStatus() == MicroClassMessageView.VoiceMessageStatus.PLAYING) {
                showVoiceGif(true);
            } else {
                showVoiceGif(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取语音长度
     */
    private void readAudioLength() {
        audioLength = voiceMessageContent.getLength();
    }

    /**
     * The bar grows linearly from 70dp at 1 second to screenWidth minus 110dp at 60 seconds (59
     * steps). For example, with a maxBar of 600px, a minBar of 200px and a length of 30, each step
     * is about 6.78px and the bar is 396px.
     */
    public void setView(int length, int screenWidth) {

        String seconds = length + getContext().getString(R.string.feo_audio_mark);

        this.length.setText(seconds);

        int maxBar = screenWidth - CommonUtil.dpToPx(Constants.MICRO_CLASS_AUDIO_OUTER_MARGIN);
        int minBar = CommonUtil.dpToPx(Constants.MICRO_CLASS_AUDIO_MIN_WIDTH);
        double delta = (maxBar - minBar) * 1.0 / 59;

        // A length of 0 falls below the minimum: with the numbers above, 200 - 6.78 truncates to
        // 193px.
        int barLength = (int) (minBar + (length - 1) * delta);

        int maxLength = CommonUtil.dpToPx(Constants.MAX_AUDIO_VIEW_LENGTH);

        // Anything wider than maxBar is replaced by the fixed MAX_AUDIO_VIEW_LENGTH width, not by
        // maxBar itself; with the numbers above, a 61-second clip gives 606px, which exceeds 600
        // and is swapped.
        if (barLength > maxBar) {
            barLength = maxLength;
        }

        // LayoutParams here is LinearLayout.LayoutParams, so the width is in pixels and the height
        // is a fixed 40dp.
        audioContainer.setLayoutParams(new LayoutParams(barLength, CommonUtil.dpToPx(40)));
        Logger.d("audio length, bar length: " + length + "," + barLength);

        audioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the messageModel field at tap time, so after a rebind the tap plays the
                // newest model, not the one bound when this listener was made.
                MicroClassVoiceManager.getInstance().play(messageModel);
            }
        });

        // This is the listener passed to setData; a null value removes any earlier long-click
        // handler.
        this.audioContainer.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setViewType(MicroClassMessageView.ViewType viewType) {
        // Any view type not listed here leaves the previous background in place.
        switch (viewType) {
            case DOCTOR:
            case USER:
            case SELF:
            case SEND_SUCCESS:
                orgBg = R.drawable.mc_audio_message_bg;
                this.audioContainer.setBackgroundResource(orgBg);
                break;
            case SEND_FAILED:
                this.audioContainer.setBackgroundResource(R.drawable.mc_message_send_failed_bg);
                break;

        }

        refreshViewStatus(viewType);
    }

    @Override
    public String getViewHolderClass() {
        return AudioMessageHolder.class.getName();
    }

    @Override
    public void end() {
        // Called through MediaPlayerCallback; only the icons are reset, and the model's play
        // status is not touched here.
        Logger.d("end by other module, back to normal: " + messageModel.getNewUId());
        showVoiceGif(false);
    }

    /**
     * When the message is playing, the current animation is kept if it already matches the sending
     * status (the failed one for FAILED, the normal one for SUCCESS). Otherwise it is hidden and
     * showVoiceGif picks and shows the right one. Nothing changes when the message is not playing.
     * This reads voiceImage and messageModel, so updateMessage must have run first.
     */
    private void refreshViewStatus(MicroClassMessageView.ViewType viewType) {

        if (messageModel.getVoiceMessageStatus() == MicroClassMessageView.VoiceMessageStatus.PLAYING) {
            if (messageModel.getMessageSendingStatus() == MicroClassMessageView.MessageSendingStatus.FAILED &&
                    voiceImage == voiceGifFailed) {

            } else if (messageModel.getMessageSendingStatus() == MicroClassMessageView.MessageSendingStatus.SUCCESS &&
                    voiceImage == voiceGif) {

            } else {
                voiceImage.setVisibility(View.GONE);
                showVoiceGif(true);
            }
        }


    }

    public void showVoiceGif(boolean isGif) {

        // The failed animation is chosen only for a FAILED send; every other sending status uses
        // the normal one.
        if (messageModel.getMessageSendingStatus() == MicroClassMessageView.MessageSendingStatus.FAILED) {
            voiceImage = voiceGifFailed;
        } else {
            voiceImage = voiceGif;
        }

        // The static icon and the chosen animation are shown one at a time; the animation that was
        // not chosen is left as it was.
        if (isGif) {
            voiceIcon.setVisibility(GONE);
            if (voiceImage != null)
                voiceImage.setVisibility(VISIBLE);
        } else {
            voiceIcon.setVisibility(VISIBLE);
            if (voiceImage != null)
                voiceImage.setVisibility(GONE);
        }

    }

    public static class AudioMessageHolder implements McMessageViewAdapter.IMcMessageViewHolder {
        public TextView length;
        public ImageView voiceIcon;
        public ImageView voiceImage;
        public ImageView voiceGif;
        public ImageView voiceGifFailed;
        public ViewGroup audioContainer;

        @Override
        public void init(View view) {
            length = (TextView) view.findViewById(R.id.mcAudioLength);
            voiceIcon = (ImageView) view.findViewById(R.id.mcAudioImage);

            voiceGif = (ImageView) view.findViewById(R.id.mcPlayVoice);
            voiceGifFailed = (ImageView) view.findViewById(R.id.mcPlayVoiceFailed);
            audioContainer = (ViewGroup) view.findViewById(R.id.mcAudioContainer);
        }

        @Override
        public void reset() {
            // Hides the bubble and both animations and restores the static icon; init on the view
            // shows the container again.
            audioContainer.setVisibility(GONE);
            voiceIcon.setVisibility(VISIBLE);
            voiceGif.setVisibility(GONE);
            voiceGifFailed.setVisibility(GONE);
        }
    }
}

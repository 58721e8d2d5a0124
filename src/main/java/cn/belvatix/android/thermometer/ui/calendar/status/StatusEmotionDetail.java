/*
 * Emotion panel for the calendar body-status screen. Nine option views are registered through
 * createMap, and each is tagged with an Emotions.InheritedEmotionType value; the stored
 * inheritedTypes field is read as a bit mask of those tags. setDetail parses the Emotions JSON,
 * turns an old single-type record into its matching option, counts the types present for the
 * button summary, marks the options and shows the custom text. After a toggle, afterChangeSelected
 * rebuilds an Emotions from the selected views and the custom text, hands the JSON to the callback
 * and feeds it back through setDetail. The custom-button hooks and showContent add analytics
 * events after calling the base handler.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.text.BelvatixTextViewSelectable;
import cn.belvatix.android.thermometer.ui.widget.UserDefinedTextButton;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.Emotions;

import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class StatusEmotionDetail extends StatusDetailMultiBase {

    /**
     * Id of the custom-text button. It is used both to find the widget and to tell
     * setAdditionalText which view shows the stored custom text.
     */
    private final int customButtonId;

    /**
     * Custom-text widget. Its content is read on every save in afterChangeSelected.
     */
    private final UserDefinedTextButton userDefinedTextButton;

    /**
     * The ids given to createMap are the same ones tagged below. Each view's tag is the value that
     * setDetail compares against the mask and that afterChangeSelected writes back.
     */
    public StatusEmotionDetail(Context context, View manageView, int buttonClicked, int screenView) {
        super(context, manageView, buttonClicked, screenView);

        customButtonId = R.id.additionalTextEmotion;

        userDefinedTextButton = (UserDefinedTextButton) manageView.findViewById(customButtonId);

        // 对view与tag进行设置
        createMap(manageView,
                R.id.emotionHappy,
                R.id.emotion_calm, R.id.emotionDistressed,
                R.id.emotionIrritatable,  R.id.emotionAnxious,
                R.id.emotionAngry, R.id.emotionFrisky,
                R.id.emotionEmotional, R.id.emotionMoodSwings );

        setTags(R.id.emotionHappy, Emotions.InheritedEmotionType.HAPPY.getValue());
        setTags(R.id.emotion_calm, Emotions.InheritedEmotionType.CALM.getValue());
        setTags(R.id.emotionDistressed, Emotions.InheritedEmotionType.SAD.getValue());
        setTags(R.id.emotionIrritatable, Emotions.InheritedEmotionType.IRRITABLE.getValue());
        setTags(R.id.emotionAnxious, Emotions.InheritedEmotionType.ANXIOUS.getValue());
        setTags(R.id.emotionAngry, Emotions.InheritedEmotionType.ANGRY.getValue());
        setTags(R.id.emotionFrisky, Emotions.InheritedEmotionType.FRISKY.getValue());
        setTags(R.id.emotionEmotional, Emotions.InheritedEmotionType.EMOTIONAL.getValue());
        setTags(R.id.emotionMoodSwings, Emotions.InheritedEmotionType.MOOD_SWINGS.getValue());
    }

    /**
     * Each hook here and below calls the base handler first, then records an analytics event or
     * page.
     */
    @Override
    public void onCustomButtonClicked() {
        super.onCustomButtonClicked();

        // 数据统计 - 情绪页面 - 自定义情绪按钮 - 情绪
        BelvatixStatistics.onEvent("PageEmotion_ButtonCustomEmotions_Click");
    }

    @Override
    public void onCustomButtonConfirm() {
        super.onCustomButtonConfirm();

        // 数据统计 - 自定义情绪页面 - 确认按钮 - 确认按钮
        BelvatixStatistics.onEvent("PageCustomEmotion_ButtonConfirm_Click");
    }

    @Override
    public void onCustomButtonCancel() {
        super.onCustomButtonCancel();

        // 数据统计 - 自定义情绪页面 - 取消按钮 - 取消按钮
        BelvatixStatistics.onEvent("PageCustomEmotion_ButtonCancel_Click");
    }

    @Override
    public void onCustomPageShow() {
        super.onCustomPageShow();

        // 数据统计 - 自定义情绪页面
        BelvatixStatistics.onPage("PageCustomEmotion", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    /**
     * content must be Emotions JSON. The option states, the record count and the custom text are
     * all derived from it, so any call, including the one from afterChangeSelected, redraws the
     * whole panel.
     */
    @Override
    public void setDetail(String content) {
        super.setDetail(content);

        Emotions statusEmotion = GsonUtil.getGson().fromJson(content, Emotions.class);
        // 在这里判断EmotionType是否为缺省值，如果有就将type转换成InheritedType
        if ( statusEmotion.getInheritedTypes() == 0 && statusEmotion.getType() != 0 ) {
            int key = getViewIdOfOldType(statusEmotion);
            for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
                BelvatixTextViewSelectable option = map.get(key);
                if ( option != null ) {
                    option.setSelected(true);
                    int inheritedType = (int)(option.getTag());
                    statusEmotion.setInheritedType(inheritedType);
                }
            }
        }

        // 显示多少记录
        int numOfRecords = 0;
        for ( Emotions.InheritedEmotionType emotionType : Emotions.InheritedEmotionType.values() ) {
            numOfRecords = check(statusEmotion.getInheritedTypes(), emotionType, numOfRecords);
        }

        // A count of 0 clears the button text rather than showing "0". A count of 1 uses the
        // single_record string.
        if ( numOfRecords > 0 ) {
            if ( numOfRecords == 1 ) {
                setButtonContent( numOfRecords + " " + context.getString(R.string.single_record) );
            } else {
                setButtonContent( numOfRecords + " " + context.getString(R.string.multi_records) );
            }
        } else {
            setButtonContent("");
        }

        // 初始化
        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            for (int key : map.keySet()) {
                BelvatixTextViewSelectable value = map.get(key);
                int tag = (int) value.getTag();
                int matchedBits = statusEmotion.getInheritedTypes() & tag;
                if ( matchedBits == tag ) {
                    value.setSelected(true);
                } else {
                    value.setSelected(false);
                }
            }
        }

        // 设置自定义
        setAdditionalText(statusEmotion.getCustom(), customButtonId);
    }

    /**
     * The type is fixed. setStatusType below ignores its argument, so this panel always reports
     * EMOTIONS.
     */
    @Override
    public BodyStatus.StatusType getStatusType() {
        return BodyStatus.StatusType.EMOTIONS;
    }

    @Override
    public void setStatusType(BodyStatus.StatusType statusType) {
        // ignore
    }

    /**
     * After the base reset, a default Emotions is serialised and sent through setDetail. This
     * resets the options, the summary and the custom text to that default, without invoking the
     * callback.
     */
    @Override
    public void clean() {
        super.clean();

        Emotions emotions = new Emotions();
        String content = GsonUtil.getGson().toJson(emotions);
        setDetail(content);
    }

    /**
     * Adds one to the count when any bit of the emotion value is set in inheritedTypes; the running
     * total is returned.
     */
    private int check(int inheritedTypes, Emotions.InheritedEmotionType inheritedType, int numOfRecords) {
        int matchedBits = inheritedTypes & inheritedType.getValue();
        if ( matchedBits > 0 ) {
            numOfRecords += 1;
        }

        return numOfRecords;
    }

    /**
     * Builds the record from the current selection alone. Every option is visited, and
     * setInheritedType receives the option's tag when it is selected or 0 when it is not.
     */
    @Override
    protected void afterChangeSelected() {
        // Every save starts from a fresh Emotions, so only the options selected now are written.
        Emotions statusEmotion = new Emotions();
        // A type of 0 keeps the old-record branch in setDetail from firing when this record is
        // read back.
        statusEmotion.setType(0);

        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            for (int key : map.keySet()) {
                BelvatixTextViewSelectable value = map.get(key);
                int inheritedType = (int) value.getTag();
                if (!value.isSelected()) {
                    inheritedType = 0;
                }

                statusEmotion.setInheritedType(inheritedType);
            }
        }

        // 设置自定义
        String custom = userDefinedTextButton.getContent();
        if (!TextUtils.isEmpty(custom))
            statusEmotion.setCustom(custom);

        String content = GsonUtil.getGson().toJson(statusEmotion);

        // The callback gets the JSON before the panel refreshes. With no callback set, only the
        // panel is updated.
        if ( callback != null )
            callback.doCallback( getStatusType(), content);

        // Running the saved JSON back through setDetail recomputes the record count, so the button
        // summary matches what was just saved.
        setDetail(content);

        // 数据统计 - 情绪页面 - 情绪选择
        BelvatixStatistics.onEvent("PageEmotion_ButtonEmotions_Click");
    }

    @Override
    protected void showContent() {
        super.showContent();

        // 统计
        AnalyticsModule.onEvent(context,
                new AnalyticsEvent("page_calendar_bodystatus",
                                        "button_calendar_bodystatus_emotion"));
    }

    /**
     * Maps an old single EmotionType to the view id of its option; the table below has six
     * entries. The result stays 0 when getType equals no EmotionType value. The loop stops at the
     * first enum value that matches.
     */
    private int getViewIdOfOldType(Emotions emotions) {

        int result  = 0;
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(Emotions.EmotionType.HAPPY.getValue(), R.id.emotionHappy);
        map.put(Emotions.EmotionType.CALM.getValue(), R.id.emotion_calm);
        map.put(Emotions.EmotionType.DISTRESSED.getValue(), R.id.emotionDistressed);
        map.put(Emotions.EmotionType.IRRITABLE.getValue(), R.id.emotionIrritatable);
        map.put(Emotions.EmotionType.ANXIOUS.getValue(), R.id.emotionAnxious);
        map.put(Emotions.EmotionType.ANGRY.getValue(), R.id.emotionAngry);

        for (Emotions.EmotionType it : Emotions.EmotionType.values()) {
            if ( emotions.getType() == it.getValue() ) {
                result = map.get(it.getValue());
                break;
            }
        }
        return result;
    }
}

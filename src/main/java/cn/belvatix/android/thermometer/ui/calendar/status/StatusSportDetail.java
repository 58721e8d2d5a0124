/*
 * Shows and edits the exercise part of a day's body status as a grid of selectable views, each
 * tagged with an exercise flag value. setDetail parses a JSON ExerciseInfo, moves a legacy single
 * type onto the flag selection, writes a count label on the custom button and marks each view
 * selected or not. When the user changes the selection, afterChangeSelected rebuilds an
 * ExerciseInfo from the views and the custom text. It hands that JSON to the callback and feeds it
 * back through setDetail, so the label and the selection stay in step. Several user actions also
 * send analytics events.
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
import cn.belvatix.be.model.bodystatus.ExerciseInfo;

import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class StatusSportDetail extends StatusDetailMultiBase {
    private  final UserDefinedTextButton userDefinedTextButton;
    private final int customButtonId;

    /**
     * Registers the nine option views through createMap, then tags each with the flag value of its
     * exercise type; setDetail and afterChangeSelected compare these tags with the stored flags
     * and build the flags from them.
     */
    public StatusSportDetail(final Context context,
                             final View view,
                             final int resId,
                             final int resContainId){
        super(context,view,resId,resContainId);
        this.customButtonId = R.id.additionalTextSport;
        userDefinedTextButton = (UserDefinedTextButton)view.findViewById(R.id.additionalTextSport);

        createMap(view,R.id.sportWalking,R.id.sportSwimming,R.id.sportBall,R.id.sportRunning,R.id.sportYoga,R.id.sportBiking,R.id.sportHiking,R.id.sportDancing,R.id.sportGym);
        this.setTags(R.id.sportWalking, ExerciseInfo.InheritedExerciseType.WALKING.getValue());
        this.setTags(R.id.sportSwimming, ExerciseInfo.InheritedExerciseType.SWIMMING.getValue());
        this.setTags(R.id.sportBall, ExerciseInfo.InheritedExerciseType.BALL_GAMES.getValue());
        this.setTags(R.id.sportRunning, ExerciseInfo.InheritedExerciseType.RUNNING.getValue());
        this.setTags(R.id.sportYoga, ExerciseInfo.InheritedExerciseType.YOGA.getValue());
        this.setTags(R.id.sportBiking, ExerciseInfo.InheritedExerciseType.BIKING.getValue());
        this.setTags(R.id.sportHiking, ExerciseInfo.InheritedExerciseType.HIKING.getValue());
        this.setTags(R.id.sportGym, ExerciseInfo.InheritedExerciseType.GYM.getValue());
        this.setTags(R.id.sportDancing, ExerciseInfo.InheritedExerciseType.DANCING.getValue());
    }

    @Override
    public void setDetail(final String detail) {
        super.setDetail(detail);
        final ExerciseInfo info = GsonUtil.getGson().fromJson(detail,ExerciseInfo.class);
        // Old records only carry a single exercise type; map it onto the flag-based selection
        if(info.getInheritedExerciseTypes()==0&&info.getType()!=0){
            int id = getViewIdOfOldType(info);
            for(final Map<Integer,BelvatixTextViewSelectable> map:mapList){
                BelvatixTextViewSelectable option = map.get(id);
                if(option!=null){
                    option.setSelected(true);
                    // The view's flag tag is pushed into info, so the counting and selection
                    // passes below treat the legacy exercise as a selected flag.
                    int oldTag = (Integer)option.getTag();
                    info.setInheritedExerciseType(oldTag);
                }
            }
        }
        // Counts the exercise types whose bits appear in the flags; for example, flags holding the
        // WALKING and YOGA bits give a count of 2 and the text "2 " followed by the multi_records
        // string, while a count of 0 clears the button text.
        int count = 0;
        for(final ExerciseInfo.InheritedExerciseType type: ExerciseInfo.InheritedExerciseType.values()){
            count = this.check(info.getInheritedExerciseTypes(), type, count);
        }
        if(count>0){
            if(count==1)
                setButtonContent(count+" "+context.getString(R.string.single_record));
            else
                setButtonContent(count+" "+context.getString(R.string.multi_records));
        } else{
            setButtonContent("");
        }
        for(final Map<Integer,BelvatixTextViewSelectable> map:mapList){
            final Integer ids[] = map.keySet().toArray(new Integer[0]);
            for(final int id:ids){
                BelvatixTextViewSelectable option = map.get(id);
                int tag = (Integer)option.getTag();
                int result = info.getInheritedExerciseTypes()&tag;
                // A view is selected only when every bit of its tag is present in the flags, so
                // every view, not only newly matched ones, is set or cleared on each call.
                if(result==tag){
                    option.setSelected(true);
                } else {
                    option.setSelected(false);
                }
            }

        }
        setAdditionalText(info.getCustom(),R.id.additionalTextSport);
    }

    @Override
    public void onCustomButtonClicked() {
        super.onCustomButtonClicked();
        BelvatixStatistics.onEvent("PageExercise_ButtonCustomExercise_Click");
    }

    @Override
    public void onCustomButtonConfirm() {
        super.onCustomButtonConfirm();
        BelvatixStatistics.onEvent("PageCustomExercise_ButtonConfirm_Click");
    }

    @Override
    public void onCustomButtonCancel() {
        super.onCustomButtonCancel();
        BelvatixStatistics.onEvent("PageCustomExercise_ButtonCancel_Click");
    }

    @Override
    public void onCustomPageShow() {
        super.onCustomPageShow();
        BelvatixStatistics.onPage("PageCustomExercise", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public BodyStatus.StatusType getStatusType() {
        return BodyStatus.StatusType.EXERCISE;
    }

    @Override
    public void setStatusType(final BodyStatus.StatusType type){

    }

    @Override
    public void clean() {
        super.clean();
        // Resetting goes through setDetail with the JSON of a new ExerciseInfo, so the selection,
        // count label and custom text are refreshed by the same path as loaded data.
        final ExerciseInfo info = new ExerciseInfo();
        String detail = GsonUtil.getGson().toJson(info);
        this.setDetail(detail);
    }


    /**
     * Returns count plus one when the flag shares any bit with the type's value, and count
     * unchanged otherwise; setDetail threads the running total through one call per enum value.
     */
    private int check(final int flag,ExerciseInfo.InheritedExerciseType type,int count){
        int result = flag&type.getValue();
        if(result>0){
            count++;
        }
        return count;
    }

    @Override
    protected void afterChangeSelected() {
        // Every change starts from a fresh object; the selection is read back from the views.
        ExerciseInfo info = new ExerciseInfo();

        // Type 0 keeps the rebuilt record out of the legacy branch when setDetail parses it again.
        info.setType( 0);
        for(final Map<Integer,BelvatixTextViewSelectable> map:mapList){
            final Integer ids[] = map.keySet().toArray(new Integer[0]);
            for(final int id:ids){
                BelvatixTextViewSelectable option = map.get(id);
                // Unselected views contribute 0, so every view still passes through
                // setInheritedExerciseType, but only selected ones pass their flag.
                int tag = (Integer)option.getTag();
                if(!option.isSelected()){
                    tag = 0;
                }
                info.setInheritedExerciseType(tag);
            }
        }

        final String customText = userDefinedTextButton.getContent();
        // Empty custom text is not written, so custom stays null.
        if(!TextUtils.isEmpty(customText)) {
          info.setCustom(customText);
        }
        final String detail = GsonUtil.getGson().toJson(info);
        // The callback receives the new detail before setDetail re-renders, and it is skipped when
        // none is set.
        if(callback!=null) {
            callback.doCallback(this.getStatusType(), detail);
        }
        // Re-rendering from the new detail updates the count label on the custom button to match
        // the new selection.
        this.setDetail(detail);
        BelvatixStatistics.onEvent("PageExercise_ButtonExercises_Click");
    }
    @Override
    protected void showContent() {
        super.showContent();
        AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_emotion"));
    }

    // Maps a legacy single exercise type to the id of its selectable view
    private int getViewIdOfOldType(final ExerciseInfo info){
           // Only five legacy types have a view here; when the legacy type matches no ExerciseType
           // value, the method returns 0, which is not a view id, so setDetail then selects
           // nothing.
           int id = 0;
           final HashMap<Integer,Integer> oldTagIds = new HashMap<Integer,Integer>();
        oldTagIds.put(ExerciseInfo.ExerciseType.WALKING.getValue(),R.id.sportWalking);
        oldTagIds.put(ExerciseInfo.ExerciseType.RUNNING.getValue(),R.id.sportRunning);
        oldTagIds.put(ExerciseInfo.ExerciseType.SWIMMING.getValue(),R.id.sportSwimming);
        oldTagIds.put(ExerciseInfo.ExerciseType.YOGA.getValue(),R.id.sportYoga);
        oldTagIds.put(ExerciseInfo.ExerciseType.BALL_GAMES.getValue(),R.id.sportBall);

        for(final ExerciseInfo.ExerciseType type:ExerciseInfo.ExerciseType.values()){
            if(info.getType()==type.getValue()){
                id = oldTagIds.get(info.getType());
                break;
            }
        }
        return id;
    }
}

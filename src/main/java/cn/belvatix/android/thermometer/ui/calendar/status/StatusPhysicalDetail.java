/*
 * Edits a day's physical symptoms as a set of options whose tags are SymptomType values, combined
 * in PhysicalSymptoms into one int bit field and carried as JSON. The constructor places all 23
 * options in a single mapList group and tags each one. afterChangeSelected rebuilds a
 * PhysicalSymptoms from the selected options and passes its JSON to the callback and then to
 * setDetail. setDetail counts the recorded symptoms for the button text and reselects the options
 * whose bits are set. clean reuses setDetail with a newly constructed PhysicalSymptoms.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.text.BelvatixTextViewSelectable;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.PhysicalSymptoms;

import com.basic.util.GsonUtil;

import java.util.Map;

/**
 * 身体信息细节模块
 */
public class StatusPhysicalDetail extends StatusDetailMultiBase {

    public StatusPhysicalDetail(Context context, View reportRoot, int buttonId, int layoutId) {
        super(context, reportRoot, buttonId, layoutId);

        // All 23 options go into one group of mapList. Every id here also needs a setTags call
        // below, because setDetail and afterChangeSelected cast each option's tag to int.
        createMap(reportRoot, R.id.cramps, R.id.soreBreasts, R.id.fever,
                R.id.cold, R.id.headache, R.id.fatigue,
                R.id.acne, R.id.hotFlashes, R.id.dizziness, R.id.tinnitus,
                R.id.mouthBitter, R.id.waistSour, R.id.bloating, R.id.stiffness, R.id.ovulationPain,
                R.id.cravings, R.id.lossOfAppetite, R.id.nausea_or_vomit, R.id.indigestion,
                R.id.constipation, R.id.diarrhoea, R.id.insomnia, R.id.nightSweats);

        // setDetail tests each tag as a bit mask against the stored value. Each tag must therefore
        // occupy its own bits, or selecting one option would also show another as selected.
        setTags(R.id.cramps, PhysicalSymptoms.SymptomType.CRAMPS.getValue());
        setTags(R.id.soreBreasts, PhysicalSymptoms.SymptomType.SORE_BREASTS.getValue());
        setTags(R.id.fever, PhysicalSymptoms.SymptomType.FEVER.getValue());
        setTags(R.id.cold, PhysicalSymptoms.SymptomType.COLD.getValue());
        setTags(R.id.headache, PhysicalSymptoms.SymptomType.HEADACHE.getValue());
        setTags(R.id.fatigue, PhysicalSymptoms.SymptomType.FATIGUE.getValue());
        setTags(R.id.acne, PhysicalSymptoms.SymptomType.ACNE.getValue());
        setTags(R.id.hotFlashes, PhysicalSymptoms.SymptomType.HOT_FLASHES.getValue());
        setTags(R.id.dizziness, PhysicalSymptoms.SymptomType.DIZZINESS.getValue());
        setTags(R.id.tinnitus, PhysicalSymptoms.SymptomType.TINNITUS.getValue());
        setTags(R.id.mouthBitter, PhysicalSymptoms.SymptomType.BITTER_TASTE.getValue());
        setTags(R.id.waistSour, PhysicalSymptoms.SymptomType.BACKACHE.getValue());
        setTags(R.id.bloating, PhysicalSymptoms.SymptomType.BLOATING.getValue());
        setTags(R.id.ovulationPain, PhysicalSymptoms.SymptomType.OVULATION_PAIN.getValue());
        setTags(R.id.stiffness, PhysicalSymptoms.SymptomType.STIFFNESS.getValue());
        setTags(R.id.cravings, PhysicalSymptoms.SymptomType.CRAVINGS.getValue());
        setTags(R.id.lossOfAppetite, PhysicalSymptoms.SymptomType.LOSS_OF_APPETITE.getValue());
        setTags(R.id.nausea_or_vomit, PhysicalSymptoms.SymptomType.NAUSEA_OR_VOMIT.getValue());
        setTags(R.id.indigestion, PhysicalSymptoms.SymptomType.INDIGESTION.getValue());
        setTags(R.id.constipation, PhysicalSymptoms.SymptomType.CONSTIPATION.getValue());
        setTags(R.id.diarrhoea, PhysicalSymptoms.SymptomType.DIARRHOEA.getValue());
        setTags(R.id.insomnia, PhysicalSymptoms.SymptomType.INSOMNIA.getValue());
        setTags(R.id.nightSweats, PhysicalSymptoms.SymptomType.NIGHT_SWEATS.getValue());
    }

    @Override
    public void setDetail(String detail) {
        super.setDetail(detail);
        // detail must be PhysicalSymptoms JSON; the base class receives it before it is parsed
        // here.
        PhysicalSymptoms symptoms = GsonUtil.getGson().fromJson(detail, PhysicalSymptoms.class);
        //设置按钮上的文字
        int count = 0;
        // count ends as the number of listed types whose bits overlap the stored value. A type
        // missing from this list is never counted, even when its option is selected.
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.CRAMPS, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.SORE_BREASTS, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.FEVER, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.COLD, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.HEADACHE, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.FATIGUE, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.ACNE, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.HOT_FLASHES, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.DIZZINESS, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.TINNITUS, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.BITTER_TASTE, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.BACKACHE, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.BLOATING, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.OVULATION_PAIN, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.STIFFNESS, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.CRAVINGS, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.LOSS_OF_APPETITE, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.NAUSEA_OR_VOMIT, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.INDIGESTION, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.CONSTIPATION, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.DIARRHOEA, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.INSOMNIA, count);
        count = check(symptoms.getSymptoms(),PhysicalSymptoms.SymptomType.NIGHT_SWEATS, count);
        // One recorded symptom shows "1 " with the single_record string; more use multi_records;
        // none clears the button text.
        if (count > 0) {
            String title = "";
            if (count == 1) {
                title = context.getString(R.string.single_record);
            } else {
                title = context.getString(R.string.multi_records);
            }
            setButtonContent(count + " " +  title);
        } else {
            setButtonContent("");
        }
        for (Map<Integer,BelvatixTextViewSelectable> map : mapList) {
            for (Integer key : map.keySet()) {
                BelvatixTextViewSelectable text = map.get(key);
                int tag = (int)text.getTag();
                // An option is selected only when every bit of its tag is set in the stored value.
                // For example, with a tag of 4 and a stored value of 5, 5 & 4 = 4 equals the tag,
                // so it is selected; a stored value of 2 gives 0 and clears it.
                if ((symptoms.getSymptoms() & tag) == tag) {
                    text.setSelected(true);
                } else {
                    text.setSelected(false);
                }
            }
        }
    }

    @Override
    public BodyStatus.StatusType getStatusType() {
        return BodyStatus.StatusType.PHYSICAL_SYMPTOMS;
    }

    @Override
    public void setStatusType(BodyStatus.StatusType statusType) {

    }

    @Override
    public void clean() {
        super.clean();
        // Resetting goes through setDetail with a newly constructed PhysicalSymptoms, so the count
        // and the selection follow its default symptom value.
        PhysicalSymptoms info = new PhysicalSymptoms();
        String json = GsonUtil.getGson().toJson(info);
        setDetail(json);
    }

    /**
     * Returns count plus one when symptoms shares any bit with the type's value, judged by temp >
     * 0. For example, 6 & 2 = 2 raises count by one, while 6 & 1 = 0 leaves it unchanged.
     */
    private int check(int symptoms,PhysicalSymptoms.SymptomType type, int count) {
        int temp = symptoms & type.getValue();
        if (temp > 0) {
            count++;
        }
        return count;
    }

    @Override
    protected void afterChangeSelected() {
        //根据选中项生成详情
        PhysicalSymptoms info = new PhysicalSymptoms();
        // On a newly constructed PhysicalSymptoms, every option is passed to setSymptom exactly
        // once: its tag when selected, 0 otherwise. The final bit field depends on how setSymptom
        // merges these calls.
        for (Map<Integer,BelvatixTextViewSelectable> map : mapList) {
            for (Integer key : map.keySet()) {
                BelvatixTextViewSelectable text = map.get(key);
                int tag = (int)text.getTag();
                if (!text.isSelected()) {
                    tag = 0;
                }
                info.setSymptom(tag);
            }
        }
        String json = GsonUtil.getGson().toJson(info);
        // The callback may be absent and is then skipped. setDetail afterwards re-derives the
        // count and selection from the same JSON the callback received.
        if (callback != null) callback.doCallback(getStatusType(), json);
        setDetail(json);

        BelvatixStatistics.onEvent("PageSymptoms_ButtonSymptoms_Click");
    }

    @Override
    protected void showContent() {
        // Logs the analytics event after the base class has shown the symptom options, once per
        // call.
        super.showContent();
        AnalyticsModule.onEvent(context,
                new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_PhysicalSymptoms"));
    }
}

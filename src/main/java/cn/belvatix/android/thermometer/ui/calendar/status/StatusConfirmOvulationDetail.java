/*
 * Edits the ovulation-confirmation part of a body status. A yes/no pair sets the confirm result,
 * five selectable methods carry confirm-type flags as tags, and a custom text button holds free
 * text. setDetail decodes incoming JSON into an OvulationInfo and mirrors it onto the views. Every
 * user change goes through afterChangeSelected, which rebuilds an OvulationInfo from the views,
 * sends its JSON to the callback and feeds it back into setDetail. Analytics events are logged for
 * the custom-text dialog steps, for showing the content and for confirm changes.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.text.BelvatixTextViewSelectable;
import cn.belvatix.android.thermometer.ui.widget.UserDefinedTextButton;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.OvulationInfo;

import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Map;

public class StatusConfirmOvulationDetail extends StatusDetailMultiBase {

    private static final int yesButtonId = R.id.btn_yes;
    private static final int noButtonId = R.id.btn_no;

    private TextView tvYes;
    private TextView tvNo;

    private final int customButtonId = R.id.additionalTextOvulationConfirm;
    private UserDefinedTextButton userDefinedTextButton;

    public StatusConfirmOvulationDetail(Context context, View view, int buttonId, int contentId) {
        super(context, view, buttonId, contentId);
        initView(view);
        // All five methods form one group, so after a click the base changeSelected leaves at most
        // one of them selected. The tags set below are what setDetail and afterChangeSelected
        // read.
        createMap(view, R.id.bbt, R.id.cervicalMucus,  R.id.ovulationTestConfirm,  R.id.bloodTest, R.id.ultrasound);

        setTags(R.id.bbt, OvulationInfo.ConfirmType.BBT.getValue());
        setTags(R.id.cervicalMucus, OvulationInfo.ConfirmType.CERVICAL_MUCUS.getValue());
        setTags(R.id.ovulationTestConfirm, OvulationInfo.ConfirmType.OPK.getValue());
        setTags(R.id.bloodTest, OvulationInfo.ConfirmType.BLOOD_TEST.getValue());
        setTags(R.id.ultrasound, OvulationInfo.ConfirmType.ULTRASOUND.getValue());
    }

    private void initView(View view) {

        userDefinedTextButton = (UserDefinedTextButton) view.findViewById(customButtonId);
        tvYes = (TextView) view.findViewById(yesButtonId);
        tvYes.setOnClickListener(this);
        tvNo = (TextView) view.findViewById(noButtonId);
        tvNo.setOnClickListener(this);
    }

    @Override
    public void onCustomButtonClicked() {
        super.onCustomButtonClicked();

        BelvatixStatistics.onEvent("PageConfirmOvulation_ButtonCustomConfirmOvulation_Click");

    }

    @Override
    public void onCustomButtonConfirm() {
        super.onCustomButtonConfirm();
        BelvatixStatistics.onEvent("PageCustomConfirmOvulation_ButtonConfirm_Click");
    }

    @Override
    public void onCustomButtonCancel() {
        super.onCustomButtonCancel();
        BelvatixStatistics.onEvent("PageCustomConfirmOvulation_ButtonCancel_Click");
    }

    @Override
    public void onCustomPageShow() {
        super.onCustomPageShow();
        BelvatixStatistics.onPage("PageCustomConfirmOvulation", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public void setDetail(String detail) {
        super.setDetail(detail);
        OvulationInfo ovulationInfo = GsonUtil.getGson().fromJson(detail, OvulationInfo.class);

        // A record that has a confirm type but an unknown result is shown as positive, so the yes
        // button and the content appear for it.
        if (ovulationInfo.getConfirmResult() == OvulationInfo.ConfirmResult.UNKNOWN.getValue()
                && ovulationInfo.getConfirmTypes() > OvulationInfo.ConfirmType.UNKNOWN.getValue()) {
            ovulationInfo.setConfirmResult(OvulationInfo.ConfirmResult.POSITIVE.getValue());
        }

        changeContentStatus(ovulationInfo.getConfirmResult());

        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            for (int id : map.keySet()) {

                BelvatixTextViewSelectable textView = map.get(id);
                // This is a bitmask test. With confirmTypes 5, a view tagged 4 gives 5 & 4 = 4 and
                // is selected, while a view tagged 2 gives 0 and is not.
                int tag = (int) textView.getTag();
                int result = ovulationInfo.getConfirmTypes() & tag;
                if (result == tag) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        }

        // This also binds the custom text button and its click listener; the base onClick needs
        // that binding before it can open the text dialog.
        setAdditionalText(ovulationInfo.getCustom(), customButtonId);
    }

    private void changeContentStatus(int status) {

        // A known result selects exactly one of yes and no and expands the content. An unknown
        // result collapses the content without animation.
        if (status != OvulationInfo.ConfirmResult.UNKNOWN.getValue()) {
            if (status == OvulationInfo.ConfirmResult.POSITIVE.getValue()) {
                tvYes.setSelected(true);
                tvNo.setSelected(false);
            } else {
                tvNo.setSelected(true);
                tvYes.setSelected(false);
            }
            if (!isShowContent()) {
                showContent();
            }
        } else {
            hideContent(false);
        }
    }

    @Override
    public BodyStatus.StatusType getStatusType() {
        return BodyStatus.StatusType.OVULATION;
    }

    @Override
    public void setStatusType(BodyStatus.StatusType type) {

    }

    @Override
    public void clean() {
        super.clean();
        // A fresh OvulationInfo is passed through setDetail, which returns every view to the state
        // an empty record shows.
        OvulationInfo ovulationInfo = new OvulationInfo();
        String detail = GsonUtil.getGson().toJson(ovulationInfo);
        setDetail(detail);
    }

    @Override
    protected void afterChangeSelected() {
        OvulationInfo ovulationInfo = new OvulationInfo();

        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            for (int id : map.keySet()) {
                BelvatixTextViewSelectable textView = map.get(id);

                int tag = (int) textView.getTag();
                int result = 0;
                if (textView.isSelected()) {
                    result = tag;
                }
                // Called once for each method view, with its tag or 0; how these calls combine is
                // decided by OvulationInfo.setConfirmType.
                ovulationInfo.setConfirmType(result);
            }
        }

        ovulationInfo.setConfirmResult(getConfirmResult().getValue());

        // The custom text is read from the button's content, so it reflects the last changeButton
        // or changeButtonBack in the base class.
        String customText = userDefinedTextButton.getContent();
        if (!TextUtils.isEmpty(customText)) {
            ovulationInfo.setCustom(customText);
        }
        String detail = GsonUtil.getGson().toJson(ovulationInfo);
        // The callback is optional; setDetail still runs so that the views match the JSON just
        // built.
        if (callback != null) {
            callback.doCallback(getStatusType(), detail);
        }
        setDetail(detail);
        BelvatixStatistics.onEvent("PageConfirmOvulation_ButtonConfirmOvulations_Click");
    }

    private OvulationInfo.ConfirmResult getConfirmResult() {
        // Yes takes priority over no, and with neither selected the result is UNKNOWN.
        return tvYes.isSelected() ? OvulationInfo.ConfirmResult.POSITIVE : tvNo.isSelected() ? OvulationInfo.ConfirmResult.NEGATIVE : OvulationInfo.ConfirmResult.UNKNOWN;
    }

    @Override
    protected void showContent() {
        super.showContent();
        AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_ovulation_confirm"));
    }

    /**
     * Handles only the yes and no buttons and returns true for them. Any other view returns false,
     * so the base onClick goes on to the custom-text and method handling.
     */
    @Override
    protected boolean onItemClicked(View v) {
        boolean result = false;
        switch (v.getId()) {
            case yesButtonId:
            case noButtonId:
                // 排卵
                if (v.getId() == yesButtonId) {
                    if (tvNo.isSelected()) {
                        tvNo.setSelected(false);
                    }
                    tvYes.setSelected(!tvYes.isSelected());
                } else {
                    if (tvYes.isSelected()) {
                        tvYes.setSelected(false);
                    }
                    tvNo.setSelected(!tvNo.isSelected());
                }
                if (!tvNo.isSelected() && !tvYes.isSelected()) {
                    clean();
                }
                afterChangeSelected();
                result = true;
                break;
        }
        return result;
    }
}

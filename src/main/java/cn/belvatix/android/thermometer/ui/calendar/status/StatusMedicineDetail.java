/*
 * Medication panel for the calendar body-status screen. Six option views are tagged with
 * MedicationInfo.MedicineType values, and the stored medicines field is read as a bit mask of
 * those tags. setDetail parses MedicationInfo JSON, counts the medicine types present for the
 * button summary, marks each option and shows the custom text. afterChangeSelected rebuilds a
 * MedicationInfo from the selected options and the custom text, hands the JSON to the callback and
 * runs it back through setDetail. There is no conversion of old single-type records.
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
import cn.belvatix.be.model.bodystatus.MedicationInfo;

import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Map;

public class StatusMedicineDetail extends StatusDetailMultiBase {

    /**
     * Id of the custom-text button. It is used to find the widget and to show stored custom text
     * through setAdditionalText.
     */
    private final int customButtonId;

    /**
     * Custom-text widget. Its content is read on every save in afterChangeSelected.
     */
    private final UserDefinedTextButton userDefinedTextButton;

    /**
     * The six ids given to createMap are the ones tagged below. Each tag is compared against the
     * medicines mask and written back on save.
     */
    public StatusMedicineDetail(Context context, View manageView, int buttonClicked, int screenView) {
        super(context, manageView, buttonClicked, screenView);

        customButtonId = R.id.additionalTextMedicine;

        userDefinedTextButton = (UserDefinedTextButton)manageView.findViewById(customButtonId);

        // 对view与tag进行设置
        createMap(manageView,
                R.id.painkiller, R.id.antiInflammationMedicine, R.id.coldMedicine,
                R.id.gastroenteritisMedicine, R.id.chineseMedicine, R.id.contraceptiveMedicine
                );

        setTags(R.id.painkiller, MedicationInfo.MedicineType.PAINKILLER.getValue());
        setTags(R.id.antiInflammationMedicine, MedicationInfo.MedicineType.ANTI_INFLAMMATION.getValue());
        setTags(R.id.coldMedicine, MedicationInfo.MedicineType.COLD.getValue());
        setTags(R.id.gastroenteritisMedicine, MedicationInfo.MedicineType.GASTROENTERITIS.getValue());
        setTags(R.id.chineseMedicine, MedicationInfo.MedicineType.TRADITIONAL_CHINESE_MEDICINE.getValue());
        setTags(R.id.contraceptiveMedicine, MedicationInfo.MedicineType.CONTRACEPTIVE.getValue());
    }

    /**
     * content must be MedicationInfo JSON. Every call redraws the count, the option states and the
     * custom text from it.
     */
    @Override
    public void setDetail(String content) {
        super.setDetail(content);

        MedicationInfo medicationInfoWrapper = GsonUtil.getGson().fromJson(content, MedicationInfo.class);

        // 显示多少记录
        int numOfRecords = 0;
        // A type counts when any of its bits is set in medicines. For example, a mask holding only
        // the PAINKILLER and COLD values gives 2, shown as "2" plus the multi_records string.
        for ( MedicationInfo.MedicineType medicineType : MedicationInfo.MedicineType.values() ) {
            numOfRecords = check(medicationInfoWrapper.getMedicines(), medicineType, numOfRecords);
        }

        // A count of 0 clears the button text instead of showing "0".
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
                int statusMedication = medicationInfoWrapper.getMedicines() & tag;
                if ( statusMedication == tag ) {
                    value.setSelected(true);
                } else {
                    value.setSelected(false);
                }
            }
        }

        // 设置自定义
        setAdditionalText(medicationInfoWrapper.getCustom(), customButtonId);
    }

    /**
     * Each hook here and below calls the base handler first, then records an analytics event or
     * page.
     */
    @Override
    public void onCustomButtonClicked() {
        super.onCustomButtonClicked();

        // 数据统计 - 药物页面 - 自定义药物按钮 - 药物
        BelvatixStatistics.onEvent("PageMedication_ButtonCustomMedication_Click");
    }

    @Override
    public void onCustomButtonConfirm() {
        super.onCustomButtonConfirm();

        // 数据统计 - 自定义药物页面 - 确认按钮 - 确认按钮
        BelvatixStatistics.onEvent("PageCustomMedication_ButtonConfirm_Click");
    }

    @Override
    public void onCustomButtonCancel() {
        super.onCustomButtonCancel();

        // 数据统计 - 自定义药物页面 - 取消按钮 - 取消按钮
        BelvatixStatistics.onEvent("PageCustomMedication_ButtonCancel_Click");
    }

    @Override
    public void onCustomPageShow() {
        super.onCustomPageShow();

        // 数据统计 - 自定义药物页面
        BelvatixStatistics.onPage("PageCustomMedication", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    /**
     * The type is fixed. setStatusType ignores its argument, so this panel always reports PILL.
     */
    @Override
    public BodyStatus.StatusType getStatusType() {
        return BodyStatus.StatusType.PILL;
    }

    @Override
    public void setStatusType(BodyStatus.StatusType statusType) {
        // ignore
    }

    /**
     * Resets the panel by sending a default MedicationInfo through setDetail; the callback is not
     * invoked.
     */
    @Override
    public void clean() {
        super.clean();

        MedicationInfo medicationInfo = new MedicationInfo();
        String content = GsonUtil.getGson().toJson(medicationInfo);
        setDetail(content);
    }

    /**
     * Adds one to the running count when the type shares any bit with medicines, then returns the
     * total.
     */
    private int check(int medicines, MedicationInfo.MedicineType medicineType, int numOfRecords) {
        int statusMedication = medicines & medicineType.getValue();
        if ( statusMedication > 0 ) {
            numOfRecords += 1;
        }

        return numOfRecords;
    }

    /**
     * Visits every option and passes its tag to setMedicine when it is selected, or 0 when it is
     * not. The saved record therefore reflects only the current selection.
     */
    @Override
    protected void afterChangeSelected() {
        // create MedicationInfo
        MedicationInfo medicationInfo = new MedicationInfo();
        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            for (int key : map.keySet()) {
                BelvatixTextViewSelectable value = map.get(key);
                int medication = (int) value.getTag();
                if (!value.isSelected()) {
                    medication = 0;
                }

                medicationInfo.setMedicine(medication);
            }
        }

        // 设置自定义
        String medicationCustom = userDefinedTextButton.getContent();
        // Custom text is stored only when non-empty.
        if (!TextUtils.isEmpty(medicationCustom))
            medicationInfo.setCustom(medicationCustom);

        String content = GsonUtil.getGson().toJson(medicationInfo);

        // The callback gets the JSON before the panel refreshes. With no callback set, only the
        // panel changes.
        if ( callback != null)
            callback.doCallback( getStatusType(), content);

        // Running the saved JSON through setDetail keeps the button summary in step with the saved
        // selection.
        setDetail(content);

        // 数据统计 - 药物页面 - 药物选择
        BelvatixStatistics.onEvent("PageMedication_ButtonMedications_Click");
    }

    /**
     * Calls the base first, then logs the medicine button event on the body-status page.
     */
    @Override
    protected void showContent() {
        super.showContent();

        // statistics
        AnalyticsModule.onEvent(context,
                new AnalyticsEvent("page_calendar_bodystatus",
                        "button_calendar_bodystatus_medicine"));
    }
}

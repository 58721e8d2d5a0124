/*
 * Dialog for entering a new basal body temperature reading or changing an existing one, in the
 * user's chosen unit (Celsius or Fahrenheit). The constructor inflates the form, and init reads
 * the unit and the accepted range. setPurpose then installs the save and cancel handlers, and
 * setData fills the form for an edit and locks the date. onClick checks the date and the value
 * before it dismisses and hands off to the save handler, which stores the reading in hundredths of
 * a degree Celsius and asks TemperatureManager to upload. The date picker listener shares the
 * calendar field with these handlers and warns when the chosen day already holds a manual reading.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.Constants;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.OuterEditTextLayout;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.ui.measurement.BindingDeviceActivity;
import cn.belvatix.android.thermometer.ui.widget.AlertTemperatureDate;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 记录、编辑BBT
 */
public class AlertAddTemperature extends BelvatixDialog {

    /**
     * Chooses which save and cancel handlers setPurpose installs, and which statistics names
     * onClick and showWithEdit report.
     */
    public enum Purpose {
        ADD_TEMPERATURE(1), EDIT_TEMPERATURE(2);

        private final int value;

        Purpose(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    private Purpose purpose;

    /**
     * Reading being edited. It is set only by setData with a non-null model, and the EDIT save
     * handler does nothing while it is null.
     */
    private TemperatureModel bbt;
    
    private Callback cb;
    
    private Context context;
    
    private View dialogView;
    
    /**
     * Day chosen for the reading, set by setDate or the date picker and reset to null by clear.
     * onClick refuses to confirm an ADD while it is null.
     */
    private Calendar calendar;
    
    /**
     * The unit and the range below are read once in init, so a dialog that is already built keeps
     * the unit it started with.
     */
    private boolean isCent;
    
    private String unitString;
    
    /**
     * Lower and upper bounds in the display unit. They appear in the error message and are
     * enforced by isRightValue.
     */
    private float minLimit;
    
    private float maxLimit;
    
    private OuterEditTextLayout dateField;
    // 温度
    private OuterEditTextLayout valueField;
    // 点击区域
    private View blankView;

    private AlertTemperatureDate dateView;

    public AlertAddTemperature(Context context) {
        super(context);
        this.context = context;

        setTitle(context.getString(R.string.alert_add_temperature_add_bbt));

        // The layout is inflated into a bare LinearLayout that becomes the dialog body. dialogView
        // keeps it so the date picker can be shown over it.
        LinearLayout listView = new LinearLayout(context);
        View.inflate(context, R.layout.add_temeprature_dialog, listView);
        setView(listView);
        dialogView = listView;
        // 初始化view
        init(dialogView);
    }

    public void setCallBack(Callback cb){
        this.cb = cb;
    }

    public void setData(TemperatureModel bbt){
        // A null model leaves the dialog in its add state. For a non-null model, the stored
        // temperature is shown with two decimals in the display unit, and the date comes from its
        // calendar timestamp. Date picking is then locked, so an edit cannot move the reading to
        // another day. The edit buttons come only from setPurpose(EDIT_TEMPERATURE).
        if(bbt!=null){
            this.bbt = bbt;
            setTitle(context.getString(R.string.alert_add_temperature_edit_bbt));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeUtil.getTimeInMillis(bbt.getCalTimeStamp()));
            valueField.setText(""+Utils.showTemperatureByUnit(getContext(),bbt.getTemperature(), 2));
            setDate(c);
            enableDate(false);
        }
    }

    /**
     * 初始化
     * 
     * @param v
     */
    private void init(View v) {
        // 隐藏分割线
        hideDivider();

        // When no device address is stored, a link to BindingDeviceActivity is revealed, passing
        // INPUT_TEMPERATURE under the ANCES_ACTIVITY extra.
        View bindingText = v.findViewById(R.id.alertTemperatureBindingText);
        String mac = DeviceManager.getInstance().getAddress();
        if(TextUtils.isEmpty(mac)){
            bindingText.setVisibility(View.VISIBLE);
            bindingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BindingDeviceActivity.class);
                    intent.putExtra("ANCES_ACTIVITY", BindingDeviceActivity.IntentType.INPUT_TEMPERATURE.getValue());
                    context.startActivity(intent);
                }
            });
        }

        valueField = (OuterEditTextLayout) v.findViewById(R.id.alertTemperatureValue);

        dateField = (OuterEditTextLayout) v.findViewById(R.id.alertTemperatureDate);
        dateField.hideKeyboard();
        blankView = v.findViewById(R.id.alertTemperatureBlank);
        dateView = new AlertTemperatureDate(context);

        isCent = Utils.isUnitCentigrade(getContext());
        unitString = isCent ? getContext().getString(R.string.c) : getContext().getString(R.string.f);
        minLimit = Utils.getTemperatureLimit(context, true, 2);
        maxLimit = Utils.getTemperatureLimit(getContext(), false, 2);
        // The upper bound from Utils is widened by one degree in Celsius or two in Fahrenheit, so
        // a limit L becomes L + 1 °C or L + 2 °F.
        if (isCent){
            maxLimit += 1;
        } else {
            maxLimit += 2;
        }
        if(!isCent){
            valueField.setRightIcon(R.drawable.icon_fahr);
        }

        // Any edit of a field clears that field's own error tip, so a message from onClick
        // disappears once the user changes the input.
        dateField.setOnTextChanged(new OuterEditTextLayout.Callback() {
            @Override
            public void onCallback() {
                dateField.hideErrorTips();
            }
        });
        valueField.setOnTextChanged(new OuterEditTextLayout.Callback() {
            @Override
            public void onCallback() {
                valueField.hideErrorTips();
            }
        });
    }

    /**
     * Looks up the reading for a member near a day-start timestamp. The window is [timestamp -
     * SECOND_PER_DAY, timestamp + SECOND_PER_DAY), which spans two days.
     * Utils.getSingleFromListByTime picks the entry from that list, and the date listener treats a
     * null result as a day with no reading.
     */
    private TemperatureModel getTemperatureByCalTime(int memberId,int timestamp){
        int startTime = timestamp - Constants.SECOND_PER_DAY;
        int endTime = timestamp + Constants.SECOND_PER_DAY;
        String where = "familyMemberId = "+memberId
                +" and timestamp >= "+startTime
                +" and timestamp < "+endTime;
        List<TemperatureModel> list = TemperatureManager.getInstance().getCustomList(where,null);
        return Utils.getSingleFromListByTime(timestamp,list);
    }

    /**
     * 判断温度是否合法
     * 
     * @return true,合法;false:不合法
     */
    private boolean isRightValue() {
        //清除报错提示
        valueField.hideErrorTips();
        // An empty field counts as valid; on edit the handler turns an empty field into a
        // deletion, and on add nothing is saved. A string that Double.parseDouble rejects leaves
        // nValue at 0, which is then tested against the range like any other number. The 0.001
        // slack lets a value typed exactly at a float bound pass; with a bound of 42.0, 42.0
        // passes and 42.01 fails.
        String value = valueField.getTxt().getText().toString();
        boolean result = true;
        if (!TextUtils.isEmpty(value)) {
            double nValue = 0;
            try {
                nValue = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (nValue < minLimit-0.001 || nValue > maxLimit+0.001) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 是否可以选择日期
     * 
     * @param isEnable
     */
    public void enableDate(boolean isEnable) {
        // Disabling installs a listener that does nothing rather than removing the listener, so
        // taps on the date row and the blank area still land but open no picker.
        if (isEnable) {
            blankView.setOnClickListener(dateClickListener);
            dateField.setOnClickListener(dateClickListener);
        } else {
            blankView.setOnClickListener(emptyClickListener);
            dateField.setOnClickListener(emptyClickListener);
        }
    }

    /**
     * 设置日期
     * @param c
     */
    public void setDate(Calendar c){
        // Stores the calendar as given, without moving it to the start of the day. The handlers do
        // that when they derive a timestamp.
        dateField.setTextColor(CommonUtil.getColor(context, R.color.black_transparent_53));
        dateField.setText(TimeUtil.getDateShowYearMonthDay(c));
        calendar = c;
    }

    /**
     * 清除view数据
     */
    public void clear() {
        // Resets the form for a fresh entry. With calendar null, onClick again demands a date
        // before an ADD can be confirmed.
        dateField.setText("");
        dateField.setTextColorBack();
        dateField.hideErrorTips();
        valueField.setHintText(getContext().getString(R.string.alert_add_temperature_input_bbt_hint));
        valueField.setText("");
        valueField.hideErrorTips();
        calendar = null;
    }

    public void setPurpose(Purpose purpose) {
        this.purpose = purpose;

        // Each case replaces the title and both button handlers, so the latest call decides the
        // behaviour. purpose is also read by onClick and showWithEdit to pick statistics event
        // names.
        switch (purpose) {
        case ADD_TEMPERATURE:
            setTitle(context.getString(R.string.alert_add_temperature_add_bbt));

            setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String value = valueField.getTxt().getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        double nValue = Double.parseDouble(value);

                        // Temperatures are stored as whole hundredths of a degree Celsius: 36.55
                        // °C becomes round(3655.0) = 3655. A Fahrenheit entry is first converted
                        // by Utils.convertFahrToCesius and then scaled the same way.
                        int realResult;
                        if (isCent) {
                            realResult = (int) Math.round(nValue * 100);
                        } else {
                            nValue = Utils.convertFahrToCesius(nValue);
                            realResult = (int) Math.round(nValue * 100);
                        }

                        // The stored time is the start of the chosen day. It stays 0 only when no
                        // date was set, which onClick blocks for ADD.
                        int timestamp = 0;
                        if (calendar != null) {
                            timestamp = TimeUtil.getTimestamp(TimeUtil
                                    .getDateBeginTimeInMillis(calendar.getTime().getTime()));
                        }

                        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
                        // The new reading belongs to the user's own member id. dateClickListener
                        // searches the same member when it looks for an existing reading.
                        TemperatureModel new_bbt = new TemperatureModel(
                                userModel.getUserId(),
                                userModel.getSelfMemberId(),
                                timestamp,
                                0,
                                realResult);

                        new_bbt.setCalTimeStamp(timestamp);
                        new_bbt.setManualInput(true);
                        // The reading is saved locally and the upload is started before the
                        // caller's callback runs.
                        TemperatureManager.getInstance().saveManualInput(new_bbt);
                        TemperatureManager.getInstance().uploadTemperature(context);

                        if (cb != null) {
                            cb.doCallback(true, null);
                        }

                        BelvatixStatistics.onEvent("RecordedBBT");
                    }
                }
            });
            setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel clears only the typed value. The chosen date stays in place.
                    valueField.setText("");
                }
            });
            break;
        case EDIT_TEMPERATURE:
            setTitle(context.getString(R.string.alert_add_temperature_edit_bbt));

            setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty field marks the existing reading deleted instead of changing its
                    // value. Otherwise the value is converted to hundredths of a degree Celsius,
                    // as in the add case.
                    if (bbt != null) {
                        String value = valueField.getTxt().getText().toString();
                        if (TextUtils.isEmpty(value)) {
                            bbt.setDeleted(true);
                        } else {
                            double dValue = Double.parseDouble(value);
                            int nValue = 0;
                            if (isCent) {
                                nValue = (int) Math.round(dValue * 100);
                            } else {
                                dValue = Utils.convertFahrToCesius(dValue);
                                nValue = (int) Math.round(dValue * 100);
                            }
                            bbt.setRealResult(nValue);
                        }
                        // The row is marked as not yet uploaded before it is saved, and then
                        // uploadTemperature is called.
                        bbt.setUpload(false);
                        bbt.save();
                        TemperatureManager.getInstance().uploadTemperature(context);
                        if (cb != null) {
                            cb.doCallback(true, null);
                        }
                    }
                }
            });

            setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    valueField.setText("");
                }
            });
            break;
        }
    }

    @Override
    public void showWithEdit() {
        super.showWithEdit();
        // A purpose that was never set falls into the edit branch.
        if(purpose == Purpose.ADD_TEMPERATURE){
            BelvatixStatistics.onPage("PageAddTemperature",TimeUtil.getTimestamp(System.currentTimeMillis()));
        } else {
            BelvatixStatistics.onPage("PageEditTemperature",TimeUtil.getTimestamp(System.currentTimeMillis()));
        }
    }

    @Override
    public void onClick(View v) {
        // Overrides the base dialog's button dispatch so validation runs before the dialog closes.
        // Rapid repeated taps are dropped.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.dialogConfirm:
                boolean canDismiss = true;
                // A missing date is an error only when adding, because an edit already has its
                // date from setData. A date later than the current moment is rejected.
                if(calendar == null || TextUtils.isEmpty(dateField.getTxt().getText())){
                    //日期只在AddBBT用提示，Edit都有日期了。
                    if(purpose == Purpose.ADD_TEMPERATURE){
                        dateField.showErrorTips(context.getString(R.string.alert_add_temperature_no_date_hint));
                        canDismiss = false;
                    }
                } else {
                    if(calendar!= null && calendar.after(Calendar.getInstance())){
                        dateField.showErrorTips(context.getString(R.string.alert_add_temperature_date_over_hint));
                        canDismiss = false;
                    }
                }
                // Each check runs regardless of the others, so both fields can show an error at
                // once. The message gives the range with the unit appended to each bound.
                if(!isRightValue()){
                    valueField.showErrorTips(String.format(getContext().getString(R.string.alert_add_temperature_error_hint), minLimit + unitString, maxLimit + unitString));
                    canDismiss = false;
                }

                // The dialog is dismissed before confirmListen runs. Nothing happens when
                // confirmListen is null, and the confirm statistics event is sent only when it
                // ran.
                if(canDismiss && confirmListen != null){
                    dialog.dismiss();
                    confirmListen.onClick(dialog, R.id.dialogConfirm);
                    if(purpose == Purpose.ADD_TEMPERATURE){
                        BelvatixStatistics.onEvent("PageAddTemperature_ButtonConfirm_Click");
                    } else {
                        BelvatixStatistics.onEvent("PageEditTemperature_ButtonConfirm_Click");
                    }
                }
                break;
            case R.id.dialogCancel:
                // Cancel dismisses unless disableDismissOnCancel is set. The cancel statistics
                // event is sent only when a cancel listener exists.
                if (!disableDismissOnCancel) {
                    dialog.dismiss();
                }
                if(cancelListen != null){
                    cancelListen.onClick(dialog, R.id.dialogCancel);
                    if(purpose == Purpose.ADD_TEMPERATURE){
                        BelvatixStatistics.onEvent("PageAddTemperature_ButtonCancel_Click");
                    } else {
                        BelvatixStatistics.onEvent("PageEditTemperature_ButtonCancel_Click");
                    }
                }
                break;
        }
    };

    private View.OnClickListener dateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The picked day is moved to its start, and the own-member reading for that day is
            // looked up. With no reading, the default hint stays. A manual reading that is not
            // deleted clears the field and shows its value in the hint. Any other reading only
            // clears the field.
            dateView.showOnDialog(dialogView, new BaseAlertCallback() {
                @Override
                public void doCallback(Object obj) {
                    if(obj instanceof Calendar){
                        Calendar c = (Calendar)obj;
                        calendar = c;
                        dateField.setText(TimeUtil.getDateShowYearMonthDay(c));
                        //判断日期是否已有体温
                        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(c.getTime().getTime()));
                        TemperatureModel bbt = getTemperatureByCalTime(UserBusinessManager.getInstance().
                                getUserModel().getSelfMemberId(),timestamp);
                        if(bbt == null){
                            valueField.setHintText(getContext().getString(R.string.alert_add_temperature_input_bbt_hint));
                        } else if(bbt.isManualInput() && !bbt.isDeleted()){
                            valueField.setText("");
                            valueField.setHintText(String.format(getContext().getString(R.string.alert_add_temperature_has_temperature_hint),
                                    ""+Utils.showTemperatureByUnit(getContext(),bbt.getTemperature(), 2)));
                        } else {
                            valueField.setText("");
                        }
                    }
                }
            });
        }
    };

    /**
     * Used by enableDate(false) to keep the date row clickable but inert.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

}

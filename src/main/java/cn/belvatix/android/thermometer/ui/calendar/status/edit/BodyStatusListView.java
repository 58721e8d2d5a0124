/*
 * Shows and edits one day's body-status records for the current family member. init finds or
 * builds every item view, gives each simple item its StatusType and registers all of them in
 * statusItemsByType. resetData then loads the records for a date, and refreshView clears every
 * item, fills them from that list, shows or hides the period-detail title and draws the cycle day.
 * Edits come from alert dialogs or detail sections through callbacks into updateBodyStatus, which
 * saves the value, updates the item and the cached list, and posts a record refresh when the date
 * is today; some callbacks also upload to the server. init must run before resetData, and
 * resetData must run before any edit, because newDate and bodyStatusList are only set there.
 */
package cn.belvatix.android.thermometer.ui.calendar.status.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.ui.calendar.IScrollContentView;
import cn.belvatix.android.thermometer.ui.calendar.ScrollContainerView;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusConfirmOvulationDetail;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusDetailBase;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusEmotionDetail;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusItemBase;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusItemInterface;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusMedicineDetail;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusPeriod;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusPeriodDetail;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusPhysicalDetail;
import cn.belvatix.android.thermometer.ui.calendar.status.StatusSportDetail;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusAlcohol;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusCM;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusSex;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusSleep;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusSpotting;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusWeight;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.event.OnEvent;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Controller for the day's body-status list. Every item, whether a simple view or a detail
 * section, is registered in statusItemsByType under its StatusType, so a type must be
 * registered there before data for it can be shown or updated.
 */
class BodyStatusListView implements View.OnClickListener, IScrollContentView {
    private View view;
    private Context context;

    private StatusPeriod statusPeriod;
    private StatusPeriodDetail statusPeriodDetail;
    private StatusItemBase statusCm;
    private StatusItemBase statusSpotting;
    private StatusItemBase statusSex;
    private StatusItemBase statusOvulationTestPaper;
    private StatusItemBase statusSleep;
    private StatusItemBase statusAlcohol;
    private StatusItemBase statusWeight;
    private StatusItemBase statusNote;

    private AlertStatusSex alertStatusSex;
    private AlertStatusCM alertStatusCM;
    private AlertStatusSleep alertStatusSleep;
    private AlertStatusAlcohol alertStatusAlcohol;
    private AlertStatusSpotting alertStatusSpotting;
    private AlertStatusWeight alertStatusWeight;
    /**
     * The day currently shown. resetData sets it, and every save, cycle-day lookup and today check
     * reads it.
     */
    private Date newDate;
    /**
     * Records loaded for newDate. updateBodyStatus patches the matching entry in place, so the
     * list keeps matching what was saved without a reload.
     */
    private List<BodyStatusModel> bodyStatusList;
    private Callback uploadCallback;
    /**
     * Type of the alert dialog opened last. The shared alert callbacks carry no type of their own,
     * so each show method must set this before opening its dialog, or the result is saved under
     * the wrong type.
     */
    private BodyStatus.StatusType currentType;
    private final Map<BodyStatus.StatusType, StatusItemInterface> statusItemsByType = new HashMap<>();

    @Override
    public void init(View view, Context context) {
        this.view = view;
        this.context = context;

        //init period
        statusPeriod = (StatusPeriod) view.findViewById(R.id.periodStartEnd);
        // Runs after a saved change that must reach the server. It posts a record refresh (today
        // only) and then uploads the body status through BodyStatusManager.
        uploadCallback = new Callback() {
            @Override
            public void doCallback(Boolean result, Object value) {
                showRecord();
                // Upload to server
                BodyStatusManager.getInstance().uploadBodyStatus(BodyStatusListView.this.context);
            }
        };
        // A period start or end change reloads the whole day first, so period-detail title
        // visibility and the cycle day are recomputed from storage. It then goes through the
        // normal upload path.
        Callback uploadCallbackRefreshPeriod = new Callback() {
            @Override
            public void doCallback(Boolean result, Object value) {
                resetData(newDate);
                uploadCallback.doCallback(result,value);
            }
        };
        statusPeriod.initView(uploadCallbackRefreshPeriod);
        statusPeriodDetail = new StatusPeriodDetail(context, view, R.id.periodDetail, R.id.periodDetailContent);
        // Period, emotion and sport details use detailCallback, which only saves locally.
        // Medicine, physical and confirm-ovulation details use uploadDetailCallback, which also
        // uploads.
        statusPeriodDetail.setCallback(detailCallback);
        statusItemsByType.put(statusPeriodDetail.getStatusType(), statusPeriodDetail);

        //init medicine detail
        StatusMedicineDetail statusMedicineDetail = new StatusMedicineDetail(context, view, R.id.medication, R.id.medicineDetailContent);
        statusMedicineDetail.setCallback(uploadDetailCallback);
        statusItemsByType.put(statusMedicineDetail.getStatusType(), statusMedicineDetail);

        //init physical detail
        StatusPhysicalDetail statusPhysicalDetail = new StatusPhysicalDetail(context, view, R.id.physical, R.id.physicalDetailContent);
        statusPhysicalDetail.setCallback(uploadDetailCallback);
        statusItemsByType.put(statusPhysicalDetail.getStatusType(), statusPhysicalDetail);

        //init emotion detail
        StatusEmotionDetail statusEmotionDetail = new StatusEmotionDetail(context, view, R.id.emotion, R.id.emotionContent);
        statusEmotionDetail.setCallback(detailCallback);
        statusItemsByType.put(statusEmotionDetail.getStatusType(), statusEmotionDetail);

        //init sport detail
        StatusSportDetail statusSportDetail = new StatusSportDetail(context, view, R.id.sport, R.id.sportContent);
        statusSportDetail.setCallback(detailCallback);
        statusItemsByType.put(statusSportDetail.getStatusType(), statusSportDetail);

        //init confirm ovulation detail
        StatusConfirmOvulationDetail statusConfirmOvulationDetail = new StatusConfirmOvulationDetail(context, view, R.id.ovulationConfirm, R.id.ovulationConfirmContent);
        statusConfirmOvulationDetail.setCallback(uploadDetailCallback);
        statusItemsByType.put(statusConfirmOvulationDetail.getStatusType(), statusConfirmOvulationDetail);

        //init cm
        statusCm = (StatusItemBase) view.findViewById(R.id.cm);
        statusCm.setOnClickListener(this);
        // The type is set on the view before it is read back as the map key, so this order must
        // stay.
        statusCm.setStatusType(BodyStatus.StatusType.MUCUS);
        statusItemsByType.put(statusCm.getStatusType(), statusCm);

        //init spotting
        statusSpotting = (StatusItemBase) view.findViewById(R.id.spotting);
        statusSpotting.setOnClickListener(this);
        statusSpotting.setStatusType(BodyStatus.StatusType.SPOTTING);
        statusItemsByType.put(statusSpotting.getStatusType(), statusSpotting);

        //init sex
        statusSex = (StatusItemBase) view.findViewById(R.id.sex);
        statusSex.setOnClickListener(this);
        statusSex.setStatusType(BodyStatus.StatusType.SEX);
        statusItemsByType.put(statusSex.getStatusType(), statusSex);

        //init ovulation test paper
        statusOvulationTestPaper = (StatusItemBase) view.findViewById(R.id.ovulationTestPaper);
        statusOvulationTestPaper.setOnClickListener(this);
        statusOvulationTestPaper.setStatusType(BodyStatus.StatusType.OVULATION_TEST);
        statusItemsByType.put(statusOvulationTestPaper.getStatusType(), statusOvulationTestPaper);

        //init sleep
        statusSleep = (StatusItemBase) view.findViewById(R.id.sleep);
        statusSleep.setOnClickListener(this);
        statusSleep.setStatusType(BodyStatus.StatusType.SLEEP);
        statusItemsByType.put(statusSleep.getStatusType(), statusSleep);

        //init alcohol
        statusAlcohol = (StatusItemBase) view.findViewById(R.id.alcohol);
        statusAlcohol.setOnClickListener(this);
        statusAlcohol.setStatusType(BodyStatus.StatusType.ALCOHOL);
        statusItemsByType.put(statusAlcohol.getStatusType(), statusAlcohol);

        //init weight
        statusWeight = (StatusItemBase) view.findViewById(R.id.weight);
        statusWeight.setOnClickListener(this);
        statusWeight.setStatusType(BodyStatus.StatusType.WEIGHT);
        statusItemsByType.put(statusWeight.getStatusType(), statusWeight);

        //init note
        statusNote = (StatusItemBase) view.findViewById(R.id.note);
        statusNote.setOnClickListener(this);
        statusNote.setStatusType(BodyStatus.StatusType.DAILY_NOTES);
        statusItemsByType.put(statusNote.getStatusType(), statusNote);


        // Each dialog is bound to the item whose detail it edits. Sex, mucus, sleep, alcohol,
        // spotting and weight have dialogs; note and test paper open screens instead.
        alertStatusSex = new AlertStatusSex(context, statusSex);
        alertStatusCM = new AlertStatusCM(context, statusCm);
        alertStatusSleep = new AlertStatusSleep(context, statusSleep);
        alertStatusAlcohol = new AlertStatusAlcohol(context, statusAlcohol);
        alertStatusSpotting = new AlertStatusSpotting(context, statusSpotting);
        alertStatusWeight = new AlertStatusWeight(context, statusWeight);
    }

    @Override
    public void setOnActionListen(ScrollContainerView.ActionListen actionListen) {

    }


    @Override
    public void refresh() {

    }

    @Override
    public void resetData(Date newDate) {
        // The load and the redraw always follow the date change, so the items never show a date
        // other than newDate.
        this.newDate = newDate;
        this.bodyStatusList = BodyStatusManager.getInstance().getAllBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), newDate);
        refreshView();
        // This is set again on every reset. Confirming the mucus dialog passes its result to
        // setTaskChecked.
        alertStatusCM.setConfirmCallback(new Callback() {
            @Override
            public void doCallback(Boolean result, Object value) {
                setTaskChecked(result);
            }
        });
    }

    /**
     * Marks the mucus task, but only when the shown day is today. Both sides are reduced to the
     * start of their day before comparing, so any time on the same day matches. It uses the self
     * member id and then posts a TASKS refresh.
     */
    private void setTaskChecked(boolean isChecked) {
        //check date must today
        Calendar c = Calendar.getInstance();
        long currentDateInMillis = TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis());
        int currentDate = TimeUtil.getTimestamp(currentDateInMillis);
        if (currentDate == TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(newDate.getTime()))) {
            BodyStatusManager.getInstance().setChecked(UserBusinessManager
                    .getInstance().getUserModel().getSelfMemberId(), Task.TaskType.SPECIFIC_TASK, BodyStatus.StatusType.MUCUS, isChecked);
            //post refresh
            LollypopEventBus.post(new LollypopEvent<>(RefreshCode.TASKS));
        }
    }

    private void refreshView() {

        // Clears every registered item first, so a type with no record on the new date does not
        // keep the previous day's value.
        for (BodyStatus.StatusType statusType : statusItemsByType.keySet()) {
            statusItemsByType.get(statusType).clean();
        }

        statusPeriod.refresh(newDate);

        if (null != bodyStatusList) {
            for (BodyStatusModel bodyStatus : bodyStatusList) {
                // The stored int type is mapped back to the enum and used to find the item
                // registered in init.
                BodyStatus.StatusType statusType = BodyStatus.StatusType.fromValue(bodyStatus.getType());
                statusItemsByType.get(statusType).setDetail(bodyStatus.getDetail());
            }
        }

        // The period-detail title is shown only on a menstruation day for this member and is
        // hidden otherwise.
        if (BodyStatusManager.getInstance().isMenstruationDay(newDate, UserBusinessManager.getInstance().getFamilyMemberId())) {
            statusPeriodDetail.setTitleVisible(View.VISIBLE);
        } else {
            statusPeriodDetail.setTitleVisible(View.GONE);
        }

        // The cycle day is drawn last, after the items are filled.
        showCD();
    }

    /**
     * Saves a detail section's change locally without uploading.
     */
    private StatusDetailBase.BaseStatusDetailCallback detailCallback = new StatusDetailBase.BaseStatusDetailCallback() {
        @Override
        public void doCallback(BodyStatus.StatusType statusType, String detail) {
            updateBodyStatus(detail, statusType);
        }
    };

    /**
     * Saves a detail section's change and then runs uploadCallback, which posts a record refresh
     * and uploads.
     */
    private StatusDetailBase.BaseStatusDetailCallback uploadDetailCallback = new StatusDetailBase.BaseStatusDetailCallback() {
        @Override
        public void doCallback(BodyStatus.StatusType statusType, String detail) {
            updateBodyStatus(detail, statusType);
            uploadCallback.doCallback(true, detail);
        }
    };

    private void showCm() {
        currentType = statusCm.getStatusType();
        // Mucus is the only alert that uses uploadAlertCallback, so its edits upload at once.
        // Spotting, weight, sex, sleep and alcohol only save locally.
        alertStatusCM.showByBodyStatus(statusCm.getDetail(), uploadAlertCallback);
    }

    private void showSpotting() {
        currentType = statusSpotting.getStatusType();
        alertStatusSpotting.showByBodyStatus(statusSpotting.getDetail(), baseAlertCallback);
    }

    private void showWeight() {
        currentType = statusWeight.getStatusType();
        alertStatusWeight.showByBodyStatus(statusWeight.getDetail(), baseAlertCallback);
    }

    private void showSex() {
        currentType = statusSex.getStatusType();
        alertStatusSex.showByBodyStatus(statusSex.getDetail(), baseAlertCallback);
    }

    /**
     * Opens the test summary screen instead of a dialog. It passes the day-start timestamp of
     * newDate as START_DATE so that screen starts at the shown day.
     */
    private void showTestPaper() {

        currentType = statusOvulationTestPaper.getStatusType();
        Intent intent = new Intent(context, OvulationTestSummaryActivity.class);
        int currentDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(newDate.getTime()));
        intent.putExtra("START_DATE", currentDate);
        context.startActivity(intent);
    }

    private void showSleep() {
        currentType = statusSleep.getStatusType();
        alertStatusSleep.showByBodyStatus(statusSleep.getDetail(), baseAlertCallback);
    }

    private void showAlcohol() {
        currentType = statusAlcohol.getStatusType();
        alertStatusAlcohol.showByBodyStatus(statusAlcohol.getDetail(), baseAlertCallback);
    }

    /**
     * Used for alerts that save without uploading. A null result saves nothing; otherwise the
     * result's toString is stored as the detail under currentType.
     */
    private BaseAlertCallback baseAlertCallback = new BaseAlertCallback() {
        @Override
        public void doCallback(Object result) {
            if (result != null) {
                updateBodyStatus(result.toString(), currentType);
            }
        }
    };

    /**
     * Same as baseAlertCallback, but it also triggers the upload with the same string.
     */
    private BaseAlertCallback uploadAlertCallback = new BaseAlertCallback() {
        @Override
        public void doCallback(Object result) {
            if (result != null) {
                updateBodyStatus(result.toString(), currentType);
                uploadCallback.doCallback(true, result.toString());
            }
        }
    };

    /**
     * Steps run in this order: persist through BodyStatusManager for the family member and
     * newDate, update the item's view, patch the cached list, then post a record refresh if the
     * day is today.
     */
    void updateBodyStatus(String detail, BodyStatus.StatusType statusType) {
        BodyStatusManager.getInstance().updateBodyStatus(UserBusinessManager.getInstance()
                        .getFamilyMemberId(), newDate,
                statusType, detail, true);
        statusItemsByType.get(statusType).setDetail(detail);
        //reset bodystatus list for display home
        for (BodyStatusModel bs : bodyStatusList) {
            if (bs.getType() == statusType.getValue()) {
                bs.setDetail(detail);
                break;
            }
        }

        showRecord();
    }

    @Override
    public void onClick(View v) {

        // Each branch logs an analytics event for the tapped item, then opens its editor. Period
        // and detail sections are not handled here, since they register their own callbacks.
        switch (v.getId()) {
            case R.id.note:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_note"));
                Intent intent = new Intent(context, NoteActivity.class);
                intent.putExtra("detail", statusNote.getDetail());
                // The note screen is started for a result only when context is an Activity;
                // otherwise the tap opens nothing. The result returns to that Activity's
                // onActivityResult with NoteActivity.REQUEST.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, NoteActivity.REQUEST);
                }
                break;

            case R.id.spotting:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_spotting"));
                showSpotting();
                break;

            case R.id.cm:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_cervical_mucus"));
                showCm();
                break;

            case R.id.sex:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_sex"));
                showSex();
                break;

            case R.id.ovulationTestPaper:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_ovulationTestPaper"));
                showTestPaper();
                break;

            case R.id.sleep:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_sleep"));
                showSleep();
                break;

            case R.id.weight:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_weight"));
                showWeight();
                break;

            case R.id.alcohol:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_alcohol"));
                showAlcohol();
                break;

            default:
                break;
        }
    }


    /**
     * Display CD in body status list.
     */
    private void showCD() {
        // Shows newDate in the default locale's day-month-year format. The cycle day is formatted
        // into the cd_content string, for example 12 gives that text with 12 in it. A cycle day of
        // 0 is replaced by the no_cd text.
        TextView cdTime = (TextView) view.findViewById(R.id.cd_display_time);
        String date = TimeUtil.showDayMonthYearFormat(newDate, Locale.getDefault());
        cdTime.setText(date);

        int cdDay = BodyStatusManager.getInstance().getCdDay(newDate, UserBusinessManager.getInstance().getFamilyMemberId());
        String content = context.getResources().getString(R.string.cd_content);
        content = String.format(content, cdDay);
        if (cdDay == 0) {
            content = context.getResources().getString(R.string.no_cd);
        }
        TextView cdContent = (TextView) view.findViewById(R.id.cd_display_content);
        cdContent.setText(content);
    }

    private void showRecord() {
        // Posts RECORD only when newDate falls on today's date. Both sides are taken at day start,
        // so viewing yesterday posts nothing.
        long today = TimeUtil.getDateBeginTimeInMillis(Calendar.getInstance().getTimeInMillis());
        long current = TimeUtil.getDateBeginTimeInMillis(newDate.getTime());
        if(today == current) {
            LollypopEventBus.post(new LollypopEvent<>(RefreshCode.RECORD));
        }
    }

    /**
     * Reacts only to CD_DAY by redrawing the cycle day for newDate. All other events are ignored.
     */
    private final OnEvent onEvent = new OnEvent() {
        @Override
        public void onReceived(LollypopEvent event) {
            if (event.getEvent() == RefreshCode.CD_DAY) {
                showCD();
            }
        }
    };

    /**
     * Must be balanced by unRegister, so the bus stops delivering events to this list when it is
     * no longer shown.
     */
    public void register() {
        LollypopEventBus.register(onEvent);
    }

    void unRegister() {
        LollypopEventBus.unregister(onEvent);
    }
}

/*
 * Shows one measurement-screen task as a row with an icon, text and a checked or unchecked mark,
 * and keeps the row, the stored TaskModel and a journal entry in step. setData fills the row from
 * a model. For ovulation-test and mucus tasks it then takes the done state from today's
 * body-status record rather than the stored flag. Plain tasks toggle on a tap, mucus taps open a
 * dialog that answers through baseAlertCallback, and ovulation-test taps open a summary screen.
 * Every change of state passes through doClick.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.ui.calendar.ovulationtest.OvulationTestSummaryActivity;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusCM;
import cn.belvatix.android.thermometer.ui.widget.AlertStatusTestPaper;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.Journal;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.CervicalMucus;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;

import java.util.Date;

public class TaskItem extends LinearLayout implements View.OnClickListener
{
    
    private TaskNetworkImageView networkImageView;
    
    private TextView content;
    
    private ImageView checkedImage;
    
    private ImageView notCheckedImage;
    
    /**
     * Mirrors the done state shown on screen. It is set before each doClick call, so a later plain
     * tap toggles from the current value.
     */
    private boolean checked;
    
    private TaskModel taskModel;
    
    private AlertStatusCM alertStatusCM;
    
    /**
     * Receives the record picked in the mucus dialog and derives the done state from it. It then
     * stores the record as today's body status for the current family member and posts RECORD and
     * REPORT_VIEW refresh events. It reads taskModel, so setData must already have run.
     */
    private final BaseAlertCallback baseAlertCallback = new BaseAlertCallback()
    {
        @Override
        public void doCallback(Object result)
        {
            // A null result, such as a dismissed dialog, leaves the task and the stored body
            // status unchanged.
            if (result == null)
            {
                return;
            }
            String detail = result.toString();
            switch (taskModel.getBodyStatusType())
            {
                case OVULATION_TEST:
                    // The raw detail first goes through getActualOvulationTestResult, and this
                    // converted string is the one parsed here and saved below.
                    detail = BodyStatusManager.getInstance().getActualOvulationTestResult(detail);
                    OvulationTestResult ovulationTestResult  = GsonUtil.getGson().fromJson(detail, OvulationTestResult.class);
                    // A result type of 0 counts as no test taken, so the task is unchecked; any
                    // other value checks it.
                    if (ovulationTestResult.getResultType() == 0)
                    {
                        checked = false;
                        doClick(false);
                    }
                    else
                    {
                        checked = true;
                        doClick(true);
                    }
                    
                    break;
                case MUCUS:
                    CervicalMucus cervicalMucus = GsonUtil.getGson().fromJson(detail, CervicalMucus.class);
                    // Only an entry with both texture and volume at 0 counts as empty. A value in
                    // either field, for example texture 0 and volume 2, marks the task done.
                    if (cervicalMucus.getTexture() == 0 && cervicalMucus.getVolume() == 0)
                    {
                        checked = false;
                        doClick(false);
                    }
                    else
                    {
                        checked = true;
                        doClick(true);
                    }
                    
                    break;
                
                default:
                    break;
            }
            // new Date() means the record is always written for the day of the tap.
            BodyStatusManager.getInstance()
                .updateBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(),
                    new Date(),
                    taskModel.getBodyStatusType(),
                    detail,
                    true);
            LollypopEventBus.post(new LollypopEvent<>(RefreshCode.RECORD));
            LollypopEventBus.post(new LollypopEvent<>(RefreshCode.REPORT_VIEW));
        }
    };
    
    public TaskItem(Context context)
    {
        super(context);
        init();
    }
    
    public TaskItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public TaskItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Inflates the row layout into this view. Both marks and the whole container share one click
     * handler, so a tap anywhere on the row acts the same. The checked mark starts hidden until
     * setData picks the state.
     */
    private void init()
    {
        inflate(getContext(), R.layout.module_task_item, this);
        networkImageView = (TaskNetworkImageView)findViewById(R.id.icon);
        content = (TextView)findViewById(R.id.content);
        checkedImage = (ImageView)findViewById(R.id.checked);
        checkedImage.setOnClickListener(this);
        checkedImage.setVisibility(View.GONE);
        notCheckedImage = (ImageView)findViewById(R.id.not_checked);
        notCheckedImage.setOnClickListener(this);
        ViewGroup container = (ViewGroup)findViewById(R.id.container);
        container.setOnClickListener(this);

        AlertStatusTestPaper alertStatusTestPaper = new AlertStatusTestPaper(getContext());
        alertStatusTestPaper.init();
        alertStatusCM = new AlertStatusCM(getContext(), null);
    }
    
    /**
     * Call this before the row can be clicked, because onClick, doClick and the dialog callback
     * all read taskModel.
     */
    public void setData(TaskModel taskModel)
    {
        checked = taskModel.isDone();
        if (checked)
        {
            done();
        }
        else
        {
            notDone();
        }
        // The image view needs the model before the load starts, because its setImageBitmap reads
        // isDone to choose the icon alpha.
        networkImageView.setTaskModel(taskModel);
        BelvatixImageUtils.load(getContext(), taskModel.getIconUri(), networkImageView);
        content.setText(taskModel.getContent());
        this.taskModel = taskModel;
        // For these two types the stored flag is only a first guess. initTask replaces it from
        // today's record, and through doClick it saves the model and writes a journal entry each
        // time the row is filled.
        if (taskModel.getBodyStatusType() == BodyStatus.StatusType.OVULATION_TEST || taskModel.getBodyStatusType() == BodyStatus.StatusType.MUCUS)
        {
            initTask(taskModel.getBodyStatusType());
        }
    }
    
    /**
     * Taps that come too soon after the last one are ignored. Tasks with no body-status type, or
     * with UNKNOWN, toggle in place. Ovulation-test and mucus tasks go to their own screens, and
     * other types do nothing.
     */
    @Override
    public void onClick(View v)
    {
        if (CommonUtil.isFastDoubleClick())
        {
            return;
        }
        if (taskModel.getBodyStatusType() == null || taskModel.getBodyStatusType().equals(BodyStatus.StatusType.UNKNOWN))
        {
            BelvatixStatistics.onEvent("PageMeasure_ButtonFinishTask_Click");
            checked = !checked;
            doClick(checked);
        }
        else
        {
            switch (taskModel.getBodyStatusType())
            {
                case OVULATION_TEST:
                    showOvulationTest();
                    break;
                
                case MUCUS:
                    showMucus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads today's body status of the given type for the current family member. A missing record
     * or an empty detail means not done.
     */
    private void initTask(BodyStatus.StatusType statusType)
    {
        BodyStatusModel bodyStatus = BodyStatusManager.getInstance().getBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), new Date(), statusType);
        String detail = null;
        if (bodyStatus != null)
        {
            detail = bodyStatus.getDetail();
        }
        if (TextUtils.isEmpty(detail))
        {
            checked = false;
            doClick(false);
        }
        else
        {
            switch (statusType)
            {
                case OVULATION_TEST:
                    detail = BodyStatusManager.getInstance().getActualOvulationTestResult(detail);
                    OvulationTestResult ovulationTestResult = GsonUtil.getGson().fromJson(detail, OvulationTestResult.class);
                    // A detail that parses to null counts as not done and ends the method early.
                    if (ovulationTestResult == null)
                    {
                        checked = false;
                        doClick(false);
                        return;
                    }
                    if (ovulationTestResult.getResultType() > OvulationTestResult.ResultType.UNKNOWN.getValue())
                    {
                        checked = true;
                        doClick(true);

                    }
                    else
                    {
                        checked = false;
                        doClick(false);
                    }
                    break;

                case MUCUS:
                    CervicalMucus cervicalMucus = GsonUtil.getGson().fromJson(detail, CervicalMucus.class);
                    // A null mucus record, or a texture not above UNKNOWN, keeps the state that
                    // setData took from isDone, and nothing is saved.
                    if (cervicalMucus == null)
                    {
                     return;
                    }
                    if (cervicalMucus.getTexture() > CervicalMucus.Texture.UNKNOWN.getValue())
                    {
                        checked = true;
                        doClick(true);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Passes today's stored mucus detail, or null if there is none, so the dialog opens on the
     * current record.
     */
    private void showMucus()
    {
        BodyStatusModel bodyStatus = BodyStatusManager.getInstance().getBodyStatus(UserBusinessManager.getInstance().getFamilyMemberId(), new Date(), BodyStatus.StatusType.MUCUS);
        String detail = null;
        if (bodyStatus != null)
        {
            detail = bodyStatus.getDetail();
        }
        alertStatusCM.showByBodyStatus(detail, baseAlertCallback);
    }
    
    private void showOvulationTest()
    {
        Intent intent = new Intent(getContext(), OvulationTestSummaryActivity.class);
        
        // The extra holds the timestamp of the start of today, so the summary opens at the current
        // day.
        int currentDate = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        intent.putExtra("START_DATE", currentDate);
        getContext().startActivity(intent);
    }

    /**
     * The model is updated and saved first, then the row redraws, then a journal entry records the
     * change. The parameter hides the field, so callers set the checked field themselves.
     */
    private void doClick(boolean checked)
    {
        taskModel.setDone(checked);
        taskModel.save();
        if (checked)
        {
            done();
        }
        else
        {
            notDone();
        }
        journal(checked);
        content.invalidate();
    }

    private void done()
    {
        content.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_87));
        checkedImage.setVisibility(View.VISIBLE);
        notCheckedImage.setVisibility(View.GONE);
        networkImageView.turnAlphaIsDone();
    }

    private void notDone()
    {
        content.setTextColor(CommonUtil.getColor(getContext(), R.color.black_transparent_53));
        // setFlags replaces the whole flag set with anti-aliasing alone, so any other text flag,
        // such as strike-through, is cleared.
        content.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        checkedImage.setVisibility(View.GONE);
        notCheckedImage.setVisibility(View.VISIBLE);
        networkImageView.turnAlphaUnDone();
    }
    
    /**
     * Files a TASK_CHECK or TASK_UNCHECK entry keyed by the task id. It goes under the user's own
     * member id, while body-status reads and writes in this class use the current family member
     * id.
     */
    private void journal(boolean done)
    {
        Journal journal = new Journal();
        if (done)
        {
            journal.setAction(Journal.Action.TASK_CHECK);
        }
        else
        {
            journal.setAction(Journal.Action.TASK_UNCHECK);
        }
        journal.setResourceId(taskModel.getTaskId());
        BodyStatusManager.getInstance()
            .putJournal(getContext(),
            UserBusinessManager.getInstance().getUserId(),
            UserBusinessManager.getInstance().getUserModel().getSelfMemberId(),
            journal);
    }
}

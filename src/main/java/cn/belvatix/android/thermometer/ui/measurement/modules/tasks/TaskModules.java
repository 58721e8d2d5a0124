/*
 * Runs the task section of the measurement screen. It shows each visible task as a TaskItem and
 * offers an add button that opens TaskListActivity. refresh rebuilds the section from the stored
 * common and specific tasks of the current family member. It shows a placeholder when none of them
 * is visible.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.tasks;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.android.thermometer.ui.measurement.modules.BaseModules;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.Task;

import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TaskModules extends BaseModules implements View.OnClickListener
{

    private ViewGroup taskContainer;

    private ViewGroup noTaskContainer;
    
    public TaskModules(MeasurementFragment measurementFragment, View view)
    {
        super(measurementFragment, view);
        View taskAdd = view.findViewById(R.id.taskAdd);
        taskAdd.setOnClickListener(this);
        final View taskAddIcon = view.findViewById(R.id.taskAddIcon);

        taskContainer = (ViewGroup)view.findViewById(R.id.taskContainer);
        noTaskContainer = (ViewGroup)view.findViewById(R.id.noTaskContainer);

        // Dim the add icon while the button is pressed
        taskAdd.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    taskAddIcon.setAlpha(0.5f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    taskAddIcon.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the icon dims.
                return false;
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        // A tap that comes too soon after the last one is dropped, so a double tap opens the task
        // list only once.
        if (CommonUtil.isFastDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.taskAdd:
                AnalyticsModule.onEvent(context, new AnalyticsEvent("button_measurement_module_add_task"));
                BelvatixStatistics.onEvent("PageMeasure_ButtonAddTask_Click");
                Intent intent = new Intent(context, TaskListActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Removes every existing row first, so repeated calls never pile up duplicate rows.
     */
    public void refresh()
    {
        taskContainer.removeAllViews();
        List<TaskModel> commonList = BodyStatusManager.getInstance().getTasks(UserBusinessManager.getInstance().getFamilyMemberId(), Task.TaskType.COMMON_TASK);
        List<TaskModel> specificList = BodyStatusManager.getInstance().getTasks(UserBusinessManager.getInstance().getFamilyMemberId(), Task.TaskType.SPECIFIC_TASK);
        // Common tasks come first and specific tasks after, each group in the order the manager
        // returns. A null list is skipped.
        List<TaskModel> allList = new ArrayList<>();
        if (commonList != null)
        {
            allList.addAll(commonList);
        }
        if (specificList != null)
        {
            allList.addAll(specificList);
        }
        boolean hasTask = false;
        for (TaskModel taskModel : allList)
        {
            // Only tasks with the show flag set get a row. For example, three common tasks with
            // one shown and a null specific list give one row and hide the placeholder.
            if (taskModel.isShowFlag())
            {
                TaskItem taskItem = new TaskItem(context);
                taskItem.setData(taskModel);
                taskContainer.addView(taskItem);
                hasTask = true;
            }
        }
        if (!hasTask)
        {
            noTaskContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            noTaskContainer.setVisibility(View.GONE);
        }
        Logger.d("refresh taskModules");
    }
}

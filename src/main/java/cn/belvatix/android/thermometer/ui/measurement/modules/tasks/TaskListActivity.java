/*
 * Lists the user's common tasks and lets each row switch whether that task shows on the
 * measurement screen. onCreate loads the tasks. onItemClick flips a task's show flag, saves it and
 * posts a TASKS refresh so that views showing tasks can rebuild.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.Task;

import com.basic.activity.BaseActivity;
import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    
    private List<TaskModel> taskList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        // With no user model the screen keeps its bare layout, with no list, adapter or action
        // bar.
        if (UserBusinessManager.getInstance().getUserModel() != null)
        {
            // This must run before the adapter is built, because initTasks replaces the taskList
            // reference that the adapter receives.
            initTasks();
            TaskAdapter taskAdapter = new TaskAdapter(this, R.layout.task_item, taskList);
            ListView listView = (ListView)findViewById(R.id.task_list);
            listView.setAdapter(taskAdapter);
            listView.setOnItemClickListener(this);
            this.addDefaultActionBar();
            this.setDefaultActionBarTitle(getString(R.string.task_list));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BelvatixStatistics.onPage("PageTaskList", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TaskModel task = taskList.get(position);
        // The switch is set opposite to the current flag before the flag flips, so the switch and
        // the model agree. A row without the switch still has its flag toggled and saved.
        Switch taskSwitch = (Switch)view.findViewById(R.id.task_right_icon);
        if (taskSwitch != null)
        {
            if (task.isShowFlag())
            {
                taskSwitch.setChecked(false);
                BelvatixStatistics.onEvent("PageTaskList_SwitchTask_Off");
            }
            else
            {
                taskSwitch.setChecked(true);
                BelvatixStatistics.onEvent("PageTaskList_SwitchTask_On");
            }
        }
        task.setShowFlag(!task.isShowFlag());
        Logger.d(task.getContent() + " show flag is " + task.isShowFlag());
        task.save();
        LollypopEventBus.post(new LollypopEvent<>(RefreshCode.TASKS));
    }

    private void initTasks()
    {
        // Tasks are loaded for the user's own member id, not the current family member id used on
        // the measurement screen.
        taskList = BodyStatusManager.getInstance().getTasks(UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), Task.TaskType.COMMON_TASK);
    }
}

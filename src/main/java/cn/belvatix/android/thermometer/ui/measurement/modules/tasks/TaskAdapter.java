/*
 * Fills each row from its TaskModel: the content text, and a switch checked by the task's show
 * flag.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.TaskModel;

import java.util.List;

/**
 * One row per common task: its text and a switch that is on while the task is shown on the
 * measurement page. The switch only shows the flag; TaskListActivity flips it on a row tap.
 */
public class TaskAdapter extends ArrayAdapter<TaskModel> {

    /**
     * Kept because getView inflates rows itself.
     */
    private final int resourceId;

    public TaskAdapter(Context context, int resource, List<TaskModel> tasks) {
        super(context, resource, tasks);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The switch state is set on every call, so a recycled row never keeps the state of the
        // task it showed before.
        TaskModel task = getItem(position);
        View view = convertView;
        if (view == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params; the list adds the row itself.
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        ((TextView) view.findViewById(R.id.task_content)).setText(task.getContent());
        ((Switch) view.findViewById(R.id.task_right_icon)).setChecked(task.isShowFlag());
        return view;
    }
}

/*
 * Keeps two static caches of task rows, one for COMMON_TASK and one for SPECIFIC_TASK, each tagged
 * with the member it was loaded for. getTasks queries the table only when that cache is empty or
 * belongs to a different member. updateTasks reads the cached rows first, builds new models from
 * server tasks while carrying over showFlag and completion by taskId, then replaces the rows for
 * that member and type in a transaction. refreshTask then drops and reloads the cache so it
 * matches the table.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import cn.belvatix.be.model.Task;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.basic.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches tasks statically per type for the most recently requested user of that type.
 */
class TaskModelDao {

    /**
     * Null until first use; the memberId fields start at 0, and the null check forces the first
     * query for any member.
     */
    private static List<TaskModel> commonList;
    private static List<TaskModel> specificList;
    private static int commonMemberId;
    private static int specificMemberId;

    /**
     * A type that matches neither case returns null. Switching members for a type replaces that
     * type's cache, so only the last member requested per type stays cached.
     */
    static List<TaskModel> getTasks(int memberId,Task.TaskType type) {
        List<TaskModel> ret = null;
        switch (type) {
            case COMMON_TASK:
                if (commonList == null || commonMemberId != memberId) {
                    commonList = getTaskList(memberId,type);
                    commonMemberId = memberId;
                }
                ret = commonList;
                break;
            case SPECIFIC_TASK:
                if (specificList == null || specificMemberId != memberId) {
                    specificList = getTaskList(memberId,type);
                    specificMemberId = memberId;
                }
                ret = specificList;
                break;
        }
        return ret;
    }

    private static List<TaskModel> getTaskList(int memberId,Task.TaskType type){
        return new Select().from(TaskModel.class).where("memberId = ? and type = ?",memberId,type).execute();
    }

    /**
     * Drops the cache for the given type, then reloads it through getTasks for the given member.
     */
    private static void refreshTask(int memberId,Task.TaskType type){
        switch (type) {
            case COMMON_TASK:
                commonList = null;
                break;
            case SPECIFIC_TASK:
                specificList = null;
                break;
        }
        getTasks(memberId,type);
    }

    /**
     * Null tasks leave storage and caches untouched; an empty list deletes all of this member's
     * tasks of this type.
     */
    static void updateTasks(List<Task> tasks,int memberId,Task.TaskType type){
        if (tasks != null) {
            // Read before the delete below, since the old rows supply the state carried over to
            // the new models.
            List<TaskModel> taskModels = getTasks(memberId, type);

            List<TaskModel> newTaskModels = new ArrayList<>();
            for (Task task : tasks) {
                String json = GsonUtil.getGson().toJson(task);
                TaskModel taskModel = GsonUtil.getGson().fromJson(json, TaskModel.class);
                taskModel.setTaskId(task.getId());
                taskModel.setMemberId(memberId);

                if (taskModels != null) {
                    for (TaskModel oldTask : taskModels) {
                        if (oldTask.getTaskId() == taskModel.getTaskId()) {
                            taskModel.setShowFlag(oldTask.isShowFlag());
                            // Only the resulting done state is copied, not doneFlag itself: an old
                            // row done through doneFlag gives the new row a timestamp for today,
                            // so it reads as done only until the day changes.
                            taskModel.setDone(oldTask.isDone());
                            break;
                        }
                    }
                }
                newTaskModels.add(taskModel);
            }
            // The delete runs inside the transaction, so a failed save keeps this user and type's
            // old tasks.
            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(TaskModel.class).where("memberId = ? and type = ?",memberId,type).execute();
                for (TaskModel taskModel : newTaskModels) {
                    // Every SPECIFIC_TASK row is saved as shown, overriding any showFlag carried
                    // from the old row.
                    if (type.equals(Task.TaskType.SPECIFIC_TASK)){
                        taskModel.setShowFlag(true);
                    }
                    taskModel.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            // Runs only after the transaction finishes without an exception, so the reloaded cache
            // reflects the committed rows.
            refreshTask(memberId,type);
        }
    }

}

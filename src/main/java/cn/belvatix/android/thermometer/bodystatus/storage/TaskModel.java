/*
 * Stores one task per row for a member, holding its server content plus local display and
 * completion state. TaskModelDao creates instances by copying a server Task through Gson, then
 * sets taskId and memberId and carries showFlag and completion over from the old row with the same
 * taskId. Completion has two sources: doneFlag, which holds on any day, and timestamp, which marks
 * the day the task was completed. isDone is true when either applies, so a task completed through
 * setDone(true) reads as not done once the date moves past that day.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import cn.belvatix.be.model.Language;
import cn.belvatix.be.model.PeriodStageType;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.UserType;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.basic.util.TimeUtil;

import java.util.Calendar;

@Table(name = "TaskModel")
public class TaskModel extends Model {


    @Column(name = "memberId")
    private int memberId;

    @Column(name = "taskId")
    private int taskId;

    @Column(name = "type")
    private Task.TaskType type;

    @Column(name = "iconUri")
    private String iconUri;

    @Column(name = "content")
    private String content;
    /**
     * Start-of-day timestamp of the day the task was completed, or 0 after setDone(false).
     */
    @Column(name = "timestamp")
    private int timestamp;

    /**
     * 语言
     */

    @Column(name = "language")
    private Language language;

    /**
     * 用户类型
     */

    @Column(name = "userType")
    private UserType userType;

    @Column(name = "stageType")
    private PeriodStageType stageType;

    /**
     * 身体状态类型
     */
    @Column(name = "bodyStatusType")
    private BodyStatus.StatusType bodyStatusType;


    /**
     * Carried from the previous row during updates and forced to true for SPECIFIC_TASK rows.
     */
    @Column(name = "showFlag")
    private boolean showFlag;


    /**
     * When true, isDone is true regardless of date; only setDone(false) clears it here, and
     * setDone(true) leaves it unchanged.
     */
    @Column(name = "doneFlag")
    private boolean doneFlag;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public Task.TaskType getType() {
        return type;
    }

    public void setType(Task.TaskType type) {
        this.type = type;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public PeriodStageType getStageType() {
        return stageType;
    }

    public void setStageType(PeriodStageType stageType) {
        this.stageType = stageType;
    }

    public BodyStatus.StatusType getBodyStatusType() {
        return bodyStatusType;
    }

    public void setBodyStatusType(BodyStatus.StatusType bodyStatusType) {
        this.bodyStatusType = bodyStatusType;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public boolean isDoneFlag() {
        return doneFlag;
    }

    public void setDoneFlag(boolean doneFlag) {
        this.doneFlag = doneFlag;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Done stores the start of the current day as computed by TimeUtil, not the moment of the
     * call, so any call during one day stores the same value. Not done clears both the flag and
     * the timestamp. Changes are only in memory until save() runs.
     */
    public void setDone(boolean done){
        if (done) {
            Calendar c = Calendar.getInstance();
            long time_in_millis = c.getTimeInMillis();
            timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(time_in_millis));
        } else {
            doneFlag = false;
            timestamp = 0;
        }
    }

    /**
     * Compares the stored day with the start of the current day. For example, a task completed on
     * one day stores that day's start; on the next day the values differ and the result is false
     * unless doneFlag is set.
     */
    public boolean isDone(){
        Calendar c = Calendar.getInstance();
        long time_in_millis = TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis());
        int currentDate = TimeUtil.getTimestamp(time_in_millis);
        return timestamp == currentDate || isDoneFlag();
    }


}

/*
 * A read-only task in which only id is exposed. The other fields travel through the JSON copy, so
 * renaming any field breaks that copy.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.model.bodystatus.BodyStatus;

/**
 * A health task. The app copies it into its TaskModel by a JSON round trip, so the field names
 * are those of TaskModel.
 */
public class Task {

    private int id;
    private TaskType type;
    private String iconUri;
    private String content;
    private int timestamp;
    private Language language;
    private UserType userType;
    private PeriodStageType stageType;
    /**
     * Holds a constant of the BodyStatus.StatusType enum.
     */
    private BodyStatus.StatusType bodyStatusType;

    public int getId() {
        return id;
    }

    public enum TaskType {
        /**
         * COMMON_TASK is 1 and SPECIFIC_TASK is 2, as returned by getValue.
         */
        COMMON_TASK(1),
        SPECIFIC_TASK(2);

        private final int value;

        TaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

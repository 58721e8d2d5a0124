/*
 * A write-only record. Setters fill the action, notes, resource and family member ids, timestamp
 * and userId, and nothing is read back through this class.
 */
package cn.belvatix.be.model;

/**
 * A user action logged to the server.
 */
public class Journal {

    private Action action;
    private String notes;
    private int resourceId;
    private int familyMemberId;
    private int timestamp;
    private int userId;

    public void setAction(Action action) {
        this.action = action;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Sent by constant name.
     */
    public enum Action {
        /**
         * Since the constant name is what goes out, renaming a constant changes the value sent;
         * reordering the constants does not.
         */
        APP_UPGRADE,
        TIP_LIKE,
        TASK_CHECK,
        TASK_UNCHECK,
        BLUETOOTH_RECONNECT
    }
}

/*
 * Holds one point award: who earned it, the resource acted on, the action type, language, time,
 * points and title. Every field can be read and set.
 */
package cn.belvatix.be.model.point;

/**
 * Points earned by one action; type is a Type value.
 */
public class PointTransactionInfo {

    private int userId;
    private int resourceId;
    /**
     * A raw int matching a Type value. Unlike BodyStatus.StatusType, Type has no fromValue, so
     * code that switches on this field must map the int back itself.
     */
    private int type;
    private int language;
    private int timestamp;
    private int points;
    private String title;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public enum Type {
        /**
         * Codes run from 1 to 12 without gaps and with no constant for 0, so a type of 0 matches
         * none of these actions.
         */
        PAIR_FEMOMETER(1),
        RECORD_BBT(2),
        READ_AN_ARTICLE(3),
        LIKE_AN_ARTICLE(4),
        SHARE_AN_ARTICLE(5),
        SHARE_MICRO_CLASS(6),
        ADD_PERIOD_DAYS(7),
        ADD_CYCLE_LENGTH(8),
        ADD_PROFILE_PICTURE(9),
        ADD_NICKNAME(10),
        ADD_BIRTHDAY(11),
        RECORD_DAILY_NOTES(12);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Read-only description of one earning rule: its title, points per reward, category, a per-day
 * count and a flag.
 */
package cn.belvatix.be.model.point;

/**
 * One way to earn points; category and flag are values of the enums below.
 */
public class PointEarnInfo {

    private String title;
    private int points;
    private int category;
    private int maxRewardTimesPerDay;
    private int flag;

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public int getCategory() {
        return category;
    }

    public int getMaxRewardTimesPerDay() {
        return maxRewardTimesPerDay;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * NEWBIE_REWARD is 1 and DAILY_REWARD is 2. Compare getCategory() with getValue(), since
     * category is stored as a raw int.
     */
    public enum Category {
        NEWBIE_REWARD(1),
        DAILY_REWARD(2);

        private final int value;

        Category(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Flag {
        /**
         * Only SUCCESS has a constant, so any flag other than 1 falls outside this enum and needs
         * raw-int handling.
         */
        SUCCESS(1);

        private final int value;

        Flag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

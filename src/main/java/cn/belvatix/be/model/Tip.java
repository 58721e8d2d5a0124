/*
 * The same copy rule as Task applies: only id has a getter, and the other fields reach TipModel
 * through the JSON copy, so renaming one of them breaks it.
 */
package cn.belvatix.be.model;

/**
 * A health tip. The app copies it into its TipModel by a JSON round trip, so the field names
 * are those of TipModel.
 */
public class Tip {

    private int id;
    private TipType type;
    private String title;
    private String content;
    private int like;
    private int view;
    private int timestamp;

    public int getId() {
        return id;
    }

    public enum TipType {
        /**
         * COMMON_TIP is 1 and SPECIFIC_TIP is 2.
         */
        COMMON_TIP(1),
        SPECIFIC_TIP(2);

        private final int value;

        TipType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

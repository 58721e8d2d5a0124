/*
 * Read-only holder of one special day's flag, filled only through deserialization.
 */
package cn.belvatix.be.model.babydiary;

/**
 * A special day; flag is a BabyDiaryOriginalDataByDay.SpecialDayFlag value.
 */
public class BabyDiarySpecialDay {

    private int flag;

    public int getFlag() {
        return flag;
    }
}

/*
 * One entry as an index, a text and a selection flag, held in public mutable fields set by the
 * constructor.
 */
package cn.belvatix.android.thermometer.sys.widgets.wheel;

public class WheelTextInfo {
    public int index;
    public String text;
    public boolean isSelected = false;

    public WheelTextInfo(int index, String text, boolean isSelected) {
        this.index = index;
        this.text = text;
        this.isSelected = isSelected;
    }
}

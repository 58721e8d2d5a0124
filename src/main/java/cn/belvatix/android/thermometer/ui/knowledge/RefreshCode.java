/*
 * Tags the refresh events posted on the knowledge page. Each constant carries an int taken from
 * the identity hash of a fresh Object at class load. fromCode maps an int back to the first
 * constant with that code, or to UNKNOWN.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

public enum RefreshCode {
    UNKNOWN(new Object().hashCode()),
    REFRESH_BANNER(new Object().hashCode()),
    REFRESH_CLASS(new Object().hashCode()),
    REFRESH_KNOWLEDGE(new Object().hashCode());

    private int code;

    private RefreshCode(int _code) {
        this.code = _code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The search runs in declaration order, and any code that matches nothing returns UNKNOWN,
     * never null.
     */
    public static RefreshCode fromCode(int code) {
        for (RefreshCode e : RefreshCode.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}

package cn.belvatix.be.model;

/**
 * Verification states with codes 0, 1 and 2, plus MASK, whose value 0xff covers the low eight
 * bits.
 */
public enum VerifyState {
    DEFAULT(0),
    PHONE_VERIFIED(1),
    EMAIL_VERIFIED(2),
    MASK(0x000000ff);

    private final int value;
    private VerifyState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

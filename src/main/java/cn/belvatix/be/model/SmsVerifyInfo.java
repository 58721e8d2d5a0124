/*
 * Wraps one verification code as an int, set only by the constructor.
 */
package cn.belvatix.be.model;

public class SmsVerifyInfo {

    private int verifyCode;

    public SmsVerifyInfo(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}

/*
 * Holds one verification attempt for either a phone number or an email address. It records the
 * code or message that was sent, a state and a timestamp. Each constructor fills only one channel
 * and leaves the other channel's fields at 0 or null. No constructor sets verifyState, so it
 * starts at 0, the same value as VerifyState.DEFAULT.
 */
package cn.belvatix.be.model;

public class VerifyInformation {
    private int countryCode;
    private long phoneNo;
    private String email;
    private int verifyCode;
    private String verifyMessage;
    private int verifyState;
    private int timestamp;

    public VerifyInformation() {

    }

    /**
     * For the phone channel only: email and verifyMessage stay null.
     */
    public VerifyInformation(int countryCode, long phoneNo, int verifyCode, int timestamp) {
        this.countryCode = countryCode;
        this.phoneNo = phoneNo;
        this.verifyCode = verifyCode;
        this.timestamp = timestamp;
    }

    /**
     * Defaults the country code to 86. For example, new VerifyInformation(phoneNo, 1234, ts) is
     * the same as new VerifyInformation(86, phoneNo, 1234, ts).
     */
    public VerifyInformation(long phoneNo, int verifyCode, int timestamp) {
        this(86, phoneNo, verifyCode, timestamp);
    }

    /**
     * For email with a text message. This overload differs from the next one only in whether the
     * second argument is a String or an int. countryCode, phoneNo and verifyCode stay 0.
     */
    public VerifyInformation(String email, String verifyMessage, int timestamp) {
        this.email = email;
        this.verifyMessage = verifyMessage;
        this.timestamp = timestamp;
    }

    /**
     * For email with a numeric code. verifyMessage stays null, and countryCode and phoneNo stay 0.
     */
    public VerifyInformation(String email, int verifyCode, int timestamp) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.timestamp = timestamp;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "VerifyInformation{" +
                "countryCode=" + countryCode +
                ", phoneNo=" + phoneNo +
                ", email='" + email + '\'' +
                ", verifyCode=" + verifyCode +
                ", verifyMessage='" + verifyMessage + '\'' +
                ", verifyState=" + verifyState +
                ", timestamp=" + timestamp +
                '}';
    }
}

/*
 * Defines the ActiveAndroid row for the app's session cache: user and member ids, contact fields
 * and the bound device address. Fields are read and written through plain accessors, and saving is
 * left to Model.
 */
package cn.belvatix.android.thermometer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The single row holding the signed-in ids and the bound device's address, read through
 * CacheModelDao.
 */
@Table(name = "CacheModel")
public class CacheModel extends Model {

    /**
     * The signed-in account id.
     */
    @Column(name = "userId")
    private int userId;

    /**
     * The family member the app is currently showing.
     */
    @Column(name = "familyMemberId")
    private int familyMemberId;

    /**
     * A long, because phone numbers go past the int range.
     */
    @Column(name = "phoneNo")
    private long phoneNo;

    /**
     * May be null when the account uses a phone number.
     */
    @Column(name = "email")
    private String email;

    /**
     * The bound thermometer's address; empty when no device is bound.
     */
    @Column(name = "deviceId")
    private String deviceId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

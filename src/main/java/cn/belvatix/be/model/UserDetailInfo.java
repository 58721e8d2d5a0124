/*
 * Bundles a user with a doctor and app info so that one object carries all three. Each field stays
 * null until its setter is called or a deserializer fills it.
 */
package cn.belvatix.be.model;

public class UserDetailInfo {

    private User user;
    private Doctor doctor;
    private UserAppInfo userAppInfo;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public UserAppInfo getUserAppInfo() {
        return userAppInfo;
    }

    public void setUserAppInfo(UserAppInfo userAppInfo) {
        this.userAppInfo = userAppInfo;
    }
}

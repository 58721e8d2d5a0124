/*
 * Carries the old and new passwords together; both are set once in the constructor and have no
 * getters.
 */
package cn.belvatix.be.model;

/**
 * Both passwords are PasswordUtils.encryptPassword results.
 */
public class UpdatePasswordRequest {

    private String oldPassword;
    private String newPassword;

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}

/*
 * Holds login credentials. phoneNo is a long so that 11-digit numbers fit, and only the password
 * can be read back.
 */
package cn.belvatix.be.model;

/**
 * Phone login sends email "", email login sends phone 0. The password is the
 * PasswordUtils.encryptPassword result, which then becomes the signing secret.
 */
public class LoginRequest {

    private long phoneNo;
    private String email;
    private String password;

    public LoginRequest(long phoneNo, String email, String password) {
        this.phoneNo = phoneNo;
        this.email = email;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}

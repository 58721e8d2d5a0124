/*
 * Holds a single email string, set only through the constructor.
 */
package cn.belvatix.be.model;

public class ResetPasswordRequest {

    private String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}

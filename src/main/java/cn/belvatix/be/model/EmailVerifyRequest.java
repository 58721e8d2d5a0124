/*
 * Holds just the email to verify; the field has no getter and is set once.
 */
package cn.belvatix.be.model;

public class EmailVerifyRequest {

    private String email;

    public EmailVerifyRequest(String email) {
        this.email = email;
    }
}

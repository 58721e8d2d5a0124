/*
 * A request body holding only an email address, set once in the constructor.
 */
package cn.belvatix.be.model;

public class EmailSendRequest {

    private String email;

    public EmailSendRequest(String email) {
        this.email = email;
    }
}

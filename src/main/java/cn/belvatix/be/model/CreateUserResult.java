/*
 * Holds the read-only ids from a create-user response: the new userId and the familyMemberId.
 */
package cn.belvatix.be.model;

public class CreateUserResult {

    private int userId;
    private int familyMemberId;

    public int getUserId() {
        return userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }
}

/*
 * Immutable pair of a class id and a user id, fixed at construction and never read here.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassRequest {

    private int mcId;
    private int userId;

    public MicroClassRequest(int mcId, int userId) {
        this.mcId = mcId;
        this.userId = userId;
    }
}

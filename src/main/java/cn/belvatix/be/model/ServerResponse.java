/*
 * Wraps a single boolean or int reply value with getters and setters. Each one-argument
 * constructor fills only its own field and leaves the other at its Java default.
 */
package cn.belvatix.be.model;

public class ServerResponse {
    private int intResponse;

    private boolean booleanResponse;

    /**
     * Leaves intResponse at 0, so new ServerResponse(true) prints as booleanResponse=true,
     * intResponse=0.
     */
    public ServerResponse(boolean response) {
        booleanResponse = response;
    }

    public ServerResponse(int response) {
        intResponse = response;
    }

    /**
     * Both fields start as false and 0 until a setter runs.
     */
    public ServerResponse() {
    }

    public boolean getBooleanResponse() {
        return booleanResponse;
    }

    public void setBooleanResponse(boolean booleanResponse) {
        this.booleanResponse = booleanResponse;
    }

    public int getIntResponse() {
        return intResponse;
    }

    public void setIntResponse(int intResponse) {
        this.intResponse = intResponse;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "booleanResponse=" + booleanResponse +
                ", intResponse=" + intResponse +
                '}';
    }
}

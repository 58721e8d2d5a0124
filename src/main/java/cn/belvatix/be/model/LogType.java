/*
 * Each constant carries the lower-case string that getType returns; for example, DEBUG gives
 * "debug".
 */
package cn.belvatix.be.model;

/**
 * Kind of log file to upload; getType() is the query value of the upload token request.
 */
public enum LogType {
    SESSION("session"),
    DEBUG("debug");

    private final String type;

    LogType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

/*
 * Holds per-request context: a user id and a request id, both fixed at construction, plus an app
 * flag and a captured Throwable that can be changed later.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.ObjcExclude;

import java.util.UUID;

public class SessionInfo {
    @ObjcExclude
    private Throwable throwable;
    private final int userId;
    private final String requestId;
    private int appFlag;

    /**
     * Delegates with user id 0, which also gets a generated request id.
     */
    public SessionInfo() {
        this(0);
    }

    public SessionInfo(int userId) {
        this.userId = userId;
        // The first eight characters of a UUID string are its first hex group, before any dash,
        // giving an id such as 3f2a9c1e.
        this.requestId = UUID.randomUUID().toString().substring(0, 8);
        this.appFlag = AppFlag.FEMOMETER.getValue();
    }

    /**
     * Takes the request id as given, with no length check, unlike the generated one.
     */
    public SessionInfo(int userId, String requestId) {
        this.userId = userId;
        this.requestId = requestId;
        this.appFlag = AppFlag.FEMOMETER.getValue();
    }

    public int getUserId() {
        return userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    @Override
    public String toString() {
        // Prints only userId and requestId; throwable and appFlag are left out.
        return "SessionInfo{" +
                "userId=" + userId +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}

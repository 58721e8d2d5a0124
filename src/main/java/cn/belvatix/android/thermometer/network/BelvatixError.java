/*
 * Gson-style bean for the server error body; only errorCode is read.
 */
package cn.belvatix.android.thermometer.network;

/**
 * Error body of a non-2xx reply, e.g. {"errorCode":10008}.
 */
public class BelvatixError {

    /**
     * Stays 0 when the body has no errorCode.
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}

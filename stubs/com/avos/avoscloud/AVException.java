// Stand-in for LeanCloud's AVException: a failed LeanCloud call.
package com.avos.avoscloud;

public class AVException extends Exception {
    /**
     * No error code is kept, unlike LeanCloud's AVException.
     */
    public AVException(String message) {
        super(message);
    }
}

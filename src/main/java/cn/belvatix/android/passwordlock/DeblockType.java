/*
 * Outcome values for a deblock callback: the password was correct, or the verify screen was forced
 * closed.
 */
package cn.belvatix.android.passwordlock;

public enum DeblockType {

    /**
     * 密码正确的结果
     */
    DEBLOCK,

    /**
     * 密码错误后强行关闭解密页面
     */
    CLOSE_LOCK
}

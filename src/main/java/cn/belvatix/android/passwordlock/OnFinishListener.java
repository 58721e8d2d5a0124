/*
 * Single callback that receives a password string.
 */
package cn.belvatix.android.passwordlock;

public interface OnFinishListener {
    void onFinish(String password);
}

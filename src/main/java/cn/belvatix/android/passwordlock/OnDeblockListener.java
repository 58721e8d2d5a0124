package cn.belvatix.android.passwordlock;

public interface OnDeblockListener {

    /**
     * 密码输入正确或者错误给出接口
     * @param deblockType
     * @param isSuccess
     */
    void onDeblock(DeblockType deblockType, boolean isSuccess);
}

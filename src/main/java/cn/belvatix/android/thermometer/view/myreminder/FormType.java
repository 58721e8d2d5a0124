package cn.belvatix.android.thermometer.view.myreminder;

/**
 * 表单类型，表明是添加个人提醒，还是编辑个人提醒
 */
public enum FormType {
        /**
         * 添加提醒
         */
        ADD,
        /**
         * 编辑提醒
         */
        EDIT
}

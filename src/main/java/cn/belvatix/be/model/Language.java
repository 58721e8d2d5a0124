/*
 * Lists the supported languages with fixed numeric codes from 1 to 5, and decodes a code back to a
 * constant.
 */
package cn.belvatix.be.model;

/**
 * 服务器数据库language字段对应的枚举类型
 */
public enum Language {
    CHINESE(1),
    ENGLISH(2),
    TURKISH(3),
    GERMAN(4),
    JAPANESE(5);

    private final int language;
    Language(int language) {
        this.language = language;
    }

    public int getValue() {
        return language;
    }

    /**
     * Unmatched codes, such as 9, return CHINESE; a null argument throws NullPointerException on
     * unboxing.
     */
    public static Language fromValue(Integer language) {
        for(Language l : Language.values()) {
            if (l.getValue() == language) {
                return l;
            }
        }
        return CHINESE; // 默认是中文
    }
}

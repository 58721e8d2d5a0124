/*
 * A push is read in two steps: the type first, then body.content. The content stays an unparsed
 * JsonElement so that each type can parse it into its own model.
 */
package cn.belvatix.be.model;

import com.google.gson.JsonElement;

/**
 * A push message: type is a Type value, and the body's content is parsed by type.
 */
public class PushContents {

    /**
     * This is the raw string, not a Type constant; Type.fromString maps it to one.
     */
    private String type;
    private PushData body;

    public String getType() {
        return type;
    }

    public PushData getBody() {
        return body;
    }

    public static class PushData {
        private JsonElement content;

        public JsonElement getContent() {
            return content;
        }
    }

    public enum Type {
        KNOWLEDGE("knowledge"),
        ACTIVITY("activity"),
        REBATE("rebate"),
        CONTROL("control"),
        MICRO_CLASS("micro_class"),
        MICRO_CLASS_REWARD("micro_class_reward");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns null for a value no constant has.
         */
        public static Type fromString(String value) {
            for (Type type : Type.values()) {
                // The match is case-sensitive and is called on the constant's value. So
                // fromString("micro_class") gives MICRO_CLASS, while "MICRO_CLASS" or null gives
                // null.
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }
}

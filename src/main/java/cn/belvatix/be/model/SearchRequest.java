/*
 * Ties each search kind to an int code and to the full generic type of its result. This lets a
 * JSON parser build a SearchResult holding the right item class.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.model.panax.posts.PanaxPosts;

import com.google.gson.reflect.TypeToken;

/**
 * A search; its Type tells SearchResult which kind of item the result list holds.
 */
public class SearchRequest {

    public enum Type {
        /**
         * The empty anonymous subclass is needed because TypeToken reads the type argument from
         * its subclass. This keeps SearchResult<PanaxPosts> from being erased to a raw type.
         */
        PANAX_POSTS(1, new TypeToken<SearchResult<PanaxPosts>>() {
        }.getType());

        private final int value;
        private final java.lang.reflect.Type specType;

        Type(int value, java.lang.reflect.Type specType) {
            this.value = value;
            this.specType = specType;
        }

        public int getValue() {
            return value;
        }

        public java.lang.reflect.Type getSpecType() {
            return specType;
        }

        /**
         * Returns null for a value no constant has.
         */
        public static Type fromValue(int value) {
            // For example, fromValue(1) returns PANAX_POSTS.
            for (Type t : Type.values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }
}

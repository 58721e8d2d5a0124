// Stand-in for RongCloud IMLib's Conversation: the kind of conversation a message goes to.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only GROUP exists here; the real enum also has PRIVATE and other kinds.
         */
        GROUP
    }
}

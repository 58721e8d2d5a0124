/*
 * Value object whose name is fixed at construction. Each constructor sets at most one of tag or
 * type, so a tagged event is always of type EVENT, and an event with a chosen type always has a
 * null tag.
 */
package cn.belvatix.android.thermometer.statistics.controller;

/**
 * One analytics event: a name, an optional tag, and its kind for the session log.
 */
public class AnalyticsEvent {

    public enum Type {
        EVENT, ENTER_APP, LEAVE_APP
    }

    private final String eventName;
    private String tag;
    /**
     * Stays EVENT unless the constructor that takes a Type replaces it.
     */
    private Type type = Type.EVENT;

    public AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    public AnalyticsEvent(String eventName, String tag) {
        this.eventName = eventName;
        this.tag = tag;
    }

    public AnalyticsEvent(String eventName, Type type) {
        this.eventName = eventName;
        this.type = type;
    }

    public String getEventName() {
        return eventName;
    }

    public String getTag() {
        return tag;
    }

    /**
     * No event carries a count, so each is sent without one.
     */
    public int getCount() {
        return 0;
    }

    public Type getType() {
        return type;
    }
}

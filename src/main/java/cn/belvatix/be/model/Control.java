/*
 * Holds a single read-only action string.
 */
package cn.belvatix.be.model;

/**
 * A control push; action "logout" forces a logout.
 */
public class Control {

    private String action;

    public String getAction() {
        return action;
    }
}

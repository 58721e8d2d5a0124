/*
 * Wraps a SmartInteraction list; the getter returns the field itself, not a copy.
 */
package cn.belvatix.be.model;

import java.util.List;

public class PeriodDetailInfo {

    private List<SmartInteraction> smartInteractionList;

    public List<SmartInteraction> getSmartInteractionList() {
        return smartInteractionList;
    }
}

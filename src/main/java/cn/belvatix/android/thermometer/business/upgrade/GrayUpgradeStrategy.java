/*
 * Bean for one gray-release rule parsed from JSON. It has no setters, so only a JSON parser fills
 * its fields. Type says whether the rule covers a server or a firmware release, Policy picks the
 * matching rule form, and blacklist, set, range and sample carry that policy's integer data.
 */
package cn.belvatix.android.thermometer.business.upgrade;

import java.util.List;

/**
 * One entry of the online parameter "GrayUpgradeStrategy"; the constant names are the JSON
 * values.
 */
public class GrayUpgradeStrategy {

    /**
     * Constants are lower case so they match the JSON strings exactly.
     */
    public enum Type {
        server, firmware
    }

    public enum Policy {
        all, set, range, sample
    }

    private Type type;
    private Policy policy;
    private List<Integer> blacklist;
    private List<Integer> set;
    /**
     * Each range is [start, length].
     */
    private List<List<Integer>> range;
    /**
     * [modulus, remainder].
     */
    private List<Integer> sample;

    public Type getType() {
        return type;
    }

    public Policy getPolicy() {
        return policy;
    }

    public List<Integer> getBlacklist() {
        return blacklist;
    }

    public List<Integer> getSet() {
        return set;
    }

    public List<List<Integer>> getRange() {
        return range;
    }

    public List<Integer> getSample() {
        return sample;
    }
}

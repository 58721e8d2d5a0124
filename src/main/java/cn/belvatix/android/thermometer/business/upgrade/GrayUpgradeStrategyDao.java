/*
 * Decides whether a user falls inside a gray-release upgrade strategy: the list overload picks the
 * strategy of the requested type, and the single-strategy overload applies the blacklist and then
 * the strategy's policy.
 */
package cn.belvatix.android.thermometer.business.upgrade;

import java.util.List;

public class GrayUpgradeStrategyDao {

    /**
     * Only the first strategy with a matching type is checked; a null list means upgrade for every
     * type except server, while a list with no match means no upgrade.
     */
    public static boolean needUpgrade(int userId, GrayUpgradeStrategy.Type type, List<GrayUpgradeStrategy> grayUpgradeStrategies) {
        if (grayUpgradeStrategies != null) {
            for (GrayUpgradeStrategy grayUpgradeStrategy : grayUpgradeStrategies) {
                if (grayUpgradeStrategy.getType() == type) {
                    return needUpgrade(userId, grayUpgradeStrategy);
                }
            }
        } else {
            return type != GrayUpgradeStrategy.Type.server;
        }
        return false;
    }

    public static boolean needUpgrade(int userId, GrayUpgradeStrategy grayUpgradeStrategy) {
        // The blacklist overrides every policy, including all.
        if (grayUpgradeStrategy.getBlacklist() != null && grayUpgradeStrategy.getBlacklist().contains(userId)) {
            return false;
        }

        try {
            switch (grayUpgradeStrategy.getPolicy()) {
                case all:
                    return true;
                case set:
                    return grayUpgradeStrategy.getSet().contains(userId);
                case range:
                    List<List<Integer>> ranges = grayUpgradeStrategy.getRange();
                    if (ranges == null) {
                        return false;
                    }
                    // each range is [start, length]
                    for (List<Integer> range : ranges) {
                        if (range.size() != 2) {
                            continue;
                        }
                        // Both ends are inclusive, so [100, 50] accepts ids 100 through 150.
                        if (userId >= range.get(0) && userId <= range.get(0) + range.get(1)) {
                            return true;
                        }
                    }
                    break;
                case sample:
                    List<Integer> sample = grayUpgradeStrategy.getSample();
                    if (sample == null) {
                        return false;
                    }
                    if (sample.size() != 2) {
                        return false;
                    }
                    // With [10, 3], ids 3, 13, 23 and so on qualify; a zero divisor, a null set or
                    // a null policy throws and ends in the false below.
                    return userId % sample.get(0) == sample.get(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

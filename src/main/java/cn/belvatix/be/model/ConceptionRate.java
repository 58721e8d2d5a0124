/*
 * Holds one read-only double, read through getRate.
 */
package cn.belvatix.be.model;

/**
 * One day of the conception-rate curve.
 */
public class ConceptionRate {

    private double rate;

    public double getRate() {
        return rate;
    }
}

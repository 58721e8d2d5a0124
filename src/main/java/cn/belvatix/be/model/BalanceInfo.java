/*
 * Holds two read-only totals, current and history; a value of 150 means 1.50 yuan.
 */
package cn.belvatix.be.model;

/**
 * 钱包余额, in fen
 */
public class BalanceInfo {

    private int currentBalance;
    private int historyBalance;

    public int getCurrentBalance() {
        return currentBalance;
    }

    public int getHistoryBalance() {
        return historyBalance;
    }
}

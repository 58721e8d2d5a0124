/*
 * Wraps the list of RebateInfo records; the getter returns the field itself.
 */
package cn.belvatix.be.model;

import java.util.List;

public class RebateInfoReport {

    private List<RebateInfo> reportData;

    public List<RebateInfo> getReportData() {
        return reportData;
    }
}

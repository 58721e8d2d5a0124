/*
 * Contract for a status view that holds one record as a JSON string, tagged with its
 * BodyStatus.StatusType; clean resets the record.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import cn.belvatix.be.model.bodystatus.BodyStatus;

public interface StatusItemInterface {

    public void setDetail(String jsonStr);

    public String getDetail();

    public BodyStatus.StatusType getStatusType();

    public void setStatusType(BodyStatus.StatusType statusType);

    /**
     * Reset status.
     */
    public void clean();

}

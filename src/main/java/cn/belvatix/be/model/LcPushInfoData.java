/*
 * Wraps the inner data object of a push payload, so its JSON key data maps to a PushContents
 * instance.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.ObjcExclude;

@ObjcExclude
public class LcPushInfoData {
    @Override
    public String toString() {
        return "LcPushInfoData{" +
                "data=" + data +
                '}';
    }

    private PushContents data;

    public PushContents getData() {
        return data;
    }

    public void setData(PushContents data) {
        this.data = data;
    }
}

/*
 * Models a push payload as mapped by Gson, holding cql, channels, expiration and push times, prod,
 * and nested data.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.ObjcExclude;

import com.google.gson.annotations.SerializedName;

@ObjcExclude
public class LcPushInfo {

    private String cql;
    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds, such as a list, a map or a
     * string, and callers must check the runtime type.
     */
    private Object channels;
    /**
     * Ties this field to the JSON key expiration_time, and the next annotation ties pushTime to
     * push_time; unannotated fields use their own names, such as cql.
     */
    @SerializedName("expiration_time")
    private String expirationTime;
    @SerializedName("push_time")
    private String pushTime;
    private String prod;
    /**
     * The payload nests twice: JSON of the form {"data":{"data":{...}}} fills this field, then
     * LcPushInfoData.data, then a PushContents.
     */
    private LcPushInfoData data;

    public String getCql() {
        return cql;
    }

    public void setCql(String cql) {
        this.cql = cql;
    }

    public Object getChannels() {
        return channels;
    }

    public void setChannels(Object channels) {
        this.channels = channels;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getProd() {
        return prod;
    }

    public void setProd(String prod) {
        this.prod = prod;
    }

    public LcPushInfoData getData() {
        return data;
    }

    public void setData(LcPushInfoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LcPushInfo{" +
                "cql='" + cql + '\'' +
                ", channels=" + channels +
                ", expirationTime='" + expirationTime + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", prod='" + prod + '\'' +
                ", data=" + data +
                '}';
    }
}

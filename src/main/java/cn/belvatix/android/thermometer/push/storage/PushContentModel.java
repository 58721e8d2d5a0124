/*
 * ActiveAndroid table row for one push. The type column is only read here, while pushData can be
 * replaced after the row is built.
 */
package cn.belvatix.android.thermometer.push.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One received push. The raw push JSON fills type, so the field names are those of PushContents;
 * pushData holds the push body as JSON.
 */
@Table(name = "PushContentModel")
public class PushContentModel extends Model {

    /**
     * A PushContents.Type value.
     */
    @Column(name = "type")
    private String type;

    @Column(name = "pushData")
    private String pushData;

    public String getType() {
        return type;
    }

    public String getPushData() {
        return pushData;
    }

    /**
     * Changes only this object; the row reaches the database when ActiveAndroid's save is called.
     */
    public void setPushData(String pushData) {
        this.pushData = pushData;
    }
}

/*
 * Stores one points transaction per row of the ActiveAndroid table PointTransactionModel, with
 * each private field mapped to the column named in its annotation. Model supplies the row id and
 * the save, load and delete calls. The getters and setters are plain field access.
 */
package cn.belvatix.android.thermometer.wallet.points.storage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A points transaction whose upload failed, kept to be sent again.
 */
@Table(name = "PointTransactionModel")
public class PointTransactionModel extends Model {

    /**
     * Renaming a column name changes which table column the field is read from and written to, so
     * rows saved earlier would no longer fill it.
     */
    @Column(name = "userId")
    private int userId;

    @Column(name = "resourceId")
    private int resourceId;

    @Column(name = "type")
    private int type;

    @Column(name = "language")
    private int language;

    @Column(name = "timestamp")
    private int timestamp;

    @Column(name = "points")
    private int points;

    /**
     * title is the only reference-typed column; all the others are ints.
     */
    @Column(name = "title")
    private String title;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Defines the ActiveAndroid table that keeps one health tip per type. Each column matches a Tip
 * field name, so JSON made from a Tip can fill a TipModel. The timestamp lets callers tell whether
 * the stored tip belongs to today.
 */
package cn.belvatix.android.thermometer.bodystatus.storage;

import cn.belvatix.be.model.Tip;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Locally stored health tip per type. It is filled from a server Tip by a JSON round trip, so the
 * field names are those of Tip.
 */
@Table(name = "TipModel")
public class TipModel extends Model {

    /**
     * The tip's server id, separate from the row Id that ActiveAndroid's Model assigns.
     */
    @Column(name = "tipId")
    private int tipId;

    /**
     * Stored by ActiveAndroid through its handling of enum columns.
     */
    @Column(name = "type")
    private Tip.TipType type;

    @Column(name = "title")
    private String title;

    @Column(name = "content")
    private String content;

    /**
     * Counts as received from the server; setLike and setView let the local copy follow a like or
     * a view.
     */
    @Column(name = "like")
    private int like;

    @Column(name = "view")
    private int view;

    /**
     * The day-start timestamp of the day the tip was chosen for display.
     */
    @Column(name = "timestamp")
    private int timestamp;

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Represents one message entry with title, source, timestamp, content URI, click count, short
 * status code and summary. equals and hashCode both use all eight fields and treat null strings
 * the same way, so messages that compare equal also hash alike. The status field is a raw short,
 * and the Status enum only gives names to two codes.
 */
package cn.belvatix.be.model;

public class Message {
    /**
     * Only 1 and -1 are named and there is no decoding method, so compare getStatus() with a
     * constant's getValue(); other stored values have no constant.
     */
    public enum Status {
        TOP((short) 1),
        MASK((short) -1);

        private final short value;

        Status(short value) {
            this.value = value;
        }

        public short getValue() {
            return this.value;
        }
    }

    private int id;
    private String title;
    private String source;
    private int timestamp;
    private String contentUri;
    private int click;
    private short status;
    private String summary;

    /**
     * The parameter stat fills the status field; no argument is checked.
     */
    public Message(int id, String title, String source, int timestamp, String contentUri, int click, short stat, String summary) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.timestamp = timestamp;
        this.contentUri = contentUri;
        this.click = click;
        this.status = stat;
        this.summary = summary;
    }

    /**
     * Leaves numbers at 0 and strings null.
     */
    public Message() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal, and it rejects null because null is
        // never an instance.
        if (!(o instanceof Message)) return false;

        Message message = (Message) o;

        if (getId() != message.getId()) return false;
        if (getTimestamp() != message.getTimestamp()) return false;
        if (getClick() != message.getClick()) return false;
        if (getStatus() != message.getStatus()) return false;
        // Each string check treats two nulls as equal and a null against a non-null as different;
        // the final return applies the same rule to summary through a double negation.
        if (getTitle() != null ? !getTitle().equals(message.getTitle()) : message.getTitle() != null)
            return false;
        if (getSource() != null ? !getSource().equals(message.getSource()) : message.getSource() != null)
            return false;
        if (getContentUri() != null ? !getContentUri().equals(message.getContentUri()) : message.getContentUri() != null)
            return false;
        return !(getSummary() != null ? !getSummary().equals(message.getSummary()) : message.getSummary() != null);

    }

    @Override
    public int hashCode() {
        // Starts from id and folds in each field with the factor 31, counting null strings as 0.
        // For id 1 with every other field 0 or null the result is 31^7, which wraps in int
        // arithmetic to 1742810335.
        int result = getId();
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
        result = 31 * result + getTimestamp();
        result = 31 * result + (getContentUri() != null ? getContentUri().hashCode() : 0);
        result = 31 * result + getClick();
        // The cast keeps the sign, so a MASK status adds -1.
        result = 31 * result + (int) getStatus();
        result = 31 * result + (getSummary() != null ? getSummary().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Message{"
                + "id=" + id
                + ", title='" + title + '\''
                + ", source='" + source + '\''
                + ", timestamp=" + timestamp
                + ", contentUri='" + contentUri + '\''
                + ", click=" + click
                + ", status=" + status
                + ", summary='" + summary + '\''
                + '}';
    }
}

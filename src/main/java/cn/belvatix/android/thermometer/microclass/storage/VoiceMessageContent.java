/*
 * Bean for an audio message's content, read and written by JSON field names. content is rewritten
 * in place when the recording is uploaded, so one instance goes from local to remote.
 */
package cn.belvatix.android.thermometer.microclass.storage;

/**
 * Content of an AUDIO message: the recording's local path, then its uploaded URL, and its length
 * in seconds. The field names are those of AudioMessageContent, so history written as one reads
 * back as the other.
 */
public class VoiceMessageContent {

    /**
     * A local path before upload, a URL after; check which one before playing.
     */
    private String content;
    /**
     * Whole seconds.
     */
    private int length;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

/*
 * Holds a read-only upload token and file name for one micro-class audio upload.
 */
package cn.belvatix.be.model;

public class MicroClassAudioUploadInfo {

    private String uploadToken;
    private String fileName;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getFileName() {
        return fileName;
    }
}

/*
 * Carries an upload token and a file name, both read-only here, so deserialization alone fills
 * them.
 */
package cn.belvatix.be.model;

public class UserLogUploadInfo {

    private String uploadToken;
    private String fileName;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getFileName() {
        return fileName;
    }
}

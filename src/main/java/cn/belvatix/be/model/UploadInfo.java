/*
 * Carries an upload token, bucket name and file name for one upload. The nested Type enum lists
 * upload categories by code, each with a bucket name, a path prefix, a file suffix and a host.
 * fromValue maps a code to its category and falls back to DEFAULT when nothing matches.
 */
package cn.belvatix.be.model;

public class UploadInfo {
    private String uploadToken;
    private String bucketName;
    private String fileName;

    /**
     * Leaves all three fields null until the setters run.
     */
    public UploadInfo() {
    }

    public UploadInfo(String uploadToken, String bucketName, String fileName) {
        this.uploadToken = uploadToken;
        this.bucketName = bucketName;
        this.fileName = fileName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Five of the six categories share one bucket name and differ in prefix and host. DEFAULT and
     * AVATAR have an empty prefix, and each non-empty prefix ends with a slash. AVATAR is the only
     * category with a suffix, ".jpg".
     */
    public enum Type {
        /**
         * 默认
         */
        DEFAULT(0, "belvatix-statics", "", "", "https://s.example"),
        /**
         * 头像
         */
        AVATAR(1, "belvatix-avatar", "", ".jpg", "http://avatar.example"),

        /**
         * 排卵试纸
         */
        OVULATION_TEST_PAPER(2, "belvatix-statics", "ovulation-test-paper/", "", "https://img.example"),

        /**
         * 指南贴
         */
        PANAX_POST(3, "belvatix-statics", "panax_post/", "", "https://s.example"),

        /**
         * 宝宝日记
         */
        BABY_DIARY(4, "belvatix-statics", "baby_diary/", "", "https://s.example"),

        /**
         * 导航页面
         */
        USER_BANNER(5, "belvatix-statics", "user_banner/", "", "https://img.example");

        private int type;
        private String bucketName;
        private String pathPrefix;
        private String suffix;
        private String host;

        Type(int type, String bucketName, String pathPrefix, String suffix, String host) {
            this.type = type;
            this.bucketName = bucketName;
            this.pathPrefix = pathPrefix;
            this.suffix = suffix;
            this.host = host;
        }

        /**
         * Takes a primitive int. fromValue(3) returns PANAX_POST, while an unmatched code such as
         * 6 returns DEFAULT rather than an error, so an unknown category gets the DEFAULT bucket,
         * prefix and host.
         */
        public static Type fromValue(int value) {
            Type[] types = Type.values();

            for (Type currType : types) {
                if (currType.getValue() == value) {
                    return currType;
                }
            }

            return DEFAULT;
        }

        public int getValue() {
            return type;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getPathPrefix() {
            return pathPrefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getHost() {
            return host;
        }
    }
}

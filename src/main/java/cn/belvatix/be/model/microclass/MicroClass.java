/*
 * Describes one micro class session as a plain data holder: its timing, the doctor, the linked IM
 * group, counters for attendance, awards and traffic, and a banner. Status and mode are kept as
 * raw ints. The nested Mode and Status enums translate between those ints and named states through
 * fromValue and getValue. A new instance starts with status 0 and mode 0, which fromValue reads as
 * PENDING and ENABLED.
 */
package cn.belvatix.be.model.microclass;

public class MicroClass {

    private int id;                 // 微课ID
    private String imServerGroupId;  // im server groupId
    private String subject;         // 主题
    /**
     * Stored as an int, which cannot hold a current epoch time in milliseconds, so use the same
     * unit as the other int timestamps in these models.
     */
    private int startTimestamp;     // 开始时间
    private int endTimestamp;       // 结束时间
    private int doctorId;           // 医生ID
    private String introduction;    // 简介
    /**
     * Both counters are set directly, and nothing here keeps them consistent with each other or
     * non-negative.
     */
    private int applicants;         // 申请人数
    private int participants;       // 参与人数


    /**
     * Kept apart from applicants; this class never adds the two together.
     */
    private int initialApplicants;  // 默认预约人数
    /**
     * Status.fromValue turns any number other than 0 to 4 into PENDING, so an unrecognised status
     * reads as not yet started.
     */
    private int status;             // 当前状态： 0-待开课、1-直播中、 2-已结束、 3-已取消、4-草稿
    /**
     * Mode.fromValue maps any number other than 0 or 1 to DISABLED, so an unrecognised mode reads
     * as disabled.
     */
    private int mode;               // 模式： 0-正常、 1-禁用
    /**
     * The pennant, heart, flower and like counters match the AwardItem names PENNANT, HEART,
     * FLOWER and LIKE in MicroClassAction by name.
     */
    private int pennantCount;       // 锦旗
    private int heartCount;         // 心
    private int flowerCount;        // 花
    private int likeCount;          // 赞
    private int view;               // 浏览量
    private int share;              // 分享
    private int reward;             // 奖励
    private int appFlag;            // app标记
    /**
     * Kept separately from reward; neither field is derived from the other in this class.
     */
    private int rewardCount;        // 整个直播期间的打赏次数
    private int currentDoctorApp;   // 医生当前状态
    private String banner;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImServerGroupId() {
        return imServerGroupId;
    }

    public void setImServerGroupId(String imServerGroupId) {
        this.imServerGroupId = imServerGroupId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(int startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(int endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getApplicants() {
        return applicants;
    }

    public void setApplicants(int applicants) {
        this.applicants = applicants;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getInitialApplicants() {
        return initialApplicants;
    }

    public void setInitialApplicants(int initialApplicants) {
        this.initialApplicants = initialApplicants;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPennantCount() {
        return pennantCount;
    }

    public void setPennantCount(int pennantCount) {
        this.pennantCount = pennantCount;
    }

    public int getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(int heartCount) {
        this.heartCount = heartCount;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getCurrentDoctorApp() {
        return currentDoctorApp;
    }

    public void setCurrentDoctorApp(int currentDoctorApp) {
        this.currentDoctorApp = currentDoctorApp;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    @Override
    public String toString() {
        return "MicroClass{" +
                "id=" + id +
                ", imServerGroupId='" + imServerGroupId + '\'' +
                ", subject='" + subject + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", doctorId=" + doctorId +
                ", introduction='" + introduction + '\'' +
                ", applicants=" + applicants +
                ", participants=" + participants +
                ", initialApplicants=" + initialApplicants +
                ", status=" + status +
                ", mode=" + mode +
                ", pennantCount=" + pennantCount +
                ", heartCount=" + heartCount +
                ", flowerCount=" + flowerCount +
                ", likeCount=" + likeCount +
                ", view=" + view +
                ", share=" + share +
                ", reward=" + reward +
                ", appFlag=" + appFlag +
                ", rewardCount=" + rewardCount +
                ", currentDoctorApp=" + currentDoctorApp +
                ", banner=" + banner +
                '}';
    }

    /**
     * ENABLED is 0, the same as the mode field's default, so a new MicroClass reads as enabled.
     */
    public enum Mode {
        ENABLED(0),
        DISABLED(1);

        private final int value;
        Mode(int value) {
            this.value = value;
        }
        /**
         * Scans both constants; any unmatched number gives DISABLED, for example fromValue(5)
         * returns DISABLED, and a null argument throws NullPointerException when unboxed.
         */
        public static Mode fromValue(Integer value) {
            for (Mode mode : Mode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            return DISABLED;
        }
        public int getValue() {
            return this.value;
        }
    }

    /**
     * Names the status ints 0 to 4 in declaration order, matching the list given on the status
     * field.
     */
    public enum Status {
        PENDING(0), // 待开课
        LIVE(1),
        ENDED(2),
        CANCELED(3),
        DRAFT(4);

        private final int value;
        Status(int value) {
            this.value = value;
        }
        /**
         * Unmatched numbers fall back to PENDING, so fromValue(7) returns PENDING; a null argument
         * throws NullPointerException when unboxed.
         */
        public static Status fromValue(Integer value) {
            for (Status status : Status.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return PENDING;
        }
        public int getValue() {
            return this.value;
        }
    }
}

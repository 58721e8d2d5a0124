/*
 * Shared values for the micro class screens: IM app keys, file and share URL parts, page and click
 * event names, page sizes, retry counts, and pixel sizes for slides, thumbnails and audio views.
 */
package cn.belvatix.android.thermometer.microclass.control;

public class Constants {

    /**
     * IM app keys, chosen by isDebugType in BelvatixMicroClass.
     */
    public static final String RONG_YUN_DEBUG_KEY = "YOUR_RONG_DEBUG_APP_KEY";
    public static final String RONG_YUN_RELEASE_KEY = "YOUR_RONG_RELEASE_APP_KEY";

    public final static String HEAD_ICON_POSTFIX = ".jpg";               ///<头像后缀

    public static final String MC_QINIU_BASE_URL = "https://cdn.example/";
    public static final String PageMicroClass = "PageMicroClass";
    public static final String PageMicroClassLive = "PageMicroClassLive";
    public static final String PageMicroClass_ButtonEnter_Click = "PageMicroClass_ButtonEnter_Click";
    public static final String PageMicroClass_ButtonSignup_Click = "PageMicroClass_ButtonSignup_Click";
    public static final int POINTS_TRANSACTION_COUNT_PER_PAGE = 10;
    public static final int MESSAGE_TIME_INTERVAL = 300;
    public static final int MC_SEND_FAILED_RETRY_TIMES = 3;
    public static final int HISTORY_MESSAGE_PER_PAGE = 30;
    public static final int PPT_THUMBNAIL_HEIGHT = 75;
    public static final int PPT_THUMBNAIL_WIDTH = 100;
    /**
     * The 320 by 180 box is 16:9, while the PPT thumbnail at 100 by 75 is 4:3.
     */
    public static final int PPT_MESSAGE_THUMBNAIL_HEIGHT = 180;
    public static final int PPT_MESSAGE_THUMBNAIL_WIDTH = 320;
    public static final int SLIDE_PER_PAGE = 6;
    public static final int MAX_AUDIO_VIEW_LENGTH = 250;
    public static final int MICRO_CLASS_AUDIO_MIN_WIDTH = 70;
    public static final int MICRO_CLASS_AUDIO_COUNT_SECOND = 10;
    public static final int MICRO_CLASS_AUDIO_OUTER_MARGIN = 110;
    public static final int MICRO_CLASS_AUDIO_MIN_SECOND = 1;
    /**
     * Together with the minimum above, this bounds audio clips to 1 through 60 seconds.
     */
    public static final int MICRO_CLASS_AUDIO_MAX_SECOND = 60;
    public static final int MAX_QUESTION_PIC_COUNT = 6;
    public static final int MAX_SLIDE_COUNT = 60;
    /**
     * Ends in a redirect query parameter, so the target is appended after it.
     */
    public static final String MC_SHARE_URL_PREFIX = "https://blog.example/misc/micro-class/index.html?redirect=";

    public static final int CLIP_RESULT = 123;
    /**
     * Number of question thumbnails, each sized 50 by 50.
     */
    public static final int QUESTION_THUMBNAIL_NUMBER = 3;
    public static final int QUESTION_THUMBNAIL_HEIGHT = 50;
    public static final int QUESTION_THUMBNAIL_WIDTH = 50;
}

/*
 * Gathers app-wide constants: intent extra keys, share image file names, web addresses, a reminder
 * broadcast action, battery thresholds, and many float sizes, offsets and margins for drawing
 * temperature charts in horizontal, vertical and export layouts. Every field is a static final
 * primitive or String, so the compiler inlines each value into the classes that use it, and
 * changing one takes effect only after those classes are recompiled.
 */
package cn.belvatix.android.thermometer;

public class Constants {
    /**
     * Keys for intent extras; the sender and the receiver must use the same string, so changing a
     * value breaks lookups between them.
     */
    public static final String EXTRA_NUM = "number";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TOKEN = "token";
    /**
     * Holds a key string, not a number of seconds.
     */
    public static final String AVERAGE_MEASURE_SECONDS = "AverageMeasuringTimeSecs";
    /**
     * 0x1c8 equals 456 in decimal.
     */
    public static final int Device_Search_RESULT = 0x1c8;
    public static final int CHART_MINIMUM_DRAG_INTERVAL = 500;
    public static final int SHARE_WEIXIN_WIDTH = 1080;
    /**
     * Both share file names end in .jpg, the same suffix as HEAD_ICON_POSTFIX.
     */
    public static final String SHARE_temperature = "share_temperature.jpg";
    public static final String SHARE_chart = "share_chart.jpg";
    public static final String EXTRA_GOOD_ID = "good_id";
    public static final String SHARE_URL = "http://www.vendor.example";
    /**
     * The string ends with an empty code parameter, so callers must append the code value to it.
     */
    public static final String RECOMMEND_ACTIVITY = "https://www.vendor.example/misc/rebate/index.html?type=A&code=";
    public static final String ACTION_OVULATION_TEST_REMINDER = "cn.belvatix.android.thermometer.reminder.ovulation.test";

    /**
     * Battery thresholds of 10 and 90; a reading equal to either lies on the bound, so whether
     * callers compare with < or <= decides which side it falls on.
     */
    public static final int HIGH_BATTERY = 90;
    public static final int LOW_BATTERY = 10;

    /**
     * The chart dimensions below are plain floats; whether they mean pixels or density units
     * depends on how each call site converts them.
     */
    public static final float CHART_HIGHLIGHT_CIRCLE_RADIOUS = 6F;

    public static final float HORIZONTAL_CHART_RIGHT_Y_AXIS_OFFSET = 20f;
    public static final float TEMPERATURE_CHART_ADDITIONAL_OFFSET = 26f;
    public static final float TEMPERATURE_CHART_LINE_WIDTH = 1.0f;
    public static final float TEMPERATURE_CHART_HIGHTLIGHT_LINE_WIDTH = 1.0f;
    public static final float TEMPERATURE_CHART_DRAW_EDITOR_MARGIN = 12f;
    public static final float TEMPERATURE_CHART_Editor_TEXT_VERTICAL_MARGIN = 1f;
    public static final float TEMPERATURE_CHART_BOTTOM_BOX_MARGIN = 5f;
    public static final float TEMPERATURE_CHART_BOTTOM_TEXT_MARGIN = 8f;
    public static final float TEMPERATURE_CHART_CHOSEN_BOX_HEIGHT = 25f;

    /**
     * Text sizes grow from the axis labels (6 and 8) through the period title (12) to the value
     * text (14).
     */
    public static final float TEMPERATURE_CHART_X_AXIS_TEXT_SIZE = 6f;
    public static final float TEMPERATURE_CHART_Y_AXIS_TEXT_SIZE = 8f;
    public static final float TEMPERATURE_CHART_PERIOID_TITLE_TEXT_SIZE = 12f;
    public static final float TEMPERATURE_CHART_VALUE_TEXT_SIZE = 14f;

    public static final float VERTICAL_TEMPERATURE_CHART_Y_AXIS_OFFSET = 1f;
    public static final float VERTICAL_TEMPERATURE_CHART_Y_AXIS_TEXT_SIZE = 9f;
    public static final float VERTICAL_TEMPERATURE_CHART_X_AXIS_TEXT_SIZE = 8f;
    public static final float VERTICAL_TEMPERATURE_CHART_BODY_STATUS_TEXT_SIZE = 7f;
    public static final float TEMPERATURE_CHART_PERIOID_TEXT_Y_POS = 40f;
    public static final float TEMPERATRURE_CHART_DASHED_LINE_LENGTH = 5f;
    public static final float TEMPERATURE_CHART_DASHED_SPACE_LENGTH = 5f;
    public static final float TEMPERATURE_CHART_CD_TITLE_YPOS = 21f;
    public static final float NORMAL_TEMPERATURE_CIRCLE_DIAMETER = 8f;
    public static final float RATE_CHART_OFFSET = 12f;
    public static final float VERTICAL_CHART_ADDITIONAL_OFFSET_VERTICAL = 172f;

    /**
     * Y grid step of the vertical chart: 0.1 in Celsius mode and 0.2 in Fahrenheit mode, so one
     * grid line spans 0.1 °C or 0.2 °F.
     */
    public static final float VERTICAL_CHART_Y_GRID_VALUE_CEL = 0.1f;
    public static final float VERTICAL_CHART_Y_GRID_VALUE_FAHR = 0.2f;

    /**
     * The only negative offset here: -11 moves the right Y axis the opposite way from the positive
     * offsets around it.
     */
    public static final float VERTICAL_CHART_RIGHT_Y_AXIS_OFFSET = -11f;
    public static final float VERTICAL_CHART_VALUE_LEFT_MARGIN = 4f;
    public static final float VERTICAL_CHART_VALUE_VERTICAL_MARGIN = 12f;
    public static final float VERTICAL_CHART_VALUE_VERTICAL_MARGIN_REVERSE = 21f;
    public static final float VERTICAL_CHART_BODY_STATUS_BASELINE_YPOS_OFFSET = 14f;
    public static final float VERTICAL_CHART_BODY_STATUS_TITLE_SIZE = 18f;
    public static final float VERTICAL_CHART_BODY_STATUS_TITLE_LEFT_MARGIN = 28f;
    public static final float VERTICAL_CHART_BODY_STATUS_TITLE_EXPORT_COPYRIGHT_MARGIN = 28f;

    public static final float VERTICAL_CHART_BODY_STATUS_COPYRIGHT_TEXT_SIZE = 9f;

    public static final float VERTICAL_CHART_EXPORT_X_OFFSET = 20f;

    public static final float VERTICAL_CHART_EXPORT_TOP_OFFSET = 50f;

    public static final float VERTICAL_CHART_EXPORT_TOP_TITLE_OFFSET = 15f;

    public static final float VERTICAL_CHART_EXPORT_X_TOTAL_OFFSET = 60f;
    public static final float VERTICAL_CHART_EXPORT_RIGHT_Y_AXIS_OFFSET = 31f;

    public static final float VERTICAL_CHART_EXPORT_RIGHT_Y_AXIS_OFFSET_LEFT = 8f;

    public static final float VERTICAL_CHART_EXPORT_GRID_WIDTH = 28f;

    public static final float VERTICAL_CHART_BODY_STATUS_LEGEND_TEXT_SIZE = 11f;

    public static final float VERTICAL_CHART_BODY_STATUS_MUCUS_TEXT_SIZE = 8f;
    public static final float VERTICAL_CHART_BODY_STATUS_LEGEND_MARGIN_TOP = 8f;

    public static final float VERTICAL_CHART_BODY_STATUS_SQUARE_HEIGHT = 24f;

    public static final float VERTICAL_CHART_BODY_STATUS_TITLE_EXPORT_EXTRA_MARGIN = 2f;

    public static final float VERTICAL_CHART_BODY_STATUS_TITLE_EXPORT_EXTRA_MARGIN_LEFT = 3f;

    /**
     * An int, unlike the float sizes around it, because it counts squares rather than measuring
     * them.
     */
    public static final int VERTICAL_CHART_BODY_STATUS_SQUARE_NUMBER = 5;

    /**
     * Integer counts: a maximum period length of 90 and 12 temperature list items per page.
     */
    public static final int MAX_PERIOD_LENGTH = 90;
    public static final int TEMPERATURE_LIST_ITEM_PER_PAGE = 12;
    /**
     * Includes the leading dot, so a head icon file name is built as base + ".jpg" with no
     * separator added.
     */
    public static final String HEAD_ICON_POSTFIX = ".jpg";
}

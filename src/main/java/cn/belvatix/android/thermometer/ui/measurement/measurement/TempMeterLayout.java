/*
 * Compound view that draws the temperature meter. It inflates its own layout, keeps two
 * alternative time and suggestion TextView pairs, and switches between a no-temperature panel and
 * a temperature panel. setMeterType chooses the current pair and refreshes the hint through
 * Suggestion. The ITemperatureMeter calls move the view between idle, connecting and result
 * states, with showTemperature writing the measurement time and running the dial and count-up
 * animation. The isConnecting and firstAnimation flags carry state between these calls.
 */
package cn.belvatix.android.thermometer.ui.measurement.measurement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageView;
import cn.belvatix.android.thermometer.sys.widgets.loading.LoadingImageViewCoverManual;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.utils.FemometerTypeFaceUtil;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

/**
 * 温度计LAYOUT
 */
public class TempMeterLayout extends FrameLayout implements ITemperatureMeter {
    /**
     * Value handed with every shown temperature to CountView's count-up animation.
     */
    public static final int DURATION = 1000;
    private Context context;
    private CountView countView;

    private LoadingImageViewCoverManual temperatureMark;
    private ViewGroup tempText;
    private LoadingImageView temperatureLoading;
    private ImageView unit;
    private TextView statusText;

    // 显示当前时间
    private TextView tvTime;
    // 提示内容
    private TextView tvSuggestion;

    /**
     * Created before any TextView pair is chosen, so it starts with a null target and receives one
     * from setMeterType.
     */
    private Suggestion suggestion;

    // 是否第一次动画
    private boolean firstAnimation;
    /**
     * Set by showConnecting, cleared by showNotMeasured and showTemperature, and read through
     * isConnecting.
     */
    private boolean isConnecting;

    // 没有体温的时间
    private TextView noTemperatureTime;
    private TextView noTemperatureSuggestion;

    // 有体温的时间
    private TextView temperatureTime;
    private TextView temperatureSuggestion;

    private ViewGroup noTemperatureContainer;

    // 添加体温按钮
    private View addTemperatureButton;

    private View syncTemperatureButton;

    public TempMeterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        FrameLayout temperContainer = (FrameLayout) View.inflate(context,
                R.layout.temperature_meter, null);

        // The layout is attached before the lookups, so findViewById on this view and on
        // temperContainer reach the same children.
        addView(temperContainer);

        noTemperatureContainer = (ViewGroup) findViewById(R.id.noTemperatureContainer);
        addTemperatureButton = findViewById(R.id.addTemperatureButton);
        syncTemperatureButton = findViewById(R.id.syncTemperatureButton);

        noTemperatureTime = (TextView) temperContainer.findViewById(R.id.noTemperatureDate);
        noTemperatureSuggestion = (TextView) temperContainer.findViewById(R.id.noTemperatureText);
        temperatureTime = (TextView) temperContainer.findViewById(R.id.temperature_tv_time);
        temperatureSuggestion = (TextView) temperContainer.findViewById(R.id.temperature_suggestion);

        unit = (ImageView) temperContainer.findViewById(R.id.temperature_tv_unit);
        countView = (CountView) temperContainer.findViewById(R.id.temperature_tv_temp);
        tempText = (ViewGroup) temperContainer.findViewById(R.id.temperature_text);

        // Temperature text starts fully transparent; only startAnim sets it back to opaque.
        tempText.setAlpha(0.0f);

        temperatureLoading = (LoadingImageView) temperContainer.findViewById(R.id.temperature_loading);
        temperatureMark = (LoadingImageViewCoverManual) temperContainer.findViewById(R.id.temperature_mark);

        suggestion = new Suggestion(tvSuggestion, getContext());
        suggestion.showDefaultSuggestion();

        statusText = (TextView) findViewById(R.id.desc);

    }

    public enum MeterType {
        HAS_TEMPERATURE(1),
        NO_TEMPERATURE(2);
        private final int value;

        MeterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Assigns the current time and suggestion views before anything writes to them, then toggles
     * the panels. Only the no-temperature mode writes today's date; the temperature mode leaves
     * the time to showTemperature.
     */
    public void setMeterType(MeterType meterType) {
        switch (meterType) {
            case HAS_TEMPERATURE:
                tvTime = temperatureTime;
                tvSuggestion = temperatureSuggestion;
                suggestion.setTvSuggestion(temperatureSuggestion);
                showTemperatureContainer();
                hideNoTemperatureContainer();
                break;
            case NO_TEMPERATURE:
                tvTime = noTemperatureTime;
                tvSuggestion = noTemperatureSuggestion;
                suggestion.setTvSuggestion(noTemperatureSuggestion);
                showNoTemperatureContainer();
                hideTemperatureContainer();
                setDate();
                break;
        }

        // Refreshes the hint in whichever TextView was just selected.
        showSuggestion();

        countView.setTypeface(FemometerTypeFaceUtil.getBongmiTypeface(getContext()));
    }

    private void setDate() {
        String date = TimeUtil.getDateShowMonthDayNoTemperature(TimeUtil.getTimestamp(System.currentTimeMillis()));
        tvTime.setText(date);
    }

    @Override
    public void showNotMeasured() {
        // Idle state hides the value, stops the spinner, hides the status text and clears the
        // connecting flag; the panels are left as they are.
        tempText.setAlpha(0.0f);
        temperatureLoading.setVisibility(INVISIBLE);
        temperatureLoading.end();
        statusText.setVisibility(View.GONE);

        isConnecting = false;
    }

    @Override
    public void showConnecting() {

        tempText.setAlpha(0.0f);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(context.getString(R.string.connecting));
        // INVISIBLE keeps the no-temperature panel's space in the layout while the spinner and
        // connecting status show.
        noTemperatureContainer.setVisibility(View.INVISIBLE);
        temperatureLoading.setVisibility(View.VISIBLE);
        temperatureLoading.start();

        isConnecting = true;
    }

    @Override
    public void showTemperature(float temperature, int lastTime, boolean isManualInput) {
        temperatureLoading.setVisibility(View.INVISIBLE);
        temperatureLoading.end();

        isConnecting = false;

        // Switching to temperature mode first makes tvTime the temperature pair's view before the
        // time is written below.
        setMeterType(MeterType.HAS_TEMPERATURE);
        String timeStr = "";
        // A lastTime of 0 or less leaves the time text empty.
        if (lastTime > 0)
            timeStr = showTime(lastTime, isManualInput);

        tvTime.setText(timeStr);

        statusText.setVisibility(View.GONE);

        startAnim(temperature);
    }

    @Override
    public boolean isConnecting() {
        return isConnecting;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void showSuggestion() {
        suggestion.showSuggestionMsg();
    }

    private String showTime(int lastMeasurementTime, boolean isManualInput) {
        // Manual entries use the month-day formatter; device readings convert the time with
        // getTimeInMillis and use the timestamp formatter.
        if (isManualInput) {
            return TimeUtil.getDateShowMonthDay(lastMeasurementTime, "");
        }

        return TimeUtil.getTimestampShow(getContext(), TimeUtil.getTimeInMillis(lastMeasurementTime), false, false);
    }

    private void startAnim(float currentTemperature) {
        tempText.setAlpha(1.0f);

        if (!firstAnimation) {
            // Resets the dial mark before starting it again, so a previous fill does not remain.
            temperatureMark.clear(0);

            // Maps 35 to 38 onto 0 to 100, so 36.5 gives 1.5 * 100 / 3 = 50. The int cast
            // truncates, so 36.52 also gives 50. Values outside the range give a percent below 0
            // or above 100, and the value used is the one passed in, before any Fahrenheit
            // conversion.
            float percent = (currentTemperature - 35) * 100 / 3f;

            temperatureMark.start(90, 0, 12);
            temperatureMark.setPercent((int) percent);

            if (Utils.isUnitCentigrade(getContext())) {
                unit.setImageDrawable(CommonUtil.getDrawable(context, R.drawable.icon_unit_c));
            } else {
                unit.setImageDrawable(CommonUtil.getDrawable(context, R.drawable.icon_unit_f));
                // Only the displayed number is converted to the chosen unit, with 2 as the last
                // argument; the dial percent above keeps the unconverted value.
                currentTemperature = Utils.showTemperatureByUnit(getContext(), currentTemperature, 2);
            }

            countView.showNumberWithAnimation(currentTemperature, DURATION);
        }

        // Set after every call, so later calls skip the dial and number update until
        // setShowAnimation clears it.
        firstAnimation = true;
    }


    public void setShowAnimation() {
        this.firstAnimation = false;
    }

    public void showSyncTemperatureButton() {
        syncTemperatureButton.setVisibility(View.VISIBLE);
    }

    public void hideSyncTemperatureButton() {
        syncTemperatureButton.setVisibility(View.GONE);
    }

    public void showAddTemepratureButton() {
        addTemperatureButton.setVisibility(View.VISIBLE);
    }

    public void hideAddTemperatureButton() {
        addTemperatureButton.setVisibility(View.GONE);
    }

    public void showNoTemperatureContainer() {
        noTemperatureContainer.setVisibility(View.VISIBLE);
    }

    public void hideNoTemperatureContainer() {
        noTemperatureContainer.setVisibility(View.GONE);
    }

    public void showTemperatureContainer() {
        tempText.setVisibility(View.VISIBLE);
    }

    public void hideTemperatureContainer() {
        tempText.setVisibility(View.GONE);
    }

    public void setAddTemperatureClickListener(View.OnClickListener onClickListener) {
        addTemperatureButton.setOnClickListener(onClickListener);
    }


    /**
     * Resets only the dial mark, leaving the number, texts and flags unchanged.
     */
    public void clearTemperatureMark() {
        temperatureMark.clear(0);
    }
}

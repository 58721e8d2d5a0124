/*
 * Picks the hint under the measurement display from the self member's current cycle.
 * Pregnancy-detection users get a day count since the calculated period start, and others get a
 * message by cycle stage. A missing period or metadata, or an unknown stage, falls back to the
 * welcome text. The target TextView can be swapped later, and every write is skipped while it is
 * null.
 */
package cn.belvatix.android.thermometer.ui.measurement.measurement;

import android.content.Context;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodInfoModel;
import cn.belvatix.android.thermometer.bodystatus.storage.PeriodMetaInfo;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.PeriodStageType;
import cn.belvatix.be.model.UserType;

import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 测量页的下面提示TextView更新类
 */
class Suggestion {
    /**
     * May be null; it is set at construction or replaced through setTvSuggestion, and each text
     * write checks it.
     */
    private TextView tvSuggestion;
    private Context context;

    Suggestion(TextView tvSuggestion, Context ctx) {
        this.tvSuggestion = tvSuggestion;
        this.context = ctx;
    }

    void showDefaultSuggestion() {
        if (tvSuggestion != null) {
            tvSuggestion.setText(R.string.guide_welcome_1);
        }
    }

    void showSuggestionMsg() {
        Date today = new Date();
        UserModel userModel = UserBusinessManager.getInstance().getUserModel();
        // Looks up today's period for the user's self member; getUserModel must not return null
        // here, since its result is dereferenced directly.
        PeriodInfoModel period = BodyStatusManager.getInstance().getCurrentPeriod(today, userModel.getSelfMemberId());

        if (period == null) {
            showDefaultSuggestion();
            return;
        }
        PeriodMetaInfo metaInfo = BodyStatusManager.getInstance().getMetaInfo(period);
        if (metaInfo == null) {
            showDefaultSuggestion();
            return;
        }

        // 怀孕检测
        if (userModel.getType() == UserType.PREGNANCY_DETECTION.getValue()) {
            PeriodStageType periodStageType = PeriodStageType.fromValue(metaInfo.getStageType());
            if (periodStageType == PeriodStageType.UNKNOWN) {
                showDefaultSuggestion();
                return;
            }

            long periodStartMillis = TimeUtil.getTimeInMillis(period.getCalMenstruationStartTime());
            // Adds 1 so the start day counts as day 1; a start three days before now gives 4.
            int currentLen = TimeUtil.daysBetween(periodStartMillis, System.currentTimeMillis()) + 1;

            // The day count is passed as a String, so the format resource needs a string
            // placeholder for it.
            String text = String.format(context.getString(R.string.measurement_pregnant_suggestion), currentLen + "");
            showSuggestion(text);
            return;
        }

        // 排卵检测和生育保健
        switch (PeriodStageType.fromValue(metaInfo.getStageType())) {
            case UNKNOWN:
                showDefaultSuggestion();
                break;
            case MENSTRUAL:
                showSuggestion(R.string.measure_suggestion_menstruation);
                break;
            case SAFE_LOW_TEMP:
                if (userModel.getType() == UserType.CONTRACEPTION.getValue()) {
                    showSuggestion(R.string.measure_suggestion_risk_low);
                } else {
                    showSuggestion(R.string.measure_suggestion_chances_low);
                }
                break;
            case FERTILE:
                if (userModel.getType() == UserType.CONTRACEPTION.getValue()) {
                    showSuggestion(R.string.measure_suggestion_risk_high);
                } else {
                    showSuggestion(R.string.measure_suggestion_chances_high);
                }
                break;
            case PREGNANT:
            // Pregnant and safe high-temperature stages share the days-since-ovulation message.
            case SAFE_HIGH_TEMP:
                showHighTemp(period);
                break;
            default:
                showDefaultSuggestion();
                break;
        }
    }

    private void showHighTemp(PeriodInfoModel model) {
        int passOvlDays = TimeUtil.daysBetween(TimeUtil.getTimeInMillis(model.getCalOvulationTime()),
                Calendar.getInstance().getTimeInMillis());

        // More than one day past the calculated ovulation shows the formatted count, so 5 days
        // gives the message with 5. Any count of 1 or less uses the fixed text instead.
        if (passOvlDays > 1) {
            // 排卵后G天
            String msg = String.format(context.getString(R.string.measure_suggestion_past_ovulation),
                    passOvlDays);

            showSuggestion(msg);
        } else {
            showSuggestion(R.string.measure_suggestion_past_ovulation_1);
        }
    }

    private void showSuggestion(int id) {
        showSuggestion(context.getString(id));
    }

    private void showSuggestion(String msg) {
        if (tvSuggestion != null) {
            tvSuggestion.setText(msg);
        }
    }

    /**
     * Redirects later writes to another TextView; TempMeterLayout calls this each time it switches
     * display mode.
     */
    void setTvSuggestion(TextView textSuggestion) {
        this.tvSuggestion = textSuggestion;
    }
}

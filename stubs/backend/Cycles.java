// Part of the stand-in for the app's REST backend: the derived data, cycles by the calendar method, a conception-rate curve by the distance to ovulation, smart interactions from the cycle's records, and the measuring habit.
package backend;

import static backend.BackendServer.i;
import static backend.BackendServer.l;
import static backend.BackendServer.o;
import static backend.BackendServer.s;

import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.PeriodStageType;
import cn.belvatix.be.model.SmartInteraction.TriggerType;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

final class Cycles {
    private static final int LUTEAL_DAYS = 14;
    private static final int DEFAULT_CYCLE = 28;
    private static final int RECENT = 6;
    private static final int FUTURE = 3;
    /** Chance of conception by day, from 5 days before ovulation to the day after. */
    private static final double[] RATES = {0.10, 0.16, 0.14, 0.27, 0.31, 0.33, 0.05};
    private static final double LOW_RATE = 0.01;
    private static final int USER = PeriodInfo.Tag.PERIOD_INFO_TAG_USER_MARKED.getValue();
    private static final int CALENDAR = PeriodInfo.Tag.PERIOD_INFO_TAG_CALENDAR_METHOD_LOCKED.getValue();

    private Cycles() {
    }

    /**
     * One cycle per recorded period (a run of days marked in progress, or the settings' last period
     * when none is), the predicted ones up to today, and FUTURE more. Cycle length is the mean of
     * the recent recorded ones, else the setting; the fertile window runs from day (shortest - 18) to
     * day (longest - 11), ovulation is LUTEAL_DAYS before the next period.
     */
    static List<PeriodInfo> periods(JsonObject user, JsonArray periodDays, long now) {
        ZoneId zone = zone(user);
        TreeSet<LocalDate> days = new TreeSet<>();
        for (JsonElement e : periodDays) {
            JsonObject detail = JsonParser.parseString(s(e.getAsJsonObject(), "detail")).getAsJsonObject();
            if (detail.has("isInProgress") && detail.get("isInProgress").getAsBoolean()) {
                days.add(day(l(e.getAsJsonObject(), "timestamp"), zone));
            }
        }
        List<LocalDate[]> runs = new ArrayList<>();
        for (LocalDate d : days) {
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[1].plusDays(1).equals(d)) {
                runs.get(runs.size() - 1)[1] = d;
            } else {
                runs.add(new LocalDate[]{d, d});
            }
        }
        if (runs.isEmpty() && l(user, "lastMenstruation") > 0) {
            LocalDate start = day(l(user, "lastMenstruation"), zone);
            runs.add(new LocalDate[]{start, start.plusDays(Math.max(1, i(user, "menstruationDays")) - 1)});
        }
        List<PeriodInfo> cycles = new ArrayList<>();
        if (runs.isEmpty()) {
            return cycles;
        }
        List<Integer> lengths = new ArrayList<>();
        int bleeding = 0;
        for (int k = Math.max(0, runs.size() - RECENT); k < runs.size(); k++) {
            bleeding += between(runs.get(k)[0], runs.get(k)[1]) + 1;
            if (k > 0) {
                lengths.add(between(runs.get(k - 1)[0], runs.get(k)[0]));
            }
        }
        bleeding = Math.round((float) bleeding / Math.min(runs.size(), RECENT));
        int min = i(user, "minPeriodDays");
        int max = i(user, "maxPeriodDays");
        int length = !lengths.isEmpty() ? mean(lengths) : i(user, "menstruationPeriod") > 0 ? i(user, "menstruationPeriod")
                : min > 0 && max > 0 ? (min + max) / 2 : DEFAULT_CYCLE;
        int shortest = !lengths.isEmpty() ? Collections.min(lengths) : min > 0 ? min : length;
        int longest = !lengths.isEmpty() ? Collections.max(lengths) : max > 0 ? max : length;

        LocalDate today = day(now, zone);
        List<LocalDate> starts = new ArrayList<>();
        for (int k = 0; k < runs.size(); k++) {
            LocalDate start = runs.get(k)[0];
            boolean last = k == runs.size() - 1;
            int len = last ? Math.max(length, between(start, runs.get(k)[1]) + 1) : between(start, runs.get(k + 1)[0]);
            starts.add(start);
            cycles.add(cycle(zone, start, runs.get(k)[1], len, last ? shortest : len, last ? longest : len, true, !last));
        }
        int future = 0;
        for (LocalDate start : starts) {
            future += start.isAfter(today) ? 1 : 0;
        }
        while (future < FUTURE) {
            LocalDate start = starts.get(starts.size() - 1).plusDays(cycles.get(cycles.size() - 1).getPeriodDuration());
            future += start.isAfter(today) ? 1 : 0;
            starts.add(start);
            cycles.add(cycle(zone, start, start.plusDays(bleeding - 1), length, shortest, longest, false, false));
        }

        int spread = longest - shortest;
        PeriodInfo.CycleRegularityType regularity = lengths.isEmpty() ? PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_DATA_MISSING
                : spread <= 7 ? PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_NORMAL
                : spread <= 14 ? PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_MODERATELY_IRREGULAR
                : PeriodInfo.CycleRegularityType.CYCLE_REGULARITY_VERY_IRREGULAR;
        long todayTime = epoch(today, zone);
        for (int k = 0; k < cycles.size(); k++) {
            PeriodInfo cycle = cycles.get(k);
            PeriodInfo.MetaInfo meta = cycle.getMetaInfo();
            meta.setIndex(k);
            meta.setRecentPeriodNumber(lengths.size());
            meta.setCycleRegularityType(regularity.getValue());
            meta.setMinPeriodDuration(shortest);
            meta.setMaxPeriodDuration(longest);
            meta.setAvgMenstruationDuration(bleeding);
            meta.setAvgPeriodDuration(length);
            meta.setAvgFollicularDuration(length - LUTEAL_DAYS);
            meta.setAvgLutealDuration(LUTEAL_DAYS);
            if (today.isBefore(starts.get(k))) {
                meta.setPosition(PeriodInfo.PositionType.FUTURE);
            } else if (!today.isBefore(starts.get(k).plusDays(cycle.getPeriodDuration()))) {
                meta.setPosition(PeriodInfo.PositionType.HISTORY);
            } else {
                meta.setPosition(PeriodInfo.PositionType.CURRENT);
                meta.setStage(todayTime <= cycle.getMenstruationEndTime() ? PeriodStageType.MENSTRUAL
                        : todayTime < cycle.getFertileWindowStartTime() ? PeriodStageType.SAFE_LOW_TEMP
                        : todayTime <= cycle.getFertileWindowEndTime() ? PeriodStageType.FERTILE : PeriodStageType.SAFE_HIGH_TEMP);
            }
        }
        return cycles;
    }

    private static PeriodInfo cycle(ZoneId zone, LocalDate start, LocalDate bleedingEnd, int len, int shortest, int longest,
                                    boolean recorded, boolean lengthRecorded) {
        int bleeding = between(start, bleedingEnd) + 1;
        int ovulation = Math.max(len - LUTEAL_DAYS, bleeding);
        PeriodInfo cycle = new PeriodInfo();
        cycle.setMenstruationStartTime(epoch(start, zone));
        cycle.setMenstruationEndTime(epoch(bleedingEnd, zone));
        cycle.setOvulationTime(epoch(start.plusDays(ovulation), zone));
        cycle.setFertileWindowStartTime(epoch(start.plusDays(Math.min(Math.max(shortest - 19, bleeding), ovulation)), zone));
        cycle.setFertileWindowEndTime(epoch(start.plusDays(Math.max(longest - 12, ovulation)), zone));
        cycle.setPeriodDuration(len);
        cycle.setFollicularDuration(ovulation);
        cycle.setLutealDuration(len - ovulation);
        cycle.setMenstruationStartTimeTag(recorded ? USER : CALENDAR);
        cycle.setMenstruationEndTimeTag(recorded ? USER : CALENDAR);
        cycle.setPeriodDurationTag(lengthRecorded ? USER : CALENDAR);
        cycle.setOvulationTimeTag(CALENDAR);
        cycle.setFertileWindowStartTimeTag(CALENDAR);
        cycle.setFertileWindowEndTimeTag(CALENDAR);
        PeriodInfo.MetaInfo meta = cycle.getMetaInfo();
        meta.setOvulationDayType(PeriodInfo.OvulationDayType.NOT_CONFIRMED_PREDICTING.getValue());
        meta.setCycleLengthType((len < 21 ? PeriodInfo.CycleLengthType.CYCLE_LENGTH_TOO_SHORT : len > 35
                ? PeriodInfo.CycleLengthType.CYCLE_LENGTH_TOO_LONG : PeriodInfo.CycleLengthType.CYCLE_LENGTH_NORMAL).getValue());
        meta.setExpectedOvulationTime(cycle.getOvulationTime());
        meta.setExpectedMenstruationStartTime(epoch(start.plusDays(len), zone));
        return cycle;
    }

    /** Seven daily rates from the day of timestamp, by each day's distance to its cycle's ovulation day. */
    static JsonArray conceptionRates(List<PeriodInfo> cycles, ZoneId zone, long timestamp) {
        JsonArray rates = new JsonArray();
        for (int k = 0; k < 7 && !cycles.isEmpty(); k++) {
            LocalDate d = day(timestamp, zone).plusDays(k);
            double rate = LOW_RATE;
            for (PeriodInfo cycle : cycles) {
                int fromOvulation = between(day(cycle.getOvulationTime(), zone), d);
                if (fromOvulation >= -5 && fromOvulation <= 1) {
                    rate = RATES[fromOvulation + 5];
                }
            }
            rates.add(o("rate", rate));
        }
        return rates;
    }

    /**
     * Today's smart interactions from the current cycle's records: the LH trend of its ovulation
     * tests (no peak yet, a first peak today, a peak going on, weaker after a peak) and, once the
     * period has ended, whether cervical mucus has appeared.
     */
    static List<TriggerType> triggers(List<PeriodInfo> cycles, JsonArray records, ZoneId zone, long now) {
        List<TriggerType> triggers = new ArrayList<>();
        PeriodInfo current = null;
        for (PeriodInfo cycle : cycles) {
            current = cycle.getMetaInfo().getPosition() == PeriodInfo.PositionType.CURRENT ? cycle : current;
        }
        if (current == null) {
            return triggers;
        }
        List<JsonObject> tests = new ArrayList<>();
        boolean mucus = false;
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            if (l(record, "timestamp") >= current.getMenstruationStartTime() && l(record, "timestamp") <= now) {
                JsonElement detail = JsonParser.parseString(s(record, "detail"));
                if ("OVULATION_TEST".equals(s(record, "type"))) {
                    JsonArray results = detail.isJsonArray() ? detail.getAsJsonArray() : new JsonArray();
                    if (detail.isJsonObject()) {
                        results.add(detail);
                    }
                    for (JsonElement result : results) {
                        if (i(result.getAsJsonObject(), "resultType") > OvulationTestResult.ResultType.UNKNOWN.getValue()) {
                            tests.add(result.getAsJsonObject());
                        }
                    }
                } else if ("MUCUS".equals(s(record, "type"))) {
                    mucus |= i(detail.getAsJsonObject(), "texture") > 0 || i(detail.getAsJsonObject(), "volume") > 0;
                }
            }
        }
        LocalDate today = day(now, zone);
        if (!tests.isEmpty()) {
            tests.sort(Comparator.comparingLong(t -> l(t, "timestamp")));
            LocalDate firstPeak = null;
            for (JsonObject test : tests) {
                if (firstPeak == null && i(test, "resultType") == OvulationTestResult.ResultType.PEAK.getValue()) {
                    firstPeak = day(l(test, "timestamp"), zone);
                }
            }
            boolean peakNow = i(tests.get(tests.size() - 1), "resultType") == OvulationTestResult.ResultType.PEAK.getValue();
            triggers.add(firstPeak == null ? TriggerType.OVULATION_TEST_NOT_REACH_PEAK : !peakNow ? TriggerType.OVULATION_TEST_TURN_WEAK
                    : firstPeak.equals(today) ? TriggerType.OVULATION_TEST_REACH_PEAK : TriggerType.OVULATION_TEST_CONTINUE_PEAK);
        }
        if (today.isAfter(day(current.getMenstruationEndTime(), zone))) {
            triggers.add(mucus ? TriggerType.CERVICAL_MUCUS_APPEARED : TriggerType.CERVICAL_MUCUS_NOT_APPEARED);
        }
        return triggers;
    }

    /**
     * Over the last week's readings: NOT_ON_TIME when one was taken more than an hour from the
     * median time of day, NOT_SMOOTH when consecutive readings differ by more than 0.3 degrees on
     * average, else NORMAL.
     */
    static int habit(JsonObject user, JsonArray temperatures, long now) {
        ZoneId zone = zone(user);
        List<JsonObject> week = new ArrayList<>();
        for (JsonElement e : temperatures) {
            JsonObject t = e.getAsJsonObject();
            if (l(t, "timestamp") > now - 7 * 86400L && (i(t, "flag") & Temperature.Flag.TEMPERATURE_FLAG_DELETED.getValue()) == 0) {
                week.add(t);
            }
        }
        if (week.size() < 3) {
            return TemperatureHabit.HabitType.NORMAL.getValue();
        }
        week.sort((a, b) -> Long.compare(l(a, "timestamp"), l(b, "timestamp")));
        List<Integer> minutes = new ArrayList<>();
        int jumps = 0;
        for (int k = 0; k < week.size(); k++) {
            minutes.add(Instant.ofEpochSecond(l(week.get(k), "timestamp")).atZone(zone).toLocalTime().toSecondOfDay() / 60);
            jumps += k == 0 ? 0 : Math.abs(value(week.get(k)) - value(week.get(k - 1)));
        }
        List<Integer> sorted = new ArrayList<>(minutes);
        Collections.sort(sorted);
        for (int minute : minutes) {
            if (Math.abs(minute - sorted.get(sorted.size() / 2)) > 60) {
                return TemperatureHabit.HabitType.NOT_ON_TIME.getValue();
            }
        }
        return jumps > 30 * (week.size() - 1) ? TemperatureHabit.HabitType.NOT_SMOOTH.getValue() : TemperatureHabit.HabitType.NORMAL.getValue();
    }

    private static int value(JsonObject temperature) {
        return i(temperature, "realResult") > 0 ? i(temperature, "realResult") : i(temperature, "accurateResult");
    }

    /** The user's registration time zone, in which days start. */
    static ZoneId zone(JsonObject user) {
        try {
            return ZoneId.of(s(user, "registerTimezone"));
        } catch (Exception e) {
            return ZoneId.systemDefault();
        }
    }

    static LocalDate day(long timestamp, ZoneId zone) {
        return Instant.ofEpochSecond(timestamp).atZone(zone).toLocalDate();
    }

    private static int epoch(LocalDate day, ZoneId zone) {
        return (int) day.atStartOfDay(zone).toEpochSecond();
    }

    private static int between(LocalDate from, LocalDate to) {
        return (int) ChronoUnit.DAYS.between(from, to);
    }

    private static int mean(List<Integer> values) {
        int sum = 0;
        for (int v : values) {
            sum += v;
        }
        return Math.round((float) sum / values.size());
    }
}

/*
 * Turns one stored body-status record into localized display text for the calendar, either as a
 * full daily-summary sentence or as a shorter list entry, depending on FactoryType. getContent
 * reads the record's type and sends it to one helper per type. Each helper decodes the record's
 * JSON detail with Gson into its own model class, maps codes and bit flags to string resources,
 * and joins them in the shared buffer. Trailing separators are then cut by removeComma, and
 * unicodingSpace swaps spaces for no-break spaces unless CommonUtil.isTr(context) is true.
 * getServerStatusType reports the numeric type seen by the latest getContent call, so it must be
 * read after that call.
 */
package cn.belvatix.android.thermometer.ui.calendar;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.AlcoholInfo;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.CervicalMucus;
import cn.belvatix.be.model.bodystatus.DailyNotes;
import cn.belvatix.be.model.bodystatus.Emotions;
import cn.belvatix.be.model.bodystatus.ExerciseInfo;
import cn.belvatix.be.model.bodystatus.MedicationInfo;
import cn.belvatix.be.model.bodystatus.MenstruationInfo;
import cn.belvatix.be.model.bodystatus.OvulationInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;
import cn.belvatix.be.model.bodystatus.PhysicalSymptoms;
import cn.belvatix.be.model.bodystatus.SexInfo;
import cn.belvatix.be.model.bodystatus.SleepInfo;
import cn.belvatix.be.model.bodystatus.SpottingInfo;
import cn.belvatix.be.model.bodystatus.WeightInfo;

import com.basic.util.CommonUtil;
import com.basic.util.GsonUtil;
import com.basic.util.TimeUtil;

import java.util.Date;

/**
 * Package-private; one instance keeps a single buffer and a single last-type value, so each
 * getContent call overwrites what the previous one left behind.
 */
class DailySummaryFactory {

    /**
     * Scratch buffer shared by every helper. Both getContent overloads clear it first, so text
     * from the previous record never leaks into the next one. The sleep helper also clears it
     * midway to reuse it for a second value.
     */
    private final StringBuffer detail = new StringBuffer();

    /**
     * Source of every string resource and string array used here, and the argument passed to
     * CommonUtil.isTr when spaces are replaced.
     */
    private Context context;
    /**
     * Numeric type of the last record passed to getContent(BodyStatusModel). It is 0 until the
     * first such call, and the boolean overload never changes it.
     */
    private int serverStatusType;

    /**
     * The context is kept for later string lookups; nothing is loaded up front.
     */
    DailySummaryFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when the type has no case below or when the chosen helper finds nothing worth
     * showing, so callers can use an empty result to hide the entry.
     */
    public String getContent(BodyStatusModel bodyStatus, FactoryType factoryType) {

        // Must run before any helper appends, because every helper builds on whatever the buffer
        // already holds.
        detail.setLength(0);

        String content = "";
        BodyStatus.StatusType statusType = BodyStatus.StatusType.fromValue(bodyStatus.getType());

        // Set before the switch, so getServerStatusType reports the record's type even when the
        // default branch produces no text.
        serverStatusType = statusType.getValue();

        switch (statusType) {
            case PERIOD:
                serverStatusType = statusType.getValue();
                content = getMenstruationDetail(bodyStatus, factoryType);
                break;
            case MUCUS:
                content = getMucusDetail(bodyStatus, factoryType);
                break;
            case SEX:
                content = getSexDetail(bodyStatus, factoryType);
                break;
            case PILL:
                content = getPillDetail(bodyStatus, factoryType);
                break;
            case ALCOHOL:
                content = getAlcoholDetail(bodyStatus, factoryType);
                break;
            case EMOTIONS:
                content = getEmotionsDetail(bodyStatus, factoryType);
                break;
            case OVULATION_TEST:
                content = getOvulationDetail(bodyStatus, factoryType);
                break;
            case PHYSICAL_SYMPTOMS:
                content = getPhysicalDetail(bodyStatus, factoryType);
                break;
            case SLEEP:
                content = getSleepDetail(bodyStatus, factoryType);
                break;
            case DAILY_NOTES:
                // Daily notes ignore factoryType; the note text is the same in both modes.
                content = getDailyNotesDetail(bodyStatus);
                break;
            case EXERCISE:
                content = getExerciseDetail(bodyStatus, factoryType);
                break;
            case SPOTTING:
                content = getSpottingDetail(bodyStatus, factoryType);
                break;
            case WEIGHT:
                content = getWeightDetail(bodyStatus, factoryType);
                break;
            case OVULATION:
                // Ovulation confirmation also ignores factoryType inside its helper; both modes
                // get the same sentence.
                content = getOvulationConfirmDetail(bodyStatus,factoryType);
                break;
            default:
                break;
        }

        return content;

    }

    /**
     * Label-only variant for a period start or end marker. It clears the shared buffer but leaves
     * serverStatusType alone.
     */
    public String getContent(boolean isPeriodStart) {

        detail.setLength(0);

        if (isPeriodStart) {
            detail.append(context.getString(R.string.body_status_list_period_start));
        } else {
            detail.append(context.getString(R.string.body_status_list_period_end));
        }
        return detail.toString();
    }

    /**
     * Each of the four attributes (colour, volume, cramps, clot) adds one formatted piece followed
     * by the comma resource; a code that matches none of its known constants adds nothing for that
     * attribute.
     */
    private String getMenstruationDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        MenstruationInfo menstruationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MenstruationInfo.class);
        // The record's calendar timestamp is turned into a Date so the manager can check it
        // against the menstruation days of the current family member.
        Date currentDate = new Date(TimeUtil.getTimeInMillis(bodyStatus.getCalTimeStamp()));
        // Colour, volume, cramps and clot are shown only when the record's date is a menstruation
        // day for the shown member. Otherwise "" is returned even when details exist.
        if (BodyStatusManager.getInstance().isMenstruationDay(currentDate,UserBusinessManager.getInstance().getFamilyMemberId())) {

            if (menstruationInfo.getColor() == MenstruationInfo.Color.DARK_RED.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_color), context.getString(R.string.deep_red_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getColor() == MenstruationInfo.Color.RED.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_color), context.getString(R.string.bright_red_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getColor() == MenstruationInfo.Color.PINK.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_color), context.getString(R.string.light_red_in_text))).append(context.getString(R.string.comma));
            }

            if (menstruationInfo.getVolume() == MenstruationInfo.Volume.LIGHT.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_volume), context.getString(R.string.light_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getVolume() == MenstruationInfo.Volume.MEDIUM.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_volume), context.getString(R.string.medium_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getVolume() == MenstruationInfo.Volume.HEAVY.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_volume), context.getString(R.string.heavy_in_text))).append(context.getString(R.string.comma));
            }

            if (menstruationInfo.getCramps() == MenstruationInfo.Cramps.MODERATE.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_cramps), context.getString(R.string.moderate_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getCramps() == MenstruationInfo.Cramps.MILD.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_cramps), context.getString(R.string.mild_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getCramps() == MenstruationInfo.Cramps.SEVERE.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_cramps), context.getString(R.string.severe_in_text))).append(context.getString(R.string.comma));
            }

            if (menstruationInfo.getBloodClot() == MenstruationInfo.BloodClot.NONE.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_clot), context.getString(R.string.none_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getBloodClot() == MenstruationInfo.BloodClot.LITTLE.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_clot), context.getString(R.string.little_in_text))).append(context.getString(R.string.comma));
            } else if (menstruationInfo.getBloodClot() == MenstruationInfo.BloodClot.LOTS.getValue()) {
                detail.append(String.format(context.getString(R.string.body_status_list_edit_period_clot), context.getString(R.string.lots_in_text))).append(context.getString(R.string.comma));
            }

            // No attribute matched, so the day shows no menstruation text, not an empty template.
            if (TextUtils.isEmpty(detail.toString())) {
                return content;
            }

            // Unlike the medicine, emotion and symptom helpers, removeComma runs here on the whole
            // formatted sentence, so its one or two final characters are cut from the end of the
            // sentence itself, not from the detail before formatting.
            if (factoryType == FactoryType.DAILY_SUMMARY) {
                content = context.getString(R.string.menstruation_summary);
                content = String.format(content, detail.toString());
                return unicodingSpace(removeComma(content));
            }

            // List mode: for example "colour piece, volume piece," with a separator of ", " loses
            // the trailing space and then the comma, leaving "colour piece, volume piece".
            return unicodingSpace(removeComma(detail.toString()));
        }

        return content;

    }

    /**
     * Returns text only when both texture and volume are known. An unrecognised texture or volume
     * code still fills the template, with "" in that slot.
     */
    private String getMucusDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        CervicalMucus cervicalMucus = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), CervicalMucus.class);

        // Gson yields null for an empty detail string; that case falls through to "".
        if (null != cervicalMucus) {
            if (cervicalMucus.getTexture() != CervicalMucus.Texture.UNKNOWN.getValue() && cervicalMucus.getVolume() != CervicalMucus.Volume.UNKNOWN.getValue()) {

                String texture = "";
                String volume = "";

                if (cervicalMucus.getTexture() == CervicalMucus.Texture.DRY.getValue()) {
                    texture = context.getString(R.string.cm_dry_in_text);
                } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.STICKY.getValue()) {
                    texture = context.getString(R.string.cm_sticky_in_text);
                } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.CREAMY.getValue()) {
                    texture = context.getString(R.string.cm_creamy_in_text);
                } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.WATERY.getValue()) {
                    texture = context.getString(R.string.cm_watery_in_text);
                } else if (cervicalMucus.getTexture() == CervicalMucus.Texture.EGG_WHITE.getValue()) {
                    texture = context.getString(R.string.cm_egg_white_in_text);
                }

                if (cervicalMucus.getVolume() == CervicalMucus.Volume.LIGHT.getValue()) {
                    volume = context.getString(R.string.light_in_text);
                } else if (cervicalMucus.getVolume() == CervicalMucus.Volume.HEAVY.getValue()) {
                    volume = context.getString(R.string.heavy_in_text);
                } else if (cervicalMucus.getVolume() == CervicalMucus.Volume.MEDIUM.getValue()) {
                    volume = context.getString(R.string.medium_in_text);
                }

                // Both templates take two arguments, texture first and then volume.
                if (factoryType == FactoryType.DAILY_SUMMARY) {
                    content = context.getString(R.string.cm_summary);
                } else {
                    content = context.getString(R.string.cm_summary_body_status_list);
                }
                content = String.format(content, texture, volume);

                return unicodingSpace(content);
            }
        }

        return content;

    }

    /**
     * Any type at or below UNKNOWN means no entry. UNPROTECTED gets its own label, and every other
     * positive type is shown as protected.
     */
    private String getSexDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        SexInfo sexInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SexInfo.class);

        if (sexInfo.getType() <= SexInfo.SexType.UNKNOWN.getValue()) {
            return content;
        }

        if (sexInfo.getType() == SexInfo.SexType.UNPROTECTED.getValue()) {
            detail.append(context.getString(R.string.unprotected_in_text));
        } else {
            detail.append(context.getString(R.string.has_protected_in_text));
        }

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.sex_summary);
            content = String.format(content, detail.toString());
            return unicodingSpace(content);
        }

        return unicodingSpace(detail.toString());
    }

    /**
     * The medicines value is a bit mask. Each known flag is tested in a fixed order, so the output
     * order follows this code, not the order the user picked them in.
     */
    private String getPillDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        MedicationInfo medicationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), MedicationInfo.class);

        if (medicationInfo.getMedicines() <= MedicationInfo.MedicineType.UNKNOWN.getValue()) {
            return content;
        }

        // A flag counts as set when the AND is non-zero. A constant with several bits would match
        // if any one of them is set, whereas the emotion, exercise and symptom loops need all of a
        // constant's bits.
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.ANTI_INFLAMMATION.getValue()) > 0) {
            detail.append(context.getString(R.string.anti_inflammation_medicine_in_text)).append(context.getString(R.string.semi_comma));
        }
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.COLD.getValue()) > 0) {
            detail.append(context.getString(R.string.cold_medicine_in_text)).append(context.getString(R.string.semi_comma));
        }
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.CONTRACEPTIVE.getValue()) > 0) {
            detail.append(context.getString(R.string.contraceptive_medicine_in_text)).append(context.getString(R.string.semi_comma));
        }
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.GASTROENTERITIS.getValue()) > 0) {
            detail.append(context.getString(R.string.gastroenteritis_medicine_in_text)).append(context.getString(R.string.semi_comma));
        }
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.PAINKILLER.getValue()) > 0) {
            detail.append(context.getString(R.string.painkiller_in_text)).append(context.getString(R.string.semi_comma));
        }
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.TRADITIONAL_CHINESE_MEDICINE.getValue()) > 0) {
            detail.append(context.getString(R.string.chinese_medicine_in_string)).append(context.getString(R.string.semi_comma));
        }
        if ((medicationInfo.getMedicines() & MedicationInfo.MedicineType.CUSTOM.getValue()) > 0) {
            // For the CUSTOM flag the user's own text is shown in place of a resource string.
            detail.append(medicationInfo.getCustom()).append(context.getString(R.string.semi_comma));
        }

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.medicine_summary);
            // The trailing separator is trimmed before the text is placed in the sentence, so the
            // sentence's own ending stays intact.
            content = String.format(content, removeComma(detail.toString()));
            return unicodingSpace(content);
        }

        return unicodingSpace(removeComma(detail.toString()));
    }

    /**
     * Returns "" for a volume at or below UNKNOWN. A positive but unmatched code formats the
     * template with an empty volume.
     */
    private String getAlcoholDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        AlcoholInfo alcoholInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), AlcoholInfo.class);

        if (alcoholInfo.getVolume() <= AlcoholInfo.Volume.UNKNOWN.getValue()) {
            return content;
        }

        String volume = "";
        if (alcoholInfo.getVolume() == AlcoholInfo.Volume.LITTLE.getValue()) {
            volume = context.getString(R.string.little_in_text);
        } else if (alcoholInfo.getVolume() == AlcoholInfo.Volume.MEDIUM.getValue()) {
            volume = context.getString(R.string.medium_in_text);
        } else if (alcoholInfo.getVolume() == AlcoholInfo.Volume.LOTS.getValue()) {
            volume = context.getString(R.string.lots_in_text);
        }

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.alcohol_summary);
            content = String.format(content, volume);
            return unicodingSpace(content);
        }

        return unicodingSpace(volume);
    }

    /**
     * Emotions are a bit mask walked in enum declaration order. UNKNOWN is skipped so it never
     * adds text, and each set emotion adds its label plus the semi_comma separator.
     */
    private String getEmotionsDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        Emotions emotions = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), Emotions.class);

        if (emotions.getInheritedTypes() <= Emotions.InheritedEmotionType.UNKNOWN.getValue()) {
            return content;
        }

        for (Emotions.InheritedEmotionType emotionType : Emotions.InheritedEmotionType.values()) {
            // A flag is set only when every bit of its value is present in the mask.
            if (emotionType != Emotions.InheritedEmotionType.UNKNOWN && (emotions.getInheritedTypes() & emotionType.getValue()) == emotionType.getValue()) {
                String emotionString = getEmotionsString(emotionType, emotions);
                detail.append(emotionString).append(context.getString(R.string.semi_comma));
            }
        }

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.emotions_summary);
            content = String.format(content, removeComma(detail.toString()));
            return unicodingSpace(content);
        }

        return unicodingSpace(removeComma(detail.toString()));

    }

    /**
     * Maps one emotion flag to its label. CUSTOM returns the user's free text from the record, and
     * any case not listed returns "".
     */
    private String getEmotionsString(Emotions.InheritedEmotionType emotionType, Emotions emotions) {

        String content = "";

        switch (emotionType) {

            case ANGRY:
                content = context.getString(R.string.angry_in_text);
                break;

            case ANXIOUS:
                content = context.getString(R.string.anxious_in_text);
                break;

            case CALM:
                content = context.getString(R.string.calm_in_text);
                break;

            case SAD:
                content = context.getString(R.string.distressed_in_text);
                break;

            case HAPPY:
                content = context.getString(R.string.happy_in_text);
                break;

            case IRRITABLE:
                content = context.getString(R.string.irritable_in_text);
                break;

            case FRISKY:
                content = context.getString(R.string.frisky_in_text);
                break;

            case EMOTIONAL:
                content = context.getString(R.string.emotional_in_text);
                break;

            case MOOD_SWINGS:
                content = context.getString(R.string.mood_swings_in_text);
                break;

            case CUSTOM:
                content = emotions.getCustom();
                break;
            default:
                break;

        }

        return content;

    }

    /**
     * Same bit-mask walk as the emotions helper, applied to exercise types, with the same
     * enum-order output and trailing-separator trim.
     */
    private String getExerciseDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        ExerciseInfo exerciseInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), ExerciseInfo.class);

        if (exerciseInfo.getInheritedExerciseTypes() <= ExerciseInfo.InheritedExerciseType.UNKNOWN.getValue()) {
            return content;
        }

        for (ExerciseInfo.InheritedExerciseType exerciseType : ExerciseInfo.InheritedExerciseType.values()) {
            if (exerciseType != ExerciseInfo.InheritedExerciseType.UNKNOWN && (exerciseInfo.getInheritedExerciseTypes() & exerciseType.getValue()) == exerciseType.getValue()) {
                String exerciseString = getExerciseString(exerciseType, exerciseInfo);
                detail.append(exerciseString).append(context.getString(R.string.semi_comma));
            }
        }

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.exercise_summary);
            content = String.format(content, removeComma(detail.toString()));
            return unicodingSpace(content);
        }

        return unicodingSpace(removeComma(detail.toString()));

    }

    /**
     * Maps one exercise flag to its label; CUSTOM uses the record's own text and any unlisted case
     * gives "".
     */
    private String getExerciseString(ExerciseInfo.InheritedExerciseType exerciseType, ExerciseInfo exerciseInfo) {

        String content = "";

        switch (exerciseType) {

            case WALKING:
                content = context.getString(R.string.walking_in_text);
                break;

            case SWIMMING:
                content = context.getString(R.string.swimming_in_text);
                break;

            case BALL_GAMES:
                content = context.getString(R.string.ball_games_in_text);
                break;

            case RUNNING:
                content = context.getString(R.string.running_in_text);
                break;

            case GYM:
                content = context.getString(R.string.gym_in_text);
                break;

            case YOGA:
                content = context.getString(R.string.yoga_in_text);
                break;

            case BIKING:
                content = context.getString(R.string.biking_in_text);
                break;

            case HIKING:
                content = context.getString(R.string.hiking_in_text);
                break;

            case DANCING:
                content = context.getString(R.string.dancing_in_text);
                break;

            case CUSTOM:
                content = exerciseInfo.getCustom();
                break;

            default:
                break;

        }

        return content;

    }

    /**
     * The manager may return a different record holding the actual test result, and only that
     * record's detail is decoded. The sentence template takes two arguments: the strip reading and
     * its explanation.
     */
    private String getOvulationDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        // Everything below reads transBodyStatus, not the record that was passed in.
        BodyStatusModel transBodyStatus = BodyStatusManager.getInstance().getActualOvulationTestResult(bodyStatus);
        OvulationTestResult ovulationTestResult = GsonUtil.getGson().fromJson(transBodyStatus.getDetail(), OvulationTestResult.class);


        // For a positive result code other than HIGH, LOW or PEAK, nothing is appended and the
        // template is left unformatted.
        if (null != ovulationTestResult && ovulationTestResult.getResultType() > OvulationTestResult.ResultType.UNKNOWN.getValue()) {

            content = context.getString(R.string.ovulation_summary);
            if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.HIGH.getValue()) {
                detail.append(context.getString(R.string.test_paper_high_in_text));
                content = String.format(content, context.getString(R.string.test_paper_high_in_text), context.getString(R.string.body_status_list_ovulation_high));
            } else if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.LOW.getValue()) {
                detail.append(context.getString(R.string.test_paper_low_in_text));
                content = String.format(content, context.getString(R.string.test_paper_low_in_text), context.getString(R.string.body_status_list_ovulation_low));
            } else if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.PEAK.getValue()) {
                detail.append(context.getString(R.string.test_paper_peak_in_text));
                content = String.format(content, context.getString(R.string.test_paper_peak_in_text), context.getString(R.string.body_status_list_ovulation_peak));
            }

            // Daily mode returns the two-part sentence. List mode returns only the strip reading
            // collected in the buffer.
            if (factoryType == FactoryType.DAILY_SUMMARY) {
                return unicodingSpace(content);
            }

            return unicodingSpace(detail.toString());
        }

        return content;
    }

    /**
     * Same bit-mask walk as emotions, applied to physical symptoms in enum order. No custom text
     * exists here, so the label lookup needs only the flag.
     */
    private String getPhysicalDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        PhysicalSymptoms physicalSymptoms = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), PhysicalSymptoms.class);

        if (physicalSymptoms.getSymptoms() <= PhysicalSymptoms.SymptomType.UNKNOWN.getValue()) {
            return content;
        }

        for (PhysicalSymptoms.SymptomType symptom : PhysicalSymptoms.SymptomType.values()) {
            if (symptom != PhysicalSymptoms.SymptomType.UNKNOWN && (physicalSymptoms.getSymptoms() & symptom.getValue()) == symptom.getValue()) {
                String sympotomsString = getSympotomsString(symptom);
                detail.append(sympotomsString).append(context.getString(R.string.semi_comma));
            }
        }

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.physical_summary);
            content = String.format(content, removeComma(detail.toString()));
            return unicodingSpace(content);
        }

        return unicodingSpace(removeComma(detail.toString()));

    }

    /**
     * Maps one symptom flag to its label resource; any case not listed returns "".
     */
    private String getSympotomsString(PhysicalSymptoms.SymptomType symptom) {

        String content = "";

        switch (symptom) {

            case CRAMPS:
                content = context.getString(R.string.cramps_body_status_in_text);
                break;

            case SORE_BREASTS:
                content = context.getString(R.string.sore_breasts_in_text);
                break;

            case HEADACHE:
                content = context.getString(R.string.headache_in_text);
                break;

            case FATIGUE:
                content = context.getString(R.string.fatigue_in_text);
                break;

            case FEVER:
                content = context.getString(R.string.status_fever_in_text);
                break;

            case COLD:
                content = context.getString(R.string.cold_in_text);
                break;

            case ACNE:
                content = context.getString(R.string.acne_in_text);
                break;

            case HOT_FLASHES:
                content = context.getString(R.string.hot_flashes_in_text);
                break;

            case DIZZINESS:
                content = context.getString(R.string.dizziness_in_text);
                break;

            case TINNITUS:
                content = context.getString(R.string.tinnitus_in_text);
                break;

            case BITTER_TASTE:
                content = context.getString(R.string.mouth_bitter_in_text);
                break;

            case BACKACHE:
                content = context.getString(R.string.waist_sour_in_text);
                break;

            case BLOATING:
                content = context.getString(R.string.bloating_in_text);
                break;

            case OVULATION_PAIN:
                content = context.getString(R.string.ovulation_pain_in_text);
                break;

            case STIFFNESS:
                content = context.getString(R.string.stiffness_in_text);
                break;

            case CRAVINGS:
                content = context.getString(R.string.cravings_in_text);
                break;

            case LOSS_OF_APPETITE:
                content = context.getString(R.string.loss_of_appetite_in_text);
                break;

            case NAUSEA_OR_VOMIT:
                content = context.getString(R.string.nausea_or_vomit_in_text);
                break;

            case INDIGESTION:
                content = context.getString(R.string.indigestion_in_text);
                break;

            case CONSTIPATION:
                content = context.getString(R.string.constipation_in_text);
                break;

            case DIARRHOEA:
                content = context.getString(R.string.diarrhoea_in_text);
                break;

            case INSOMNIA:
                content = context.getString(R.string.insomnia_in_text);
                break;

            case NIGHT_SWEATS:
                content = context.getString(R.string.night_sweats_in_text);
                break;

            default:
                break;

        }

        return content;

    }

    /**
     * Builds an hours text and a quality text, then places both into a template chosen by
     * factoryType.
     */
    private String getSleepDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";

        SleepInfo sleepInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SleepInfo.class);
        if (sleepInfo.getSleepQuality() == SleepInfo.SleepQuality.UNKNOWN.getValue()) {
            return content;
        }

        String sleepHour;
        double sleepHourDouble = sleepInfo.getSleepHours();
        // Hours within 0.1 of a whole number are shown as that integer. For example 7.95 becomes
        // "8" and 7.04 becomes "7", while 7.5 stays "7.5" because it is 0.5 away.
        if (Math.abs(sleepHourDouble - Math.round(sleepHourDouble)) < 0.1) {
            sleepHour = "" + (int) Math.round(sleepHourDouble);
        } else {
            sleepHour = "" + sleepHourDouble;
        }
        detail.append(sleepHour).append(context.getString(R.string.space)).append(context.getString(R.string.hour_in_text));
        // The hours text is copied out before the buffer is cleared, because the buffer is reused
        // for the quality text next.
        sleepHour = detail.toString();

        detail.setLength(0);
        String[] sleepQualities = context.getResources().getStringArray(R.array.status_sleep_quality);
        // Quality codes are 1-based positions in the string array, so code 1 reads element 0. The
        // UNKNOWN check above is the only guard on the index.
        detail.append(sleepQualities[sleepInfo.getSleepQuality() - 1]);
        String sleepQuality = detail.toString();

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.sleep_summary);
        } else {
            content = context.getString(R.string.sleep_summary_body_status_list);
        }
        // Both templates take hours first, then quality. The space added between the number and
        // the unit is turned into a no-break space unless CommonUtil.isTr is true.
        content = String.format(content, sleepHour, sleepQuality);

        return unicodingSpace(content);
    }

    /**
     * Shows the user's note text unchanged apart from space handling; an empty or null note gives
     * "".
     */
    private String getDailyNotesDetail(BodyStatusModel bodyStatus) {

        String content = "";
        DailyNotes dailyNotes = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), DailyNotes.class);

        if (TextUtils.isEmpty(dailyNotes.getContent())) {
            return content;
        }

        content = dailyNotes.getContent();
        return unicodingSpace(content);

    }

    /**
     * Spotting text needs a known volume; colour is optional.
     */
    private String getSpottingDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";

        SpottingInfo spottingInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), SpottingInfo.class);
        if (spottingInfo.getVolume() == SpottingInfo.Volume.UNKNOWN.getValue()) {
            return content;
        }

        String[] colors = context.getResources().getStringArray(R.array.status_spotting_color_in_text);
        // The colour is also read as a 1-based index, but only volume is checked against UNKNOWN.
        // A colour of 0 or below is shown as "".
        String color = spottingInfo.getColor() > 0 ? colors[spottingInfo.getColor() - 1] : "";

        String[] volumes = context.getResources().getStringArray(R.array.status_spotting_volume_in_text);
        // Volume is a 1-based index into its string array; for example volume 2 reads element 1.
        String volume = volumes[spottingInfo.getVolume() - 1];

        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.spotting_summary);
        } else {
            content = context.getString(R.string.spotting_summary_body_status_list);
        }

        // Both templates take colour first, then volume; a missing colour is passed as "".
        content = String.format(content, color, volume);
        return unicodingSpace(content);
    }

    /**
     * A weight below 0.2, or a unit at or below UNKNOWN, counts as not recorded. For example a
     * stored 0.1 returns "".
     */
    private String getWeightDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";

        WeightInfo weightInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), WeightInfo.class);
        if (weightInfo.getWeight() < 0.2 || weightInfo.getUnit() <= WeightInfo.Unit.UNKNOWN.getValue()) {
            return content;
        }

        String unit;
        // Only KILOGRAM gets the kg label; every other positive unit code is shown as lb.
        if (weightInfo.getUnit() == WeightInfo.Unit.KILOGRAM.getValue()) {
            unit = context.getString(R.string.kg);
        } else {
            unit = context.getString(R.string.lb);
        }

        // The number comes from CommonUtil.scaleValue with a second argument of 1 and is followed
        // by a space, so the unit reads like "60.5 kg". That space later becomes a no-break space
        // unless CommonUtil.isTr is true.
        String weight = CommonUtil.scaleValue(weightInfo.getWeight(), 1) + " ";
        if (factoryType == FactoryType.DAILY_SUMMARY) {
            content = context.getString(R.string.weight_summary);
            content = String.format(content, weight + unit);
            return unicodingSpace(content);
        }

        return unicodingSpace(weight + unit);
    }

    private String getOvulationConfirmDetail(BodyStatusModel bodyStatus, FactoryType factoryType) {

        String content = "";
        OvulationInfo ovulationInfo = GsonUtil.getGson().fromJson(bodyStatus.getDetail(), OvulationInfo.class);

        // 有确认方式但结果未知时按阳性处理
        if (ovulationInfo.getConfirmResult() == OvulationInfo.ConfirmResult.UNKNOWN.getValue() && ovulationInfo.getConfirmTypes() > OvulationInfo.ConfirmType.UNKNOWN.getValue()) {
            // The change is made only to the freshly decoded object and is never written back to
            // the record's detail string.
            ovulationInfo.setConfirmResult(OvulationInfo.ConfirmResult.POSITIVE.getValue());
        }

        // After the step above, this drops only records with no confirmation method and no known
        // result. A known result with no methods still continues, leaving the buffer empty.
        if (ovulationInfo.getConfirmTypes() <= OvulationInfo.ConfirmType.UNKNOWN.getValue() && ovulationInfo.getConfirmResult() <= OvulationInfo.ConfirmResult.UNKNOWN.getValue()) {
            return content;
        }

        // Each confirmation method present in the mask adds its label and the semi_comma
        // separator, in enum declaration order.
        for (OvulationInfo.ConfirmType confirmType : OvulationInfo.ConfirmType.values()) {
            if (confirmType != OvulationInfo.ConfirmType.UNKNOWN && (ovulationInfo.getConfirmTypes() & confirmType.getValue()) == confirmType.getValue()) {
                String confirmString = getConfirmString(confirmType, ovulationInfo);
                detail.append(confirmString).append(context.getString(R.string.semi_comma));
            }
        }

        content = getConfirmDailySummary(detail.toString(), ovulationInfo);

        return unicodingSpace(content);

    }

    /**
     * Chooses among four strings. An empty method list gives a standalone confirmed or
     * not-confirmed phrase, and a non-empty list goes into a template after its trailing separator
     * is trimmed. Only NEGATIVE selects the not-confirmed wording; any other result, including the
     * POSITIVE set earlier, reads as confirmed.
     */
    private String getConfirmDailySummary(String status, OvulationInfo ovulationInfo) {

        String content;

        if (TextUtils.isEmpty(status)) {
            if (ovulationInfo.getConfirmResult() == OvulationInfo.ConfirmResult.NEGATIVE.getValue()) {
                content = context.getString(R.string.ovulation_not_confirm);
            } else {
                content = context.getString(R.string.ovulation_confirm);
            }
        } else {
            if (ovulationInfo.getConfirmResult() == OvulationInfo.ConfirmResult.NEGATIVE.getValue()) {
                content = context.getString(R.string.ovulation_not_confirm_summary);
            } else {
                content = context.getString(R.string.ovulation_confirm_summary);
            }
            content = String.format(content, removeComma(status));
        }

        return content;

    }

    /**
     * Maps one confirmation method to its label; CUSTOM uses the record's own text and any
     * unlisted case gives "".
     */
    private String getConfirmString(OvulationInfo.ConfirmType confirmType, OvulationInfo ovulationInfo) {

        String content = "";

        switch (confirmType) {

            case BBT:
                content = context.getString(R.string.bbt);
                break;

            case OPK:
                content = context.getString(R.string.ovulation_test_confirm);
                break;

            case CERVICAL_MUCUS:
                content = context.getString(R.string.cervical_mucus_in_text);
                break;

            case BLOOD_TEST:
                content = context.getString(R.string.blood_test_in_text);
                break;

            case ULTRASOUND:
                content = context.getString(R.string.ultrasound_in_text);
                break;

            case CUSTOM:
                content = ovulationInfo.getCustom();
                break;

            default:
                break;
        }

        return content;

    }

    /**
     * Always drops the final character, then drops one more only if that next character also
     * appears in the comma resource. This handles separators of one or two characters. For example
     * "a, b, " with a comma of ", " becomes "a, b". The second cut tests against the comma
     * resource even when the text was built with semi_comma.
     */
    private String removeComma(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // A one-character input becomes "" here and returns through the check below.
        text = text.substring(0, text.length() - 1);
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String end = text.substring(text.length() - 1, text.length());
        if (context.getString(R.string.comma).contains(end)) {
            text = text.substring(0, text.length() - 1);
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    /**
     * Meaningful only after getContent(BodyStatusModel) has run on this instance; it returns that
     * record's numeric type.
     */
    int getServerStatusType(){
        return serverStatusType;
    }

    /**
     * When CommonUtil.isTr(context) is false, each ASCII space becomes U+00A0, a no-break space,
     * so line wrapping cannot split a value from its unit, for example "8 hours". When it is true,
     * the text is returned unchanged.
     */
    private String unicodingSpace(String text) {
        return CommonUtil.isTr(context) ? text : text.replace(" ", "\u00A0");
    }

    /**
     * Picks the output form. DAILY_SUMMARY wraps details in a sentence template, and any other
     * value gets the shorter list form, or a separate list template for mucus, sleep and spotting.
     */
    enum FactoryType {
        DAILY_SUMMARY(1),
        BODY_STATUS_SUMMARY(2);

        private final int value;

        FactoryType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}

/*
 * Edits the period details of a day: four rows of three options each, for volume, cramps, colour
 * and clots, stored as a MenstruationInfo serialized to JSON. The constructor groups the rows with
 * createMap and tags each option with its enum value. When the selection changes,
 * afterChangeSelected reads the selected tags into a new MenstruationInfo, hands the JSON to the
 * callback and feeds it back through setDetail. setDetail is the path from JSON to screen: it sets
 * the button summary and reselects the matching option in every row. clean reuses setDetail with a
 * newly constructed MenstruationInfo.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.text.BelvatixTextViewSelectable;
import cn.belvatix.be.model.bodystatus.BodyStatus;
import cn.belvatix.be.model.bodystatus.MenstruationInfo;

import com.basic.util.GsonUtil;

import java.util.Map;

/**
 * 经期细节模块
 */
public class StatusPeriodDetail extends StatusDetailBase {

    public StatusPeriodDetail(Context context, View reportRoot, int buttonId, int layoutId) {
        super(context, reportRoot, buttonId, layoutId);

        // Each call adds one row of three options to mapList, which afterChangeSelected and
        // setDetail both iterate.
        createMap(reportRoot, R.id.volumeLight, R.id.volumeMedium, R.id.volumeHeavy);
        createMap(reportRoot, R.id.crampsMild, R.id.crampsModerate, R.id.crampsSevere);
        createMap(reportRoot, R.id.colorLightRed, R.id.colorBrightRed, R.id.colorDeepRed);
        createMap(reportRoot, R.id.bloodNone, R.id.bloodLittle, R.id.bloodLots);

        // An option's tag is the value written into its MenstruationInfo field when that option is
        // selected. setDetail compares the same tag against the parsed field.
        setTags(R.id.volumeLight, MenstruationInfo.Volume.LIGHT.getValue());
        setTags(R.id.volumeMedium, MenstruationInfo.Volume.MEDIUM.getValue());
        setTags(R.id.volumeHeavy, MenstruationInfo.Volume.HEAVY.getValue());

        setTags(R.id.crampsMild, MenstruationInfo.Cramps.MILD.getValue());
        setTags(R.id.crampsModerate, MenstruationInfo.Cramps.MODERATE.getValue());
        setTags(R.id.crampsSevere, MenstruationInfo.Cramps.SEVERE.getValue());

        setTags(R.id.colorLightRed, MenstruationInfo.Color.PINK.getValue());
        setTags(R.id.colorBrightRed, MenstruationInfo.Color.RED.getValue());
        setTags(R.id.colorDeepRed, MenstruationInfo.Color.DARK_RED.getValue());

        setTags(R.id.bloodNone, MenstruationInfo.BloodClot.NONE.getValue());
        setTags(R.id.bloodLittle, MenstruationInfo.BloodClot.LITTLE.getValue());
        setTags(R.id.bloodLots, MenstruationInfo.BloodClot.LOTS.getValue());
    }

    @Override
    protected void afterChangeSelected() {
        //根据选中项生成详情
        MenstruationInfo info = new MenstruationInfo();
        // A new info is built on every change, so a row with nothing selected leaves its field at
        // the MenstruationInfo default; inProgress is always set to true here.
        info.setInProgress(true);
        for (Map<Integer,BelvatixTextViewSelectable> map : mapList) {
            for (Integer key : map.keySet()) {
                BelvatixTextViewSelectable text = map.get(key);
                if (text.isSelected()) {
                    // The view id decides which field receives the tag, so each id must be listed
                    // under its own row's cases.
                    int tag = (int)text.getTag();
                    switch (text.getId()) {
                        case R.id.colorLightRed:
                        case R.id.colorBrightRed:
                        case R.id.colorDeepRed:
                            info.setColor(tag);
                            break;
                        case R.id.volumeLight:
                        case R.id.volumeMedium:
                        case R.id.volumeHeavy:
                            info.setVolume(tag);
                            break;
                        case R.id.crampsMild:
                        case R.id.crampsModerate:
                        case R.id.crampsSevere:
                            info.setCramps(tag);
                            break;
                        case R.id.bloodNone:
                        case R.id.bloodLittle:
                        case R.id.bloodLots:
                            info.setBloodClot(tag);
                            break;
                    }
                }
            }
        }
        String json = GsonUtil.getGson().toJson(info);
        // The callback may be absent and is then skipped. setDetail runs afterwards so the button
        // text and selection match exactly what was serialized.
        if (callback != null) callback.doCallback(getStatusType(), json);
        setDetail(json);

        BelvatixStatistics.onEvent("PageDailyNotes_ButtonDetails_Click");
    }

    @Override
    public void setDetail(String detail) {
        super.setDetail(detail);
        // detail must be MenstruationInfo JSON; the base class receives it before it is parsed
        // here.
        MenstruationInfo info = GsonUtil.getGson().fromJson(detail, MenstruationInfo.class);
        //设置按钮上的文字
        int count = 0;
        // A field counts as recorded only when its value is above zero. For example, volume and
        // colour set with cramps and clots at zero give count 2, and the button reads "2 "
        // followed by the multi_records string. A count of 1 uses single_record, and 0 clears the
        // text.
        count += info.getVolume() > 0 ? 1 : 0;
        count += info.getBloodClot() > 0 ? 1 : 0;
        count += info.getColor() > 0 ? 1 : 0;
        count += info.getCramps() > 0 ? 1 : 0;
        if (count > 0) {
            String title = "";
            if (count == 1) {
                title = context.getString(R.string.single_record);
            } else {
                title = context.getString(R.string.multi_records);
            }
            setButtonContent(count + " " +  title);
        } else {
            setButtonContent("");
        }
        // In each row, selects only the option whose tag equals the parsed field and deselects the
        // rest, so a value that matches no tag leaves the whole row unselected.
        for (Map<Integer,BelvatixTextViewSelectable> map : mapList) {
            for (Integer key : map.keySet()) {
                BelvatixTextViewSelectable text = map.get(key);
                int tag = (int)text.getTag();
                switch (text.getId()) {
                    case R.id.colorLightRed:
                    case R.id.colorBrightRed:
                    case R.id.colorDeepRed:
                        if (tag == info.getColor()) {
                            text.setSelected(true);
                        } else {
                            text.setSelected(false);
                        }
                        break;
                    case R.id.volumeLight:
                    case R.id.volumeMedium:
                    case R.id.volumeHeavy:
                        if (tag == info.getVolume()) {
                            text.setSelected(true);
                        } else {
                            text.setSelected(false);
                        }
                        break;
                    case R.id.crampsMild:
                    case R.id.crampsModerate:
                    case R.id.crampsSevere:
                        if (tag == info.getCramps()) {
                            text.setSelected(true);
                        } else {
                            text.setSelected(false);
                        }
                        break;
                    case R.id.bloodNone:
                    case R.id.bloodLittle:
                    case R.id.bloodLots:
                        if (tag == info.getBloodClot()) {
                            text.setSelected(true);
                        } else {
                            text.setSelected(false);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public BodyStatus.StatusType getStatusType() {
        return BodyStatus.StatusType.PERIOD;
    }

    @Override
    public void setStatusType(BodyStatus.StatusType statusType) {

    }

    @Override
    public void clean() {
        super.clean();
        // Resetting goes through setDetail with a newly constructed MenstruationInfo, so the
        // button text and row selections follow its default field values.
        MenstruationInfo info = new MenstruationInfo();
        String json = GsonUtil.getGson().toJson(info);
        setDetail(json);
    }

    @Override
    protected void showContent() {
        // Logs the analytics event after the base class has shown the detail content, once per
        // call.
        super.showContent();
        AnalyticsModule.onEvent(context,
                new AnalyticsEvent("page_calendar_bodystatus", "button_calendar_bodystatus_period_info"));
    }
}

/*
 * Fills the measurement screen's health-tip section with today's tips. refresh() first looks up
 * the tips stored for today's start timestamp. If there are none, it pools the common and specific
 * tips, picks one at random, stamps it with today's timestamp and saves it, then adds one
 * HealthTipItem per tip. The section is shown only when at least one tip exists and the language
 * is Chinese or English.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.healthtip;

import android.view.View;
import android.view.ViewGroup;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.TipModel;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.android.thermometer.ui.measurement.modules.BaseModules;
import cn.belvatix.be.model.Tip;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HealthTipModules extends BaseModules {
    private ViewGroup tipsContainer;
    private ViewGroup healthTipModule;

    public HealthTipModules(MeasurementFragment measurementFragment, View rootView) {
        super(measurementFragment, rootView);

        tipsContainer = (ViewGroup) rootView.findViewById(R.id.tipsContainer);
        healthTipModule = (ViewGroup) rootView.findViewById(R.id.healthTipModule);
        // Languages other than Chinese and English hide the section here, and refresh() keeps it
        // hidden for them.
        if (!CommonUtil.isChinese(context) && !CommonUtil.isEnglish(context)) {
            healthTipModule.setVisibility(View.GONE);
        } else {
            healthTipModule.setVisibility(View.VISIBLE);
        }
    }


    public void refresh() {
        // Clears previous rows so repeated refreshes do not duplicate items.
        tipsContainer.removeAllViews();
        // Today's midnight as an int timestamp; it is used both to look tips up and to stamp a
        // newly chosen one.
        int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        List<TipModel> showList = BodyStatusManager.getInstance().getTipListFromDbByTimestamp(today);
        // Fallback when nothing is stored for today; null lists from getTips are skipped rather
        // than added.
        if (showList == null || showList.size() == 0) {
            List<TipModel> commonTip = BodyStatusManager.getInstance().getTips(Tip.TipType.COMMON_TIP);
            List<TipModel> specificTip = BodyStatusManager.getInstance().getTips(Tip.TipType.SPECIFIC_TIP);
            List<TipModel> sourceList = new ArrayList<>();
            if (commonTip != null) {
                sourceList.addAll(commonTip);
            }
            if (specificTip != null) {
                sourceList.addAll(specificTip);
            }

            showList = chooseTipShow(sourceList, today);
        }

        for (TipModel tipModel : showList) {
            HealthTipItem healthTipItem = new HealthTipItem(context);
            healthTipItem.setData(tipModel);
            tipsContainer.addView(healthTipItem);
        }

        // Visibility follows the final list. An empty pool yields an empty list from
        // chooseTipShow, so the section is hidden.
        if (showList.size() > 0 && (CommonUtil.isChinese(context) || CommonUtil.isEnglish(context))) {
            healthTipModule.setVisibility(View.VISIBLE);
        } else {
            healthTipModule.setVisibility(View.GONE);
        }
        Logger.d("refresh healthTipModules");
    }

    private List<TipModel> chooseTipShow(List<TipModel> sourceList, int today) {
        List<TipModel> resultList = new ArrayList<>();
        if (sourceList == null || sourceList.size() <= 0) {
            return resultList;
        }

        Random random = new Random();
        // Example: 3 common and 2 specific tips give nextInt(5), so index 0 to 4; index 3 is the
        // first specific tip.
        int index = random.nextInt(sourceList.size());
        TipModel model = sourceList.get(index);
        // Saving with today's timestamp is the same value refresh passes to
        // getTipListFromDbByTimestamp for the rest of the day.
        model.setTimestamp(today);
        model.save();
        resultList.add(model);

        return resultList;
    }
}

/*
 * Shows or hides a cervical-mucus tip panel based on period detail data. The constructor finds the
 * panel and its text view in the given layout. refresh picks the tip text from the period detail's
 * smart-interaction triggers and sets whether the panel is visible.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules;

import android.view.View;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;
import cn.belvatix.be.model.PeriodDetailInfo;
import cn.belvatix.be.model.SmartInteraction;

import java.util.List;

public class CMTipModule extends BaseModules {
    private View cmTipLayout;
    private TextView tvCMTip;

    public CMTipModule(MeasurementFragment parent, View v) {
        super(parent, v);
        cmTipLayout = v.findViewById(R.id.module_cm_tip);
        tvCMTip = (TextView) v.findViewById(R.id.tv_cm_tip);
    }

    /**
     * Null input hides the panel. The VISIBLE set in the else branch is always overridden
     * afterwards, either by the empty-list check or by the final visibility line.
     */
    public void refresh(PeriodDetailInfo periodDetailInfo) {
        if (periodDetailInfo == null) {
            cmTipLayout.setVisibility(View.GONE);
        } else {
            cmTipLayout.setVisibility(View.VISIBLE);
            List<SmartInteraction> smartInteractionList = periodDetailInfo.getSmartInteractionList();
            boolean hasTip = false;
            if (smartInteractionList == null || smartInteractionList.size() == 0) {
                cmTipLayout.setVisibility(View.GONE);
            } else {
                // The loop checks every item and never breaks, so when both trigger types occur
                // the last matching one sets the text; e.g. [appeared, not appeared] ends on the
                // period-end tip.
                for (SmartInteraction s : smartInteractionList) {
                    if (s.getTriggerType() == SmartInteraction.TriggerType.CERVICAL_MUCUS_APPEARED.getValue()) {
                        hasTip = true;
                        tvCMTip.setText(R.string.cm_tip_appear_cm);
                    } else if (s.getTriggerType() == SmartInteraction.TriggerType.CERVICAL_MUCUS_NOT_APPEARED.getValue()) {
                        hasTip = true;
                        tvCMTip.setText(R.string.cm_tip_period_end);
                    }
                }
                // The panel stays hidden unless at least one item matched one of the two mucus
                // triggers; items with other trigger types are ignored.
                cmTipLayout.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            }
        }
    }
}

/*
 * Cervical mucus picker: a two-wheel body-status dialog whose first wheel lists mucus textures and
 * whose second lists volumes, both filled from string arrays. showByBodyStatus turns a stored
 * CervicalMucus JSON into wheel positions. Confirm turns the selected positions back into a
 * CervicalMucus and hands its JSON to the callback, while clear sends one with both fields 0.
 * Stored codes are wheel positions plus one, which leaves 0 free to mean no entry, and each button
 * also logs a statistics event.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.be.model.bodystatus.CervicalMucus;

public class AlertStatusCM extends AlertBaseBodyStatus {

    public AlertStatusCM(Context context, InnerListLayoutLeft parent) {
        super(context, parent);

        //初始化视图
        initTitleView(getContext().getString(R.string.cervical_mucus), 2);
        //初始化滚动列表数据
        initData(0, getContext().getResources().getStringArray(R.array.status_cm_type), 0);
        initData(1, getContext().getResources().getStringArray(R.array.status_cm_volume), 0);

        //显示帮助图标
        showHelp();
    }

    @Override
    protected void clickHelpIcon() {
        // The help icon opens the web view activity on the cervical mucus instruction page, with
        // sharing enabled and the same instruction string as both title and summary.
        Intent intent = new Intent(getContext(), FeoWebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", getContext().getString(R.string.cm_more_detail_url));
        intent.putExtra("WEBVIEW_TITLE", getContext().getString(R.string.instruction));
        intent.putExtra("WEBVIEW_SUMMARY", getContext().getString(R.string.instruction));
        intent.putExtra("WEBVIEW_SHARE", true);
        getContext().startActivity(intent);
    }


    @Override
    protected void doConfirm() {
        super.doConfirm();

        // Positions are 0-based while stored codes start at 1, e.g. the third texture (position 2)
        // is saved as 3.
        CervicalMucus mucus = new CervicalMucus();
        // 保存数据
        mucus.setTexture(wheelViewList.get(0).getSelectedItemPosition() + 1);
        mucus.setVolume(wheelViewList.get(1).getSelectedItemPosition() + 1);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(mucus));
        }
        BelvatixStatistics.onEvent("PageCervicalMucus_ButtonConfirm_Click");
    }

    @Override
    protected void doCancel() {
        super.doCancel();

        CervicalMucus mucus = new CervicalMucus();
        // 保存数据
        mucus.setTexture(0);
        mucus.setVolume(0);

        //回调
        if (callback != null) {
            callback.doCallback(gson.toJson(mucus));
        }

        BelvatixStatistics.onEvent("PageCervicalMucus_ButtonClear_Click");
    }

    @Override
    public void showByBodyStatus(String detail, BaseAlertCallback callback) {
        if (TextUtils.isEmpty(detail)) {
            // With nothing recorded, the wheels open at texture position 2 and volume position 1.
            showByIndex(callback, 2, 1);
        } else {
            CervicalMucus cervicalMucus = gson.fromJson(detail, CervicalMucus.class);
            // A code of 0 (cleared) and a code of 1 both map to the first row; any other code
            // steps back by one, e.g. volume 2 selects position 1.
            int textureIndex = cervicalMucus.getTexture() == 0 ? 0 : cervicalMucus.getTexture() - 1;
            int volumeIndex = cervicalMucus.getVolume() == 0 ? 0 : cervicalMucus.getVolume() - 1;
            showByIndex(callback, textureIndex, volumeIndex);
        }
    }

}

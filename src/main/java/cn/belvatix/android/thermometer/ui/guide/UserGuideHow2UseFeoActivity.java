/*
 * Runs the same two-page how-to guide, but its finish override also removes this class from
 * GuideActivityManager's head and unlocks it.
 */
package cn.belvatix.android.thermometer.ui.guide;

import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.control.GuideActivityManager;

import com.basic.util.CommonUtil;

public class UserGuideHow2UseFeoActivity extends UserGuideHow2UseActivity {
    @Override
    public void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.userGuideCancel) {
            finish();
        } else if (id == R.id.userGuideNext) {
            gotoNext();
        }
    }

    @Override
    public void finish() {
        // The manager calls run after super.finish, including when gotoNext finishes on the last
        // page.
        super.finish();
        GuideActivityManager.getInstance().removeActivityHead(this.getClass());
        GuideActivityManager.getInstance().setUnLocked(this);
    }
}

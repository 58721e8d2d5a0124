/*
 * Builds the micro class card on the knowledge page, but only when CommonUtil.isChinese reports
 * true for the context. refreshView asks MicroclassManager whether the current user may see class
 * 0 and shows or hides the card and three dividers from the result. Every path of refreshView ends
 * by posting a REFRESH_CLASS event, so listeners learn that the class section has finished,
 * whether it succeeded or not. A click on the card opens the intro activity that setMicroClassJump
 * supplied.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.ui.knowledge.widget.MicroClassLayout;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.knowledge.controller.MicroclassManager;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

class MicroClassView {
    private Context context;
    private MicroClassLayout microclassLayout;
    /**
     * Only assigned, and only read, when the locale check is true, so it stays null in the other
     * locales.
     */
    private LinearLayout classLayout;
    private View classDivider;
    private View titleDivider;
    private View bannerDivider;
    /**
     * Stays null until setMicroClassJump runs, and gotoIntro builds its Intent from it.
     */
    private Class introActivityClazz;

    /**
     * init must run before setMicroClassJump, because that method uses the MicroClassLayout
     * created here.
     */
    public void init(View view) {
        context = view.getContext();
        if (CommonUtil.isChinese(context)) {
            classLayout = (LinearLayout) view.findViewById(R.id.class_layout);
        }
        classDivider = view.findViewById(R.id.class_divider);
        titleDivider = view.findViewById(R.id.title_divider);
        bannerDivider = view.findViewById(R.id.banner_divider);
        microclassLayout = new MicroClassLayout(context);
        refreshView();
    }

    void refreshView() {
        if (CommonUtil.isChinese(context)) {
            // The same MicroClassLayout instance is re-added on every successful refresh, and a
            // View can only have one parent. Clearing first stops a second refresh from adding it
            // again while it is still attached.
            classLayout.removeAllViews();
            // The 0 is passed as the first int argument together with the current user id. The
            // callback decides the card's visibility.
            MicroclassManager.getInstance().getClassAuthorized(context, 0, UserBusinessManager.getInstance().getUserId(), new Callback() {
                @Override
                public void doCallback(Boolean isSuccess, Object data) {
                    if (isSuccess) {
                        microclassLayout.setVisibility(View.VISIBLE);
                        classDivider.setVisibility(View.VISIBLE);
                        titleDivider.setVisibility(View.VISIBLE);
                        bannerDivider.setVisibility(View.VISIBLE);
                        setData((MicroClassInformation) data);
                    } else {
                        Logger.d("infoClass error: ");
                        microclassLayout.setVisibility(View.GONE);
                        classDivider.setVisibility(View.GONE);
                        titleDivider.setVisibility(View.GONE);
                        bannerDivider.setVisibility(View.GONE);
                    }

                    // This is posted after the visibility update in both outcomes, so subscribers
                    // see the final state.
                    LollypopEventBus.post(new LollypopEvent<>(RefreshCode.REFRESH_CLASS));
                }
            });
        } else {
            // In this branch the card was never added to a container, so only the dividers need
            // hiding.
            classDivider.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
            bannerDivider.setVisibility(View.GONE);

            LollypopEventBus.post(new LollypopEvent<>(RefreshCode.REFRESH_CLASS));
        }

    }

    /**
     * This binds the data and attaches the card, and it is only called from a successful refresh.
     * The listener captures this information object, so each refresh replaces the click target.
     */
    private void setData(final MicroClassInformation microClassInformation) {
        microclassLayout.setData(microClassInformation);
        classLayout.addView(microclassLayout);
        microclassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so at most one analytics event and one activity
                // start happen per burst.
                if (!CommonUtil.isFastDoubleClick()) {
                    BelvatixStatistics.onEvent("PageBlog_ButtonMicroClass_Click");
                    // The class introduction text is passed on as the URL extra for the intro
                    // screen.
                    gotoIntro(microClassInformation.getMicroClass().getId(), microClassInformation.getMicroClass().getIntroduction());
                }
            }
        });
    }

    private void gotoIntro(int classId, String classUrl) {
        Intent intent = new Intent(context, introActivityClazz);
        intent.putExtra("MICRO_CLASS_INFO_ID", classId);
        intent.putExtra("MICRO_CLASS_INFO_URL", classUrl);
        context.startActivity(intent);
    }

    /**
     * The list class goes to the card's header click and the intro class is kept for card clicks.
     */
    void setMicroClassJump(Class listActivityClazz, Class introActivityClazz) {
        this.introActivityClazz = introActivityClazz;
        microclassLayout.setMicroClassJump(listActivityClazz);
    }

}

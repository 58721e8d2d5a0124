/*
 * Shows one health tip in a dialog and handles liking it. setData fills the view, adds one to the
 * tip's view count, saves it, posts a HEALTH_TIPS refresh event and reports the view through
 * BodyStatusManager. A like raises the count once per dialog instance, swaps the greyed heart for
 * the original image, records a TIP_LIKE journal entry and reports the like. setData must run
 * before show() or a like click, because both use tipModel.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules.healthtip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.TipModel;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.Journal;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.BitmapUtil;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

class HealthTipDialog implements View.OnClickListener {
    private TextView title;

    private TextView content;

    private TextView likeNum;

    /**
     * Full-colour heart kept from the layout; a grey copy is shown until the user likes the tip.
     */
    private Bitmap likeImgOriginal;

    private ImageView likeImg;


    protected View view;

    private TipModel tipModel;

    /**
     * Set after the first like so further taps on this dialog do nothing.
     */
    private boolean doClick;
    protected Dialog dialog;


    HealthTipDialog(Context context) {
        view = View.inflate(context, R.layout.dialog_tip_like, null);

        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        likeNum = (TextView) view.findViewById(R.id.likeNum);
        ViewGroup likeContainer = (ViewGroup) view.findViewById(R.id.like);
        likeContainer.setOnClickListener(this);


        likeImg = (ImageView) view.findViewById(R.id.likeImg);
        likeImgOriginal = ((BitmapDrawable) likeImg.getDrawable()).getBitmap();

        likeImg.setImageBitmap(BitmapUtil.grey(likeImgOriginal));

        ImageViewButton closeView = (ImageViewButton) view.findViewById(R.id.close);
        closeView.setOnClickListener(this);


        // The dialog starts empty; show() puts the inflated view into its window.
        dialog = new AlertDialog.Builder(context, R.style.BelvatixDialog).create();
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        BelvatixStatistics.onPage("PageHealthTips", TimeUtil.getTimestamp(System.currentTimeMillis()));
        dialog.show();
        // Runs after dialog.show() because AlertDialog sets up its own content when shown, and
        // replacing it afterwards keeps the custom layout.
        dialog.getWindow().setContentView(view);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public HealthTipDialog setData(TipModel tipModel) {
        this.tipModel = tipModel;
        // With no title, the content text goes into the title slot and the content view is hidden.
        if (TextUtils.isEmpty(tipModel.getTitle())) {
            content.setVisibility(View.GONE);
            title.setText(tipModel.getContent());
        } else {
            title.setText(tipModel.getTitle());
            content.setText(tipModel.getContent());
        }
        likeNum.setText(String.valueOf(tipModel.getLike()));

        // Each setData call counts as one view, saved before the refresh event so that listeners
        // read the new count.
        tipModel.setView(tipModel.getView() + 1);
        tipModel.save();

        LollypopEventBus.post(new LollypopEvent<>(RefreshCode.HEALTH_TIPS));

        BodyStatusManager.getInstance().tipView(view.getContext(),tipModel);

        return this;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.like:
                    // Like does the local count, save, event and UI update before the journal
                    // entry and server report.
                    if (!doClick) {
                        BelvatixStatistics.onEvent("PageHealthTips_ButtonLike_Click");
                        tipModel.setLike(tipModel.getLike() + 1);
                        tipModel.save();
                        LollypopEventBus.post(new LollypopEvent<>(RefreshCode.HEALTH_TIPS));
                        likeNum.setText(String.valueOf(tipModel.getLike()));
                        doClick = true;
                        likeImg.setImageBitmap(likeImgOriginal);
                        journal();
                        BodyStatusManager.getInstance().tipLike(view.getContext(),tipModel);
                    }
                    break;
                case R.id.close:
                    BelvatixStatistics.onEvent("PageHealthTips_ButtonClose_Click");
                    dismiss();
                    break;
            }
        }
    }

    private void journal() {
        // Journal entry tying the TIP_LIKE action to this tip's id, filed for the user's own
        // member id.
        Journal journal = new Journal();
        journal.setAction(Journal.Action.TIP_LIKE);
        journal.setResourceId(tipModel.getTipId());
        BodyStatusManager.getInstance().putJournal(view.getContext(), UserBusinessManager.getInstance().getUserId(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), journal);
    }
}

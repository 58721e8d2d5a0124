/*
 * A dialog asks the user to complete their profile, showing the current avatar and nickname from
 * the signed-in user model. Taps on the avatar or nickname rows, and the save and cancel buttons,
 * each go to a Callback the caller supplies through the setters. The caller then pushes new values
 * back with setHeadIcon and setNickName. Save does not close the dialog: the caller answers
 * through confirmSave, which either dismisses it or shows a hint toast. That means show() must run
 * before confirmSave, because the AlertDialog field is only assigned there.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;

public class AlertCompletePersonalInfo extends AlertDialog.Builder implements View.OnClickListener {
    private Activity activity;
    private Context context;
    private ImageView headIcon;
    private TextView nickName;
    private Callback saveCb;
    private Callback cancelCb;
    private Callback headIconCb;
    private Callback nickNameCb;
    private AlertDialog alertDialog;
    private View contentView;

    /**
     * The layout is inflated into a new RelativeLayout that becomes the dialog's custom view, so
     * init can look up every child through that wrapper.
     */
    public AlertCompletePersonalInfo(Activity activity) {
        super(activity);

        context = activity;
        this.activity = activity;

        RelativeLayout contentView = new RelativeLayout(context);
        View.inflate(context, R.layout.complete_personal_info_dialog, contentView);
        setView(contentView);
        this.contentView = contentView;

        init(this.contentView);
    }

    private void init(View view) {
        View nickNameContainer = view.findViewById(R.id.completePersonalInfoNickNameContainer);
        nickNameContainer.setOnClickListener(this);
        View headIconContainer = view.findViewById(R.id.completePersonalInfoHeadIconContainer);
        headIconContainer.setOnClickListener(this);

        this.nickName = (TextView) view.findViewById(R.id.completePersonalInfoNickName);
        this.headIcon = (ImageView) view.findViewById(R.id.completePersonalInfoHeadIcon);

        BelvatixImageUtils.loadAsRoundImage(context, UserBusinessManager.getInstance().getUserModel().getFullAvatarAddress(), this.headIcon, R.drawable.avatar_default);
        String orgUserName = UserBusinessManager.getInstance().getUserModel().getNickname();
        // The stored nickname is copied in only when it is non-empty and CommonUtil does not treat
        // it as a default name. Otherwise the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(orgUserName) && !CommonUtil.isDefaultName(orgUserName)) {
            this.nickName.setText(orgUserName);
        }

        // 确定按钮事件监听器
        setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the first show(), the positive button's view listener is replaced, so this
                // builder listener no longer runs for that dialog.
                saveCb.doCallback(true, null);
            }
        });

        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder's button handling dismisses the dialog after this callback returns,
                // so cancelCb does not need to close it.
                cancelCb.doCallback(true, null);
            }
        });
    }

    @Override
    public AlertDialog show() {
        // Only the first call builds the dialog through super.show(). Later calls reshow the same
        // instance, which keeps the replaced save listener and any avatar or nickname already
        // pushed in.
        if (alertDialog == null) {
            alertDialog = super.show();
            // The save button reports through saveCb without closing; confirmSave decides whether to dismiss.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCb.doCallback(true, null);
                }
            });
            alertDialog.setView(new EditText(getContext()));
        } else {
            alertDialog.show();
        }
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtil judges too close together are dropped, so a quick double tap fires
        // one row callback, not two.
        if (CommonUtil.isFastDoubleClick()) return;
        int id = v.getId();
        // Rows are told apart by view id. If no callback is set for a row, the tap is ignored.
        if (id == R.id.completePersonalInfoHeadIconContainer) {
            if (headIconCb != null) {
                headIconCb.doCallback(true, null);
            }
        } else if (id == R.id.completePersonalInfoNickNameContainer) {
            if (nickNameCb != null) {
                nickNameCb.doCallback(true, null);
            }
        }
    }

    /**
     * Passing true closes the dialog. Passing false keeps it open and shows the hint toast, so the
     * user can fill in the missing fields and press save again.
     */
    public void confirmSave(boolean save) {
        if (save) {
            alertDialog.dismiss();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.feo_mc_complete_info_hint), Toast.LENGTH_SHORT).show();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSaveCb(Callback saveCb) {
        this.saveCb = saveCb;
    }

    public void setCancelCb(Callback cancelCb) {
        this.cancelCb = cancelCb;
    }

    public void setHeadIconCb(Callback headIconCb) {
        this.headIconCb = headIconCb;
    }

    public void setNickNameCb(Callback nickNameCb) {
        this.nickNameCb = nickNameCb;
    }

    /**
     * The bitmap goes through BelvatixImageUtils with the default avatar as fallback, replacing
     * the image loaded from the user model in init.
     */
    public void setHeadIcon(Bitmap headIcon) {
        BelvatixImageUtils.load(getContext(), headIcon, R.drawable.avatar_default, this.headIcon);
    }

    public void setNickName(String nickName) {
        this.nickName.setText(nickName);
    }

    public View getContentView() {
        return contentView;
    }
}

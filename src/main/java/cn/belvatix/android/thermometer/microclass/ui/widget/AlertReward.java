package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.pingpp.ui.WxPayActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;
import com.basic.util.GsonUtil;
import com.basic.util.BelvatixImageUtils;
import com.pingplusplus.model.Charge;

/**
 * A reward dialog offers six fixed amounts plus a close icon. Tapping an amount asks
 * MicroClassManager for a charge on the WeChat channel for the current user and this mcId. When
 * that succeeds, the charge is serialized with Gson into the "CHARGE_OBJ" extra, WxPayActivity is
 * started for a result with REQUEST_CODE, and the dialog is dismissed. The calling Activity
 * therefore has to watch for REQUEST_CODE in its own result handling. If the charge request fails,
 * nothing happens and the dialog stays open.
 */
public class AlertReward extends AlertDialog.Builder implements View.OnClickListener {
    public static final int REQUEST_CODE = 999;
    public static final String AMOUNT = "AMOUNT";

    private AlertDialog dialog;
    private ImageView headIcon;
    private ImageView closeIcon;
    private TextView name;
    private TextView amount2;
    private TextView amount5;
    private TextView amount10;
    private TextView amount20;
    private TextView amount50;
    private TextView amount100;
    private int mcId;
    private Activity activity;

    /**
     * The name and avatar address are applied right after inflation, so the header is filled
     * before the dialog is first shown.
     */
    public AlertReward(Activity activity, int mcId, String name, String headIcon) {
        super(activity);
        this.mcId = mcId;
        this.activity = activity;

        View view = View.inflate(activity, R.layout.alert_reward, null);
        setView(view);

        init(view);

        setName(name);
        setHeadIcon(headIcon);
    }

    private void init(View view) {
        headIcon = (ImageView)view.findViewById(R.id.rewardIcon);
        closeIcon = (ImageView)view.findViewById(R.id.rewardClose);
        name = (TextView)view.findViewById(R.id.rewardName);
        amount2 = (TextView)view.findViewById(R.id.reward2yuan);
        amount5 = (TextView)view.findViewById(R.id.reward5yuan);
        amount10 = (TextView)view.findViewById(R.id.reward10yuan);
        amount20 = (TextView)view.findViewById(R.id.reward20yuan);
        amount50 = (TextView)view.findViewById(R.id.reward50yuan);
        amount100 = (TextView)view.findViewById(R.id.reward100yuan);
        closeIcon.setOnClickListener(this);
        amount2.setOnClickListener(this);
        amount5.setOnClickListener(this);
        amount10.setOnClickListener(this);
        amount20.setOnClickListener(this);
        amount50.setOnClickListener(this);
        amount100.setOnClickListener(this);
    }

    private void setName(String string) {
        name.setText(string);
    }

    private void setHeadIcon(String address) {
        // The stored address is first expanded by Utils.getAvatarFullPath, then loaded as a round
        // image with the default avatar as placeholder.
        BelvatixImageUtils.loadAsRoundImage(getContext(), Utils.getAvatarFullPath(address), headIcon, R.drawable.avatar_default);
    }

    private void reward(int amount) {
        // The tapped amount is multiplied by 100 before the request, so the 20 button asks for a
        // charge of 2000. The channel is passed as the enum constant's name string.
        MicroClassManager.getInstance().getCharge(getContext(), UserBusinessManager.getInstance().getUserId(), mcId, WxPayActivity.Channel.wx.name(), amount * 100, new com.basic.util.Callback() {
            @Override
            public void doCallback(Boolean success, Object obj) {
                if (success) {
                    // On success the callback's object is cast to a Ping++ Charge, so getCharge
                    // must hand back that type.
                    Charge charge = (Charge)obj;
                    Intent intent = new Intent(getContext(), WxPayActivity.class);
                    intent.putExtra("CHARGE_OBJ", GsonUtil.getGson().toJson(charge));
                    activity.startActivityForResult(intent, REQUEST_CODE);
                    // The dialog is closed only after the payment activity is launched. A failed
                    // request leaves it on screen for another try.
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public AlertDialog show() {
        // The dialog is built once and reused, because onClick and reward both dismiss through
        // this same field.
        if (dialog == null) {
            dialog = super.show();
        } else {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rewardClose) {
            dialog.dismiss();
        } else if (id == R.id.reward2yuan) {
            reward(2);
        } else if (id == R.id.reward5yuan) {
            reward(5);
        } else if (id == R.id.reward10yuan) {
            reward(10);
        } else if (id == R.id.reward20yuan) {
            reward(20);
        } else if (id == R.id.reward50yuan) {
            reward(50);
        } else if (id == R.id.reward100yuan) {
            reward(100);
        }
    }
}

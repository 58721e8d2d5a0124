/*
 * Lets the user choose a purpose by tapping one of four items, each mapped to a UserType value.
 * The TYPE extra selects the mode: MODIFY preselects the current type and shows an action bar,
 * while any other value, or none, runs the sign-up layout. A tap saves the type through
 * UserBusinessManager while a progress dialog shows. On success, sign-up mode opens device
 * binding; MODIFY mode rebuilds period data and closes the screen when handleMessage is called
 * back.
 */
package cn.belvatix.android.thermometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.ui.measurement.BindingDeviceActivity;
import cn.belvatix.android.thermometer.ui.widget.ItemPurposeOut;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.UserType;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

public class PurposeActivity extends BaseActivity implements View.OnClickListener, LollypopHandlerInterface {

    public static final String TYPE = "TYPE";
    /**
     * Name of an IntentType constant, or null if the extra was missing; the equals call is made on
     * the constant, so null takes the sign-up path.
     */
    private String intentType;
    private BelvatixProgressDialog pd;

    public enum IntentType {
        SIGN_UP, MODIFY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purpose);
        intentType = getIntent().getStringExtra(TYPE);
        initView();
        // The dialog is created after initView but is used only once an item is tapped.
        pd = new BelvatixProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PagePurpose", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    @Override
    protected void initView() {
        ItemPurposeOut purposePreparePregnant = (ItemPurposeOut) findViewById(R.id.purposePreparePregnant);
        purposePreparePregnant.setOnClickListener(this);
        ItemPurposeOut purposeContraception = (ItemPurposeOut) findViewById(R.id.purposeContraception);
        purposeContraception.setOnClickListener(this);
        ItemPurposeOut purposeMenstrualManagement = (ItemPurposeOut) findViewById(R.id.purposeMenstrualManagement);
        purposeMenstrualManagement.setOnClickListener(this);
        ItemPurposeOut purposePregnancyCheck = (ItemPurposeOut) findViewById(R.id.purposePregnancyCheck);
        purposePregnancyCheck.setOnClickListener(this);
        ViewGroup registerSuc = (ViewGroup) findViewById(R.id.register_suc);
        if (IntentType.MODIFY.toString().equals(intentType)) {
            // A stored type that matches none of the four values leaves every item unselected.
            int type = UserBusinessManager.getInstance().getUserModel().getType();

            if (type == UserType.CONTRACEPTION.getValue()) {
                purposeContraception.setSelected(true);
            } else if (type == UserType.CONCEPTION.getValue()) {
                purposePreparePregnant.setSelected(true);
            } else if (type == UserType.MENSTRUATION.getValue()) {
                purposeMenstrualManagement.setSelected(true);
            } else if (type == UserType.PREGNANCY_DETECTION.getValue()) {
                purposePregnancyCheck.setSelected(true);
            }
            // The success banner belongs to the sign-up flow and is hidden when editing.
            registerSuc.setVisibility(View.GONE);

            addDefaultActionBar();
            setDefaultActionBarTitle(getString(R.string.choose_purpose));
        } else {
            hideActionBar();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that comes too soon after the previous one, so one double tap cannot send
        // two updates.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.purposePreparePregnant:
                click(UserType.CONCEPTION.getValue());
                BelvatixStatistics.onEvent("PagePurpose_ButtonConceive_Click");
                break;
            case R.id.purposeContraception:
                click(UserType.CONTRACEPTION.getValue());
                BelvatixStatistics.onEvent("PagePurpose_ButtonContraception_Click");
                break;
            case R.id.purposeMenstrualManagement:
                click(UserType.MENSTRUATION.getValue());
                BelvatixStatistics.onEvent("PagePurpose_ButtonCycle_Click");
                break;
            case R.id.purposePregnancyCheck:
                click(UserType.PREGNANCY_DETECTION.getValue());
                BelvatixStatistics.onEvent("PagePurpose_ButtonPregnancy_Click");
                break;
            default:
                break;
        }
    }

    private void click(int index) {
        // Only the type is set on this fresh model, and the model is passed to updateUserInfo.
        UserModel user = new UserModel();
        user.setType(index);
        pd.show();
        UserBusinessManager.getInstance().updateUserInfo(this, user, new com.basic.util.Callback() {
            @Override
            public void doCallback(Boolean suc, Object ret) {
                // The progress dialog is dismissed on every path: here for sign-up, below on
                // failure, and in handleMessage for MODIFY after the period rebuild.
                if (suc) {
                    if (IntentType.MODIFY.toString().equals(intentType)) {
                        rebuildPeriod();
                    } else {
                        pd.dismiss();
                        Intent intent = new Intent(PurposeActivity.this, BindingDeviceActivity.class);
                        intent.putExtra("ANCES_ACTIVITY", BindingDeviceActivity.IntentType
                                .REGISTER.getValue());
                        startActivity(intent);
                        // finish keeps this screen off the back stack once device binding starts.
                        finish();
                    }

                } else {
                    pd.dismiss();
                    // The message shown is whatever ret.toString returns for the failure.
                    Toast.makeText(PurposeActivity.this, ret.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void rebuildPeriod() {
        // Reads the saved user model again for the member id and the new type; the LollypopHandler
        // wraps this activity, so the reply arrives in handleMessage.
        BodyStatusManager.getInstance().getAllPeriodInfo(this, UserBusinessManager.getInstance().getUserModel()
                .getSelfMemberId(), UserBusinessManager.getInstance().getUserModel().getType(), true, new
                LollypopHandler(this));
    }

    @Override
    public void handleMessage(Message message) {
        // Closes whatever the message contains, which ends the MODIFY flow.
        pd.dismiss();
        finish();
    }
}

/*
 * Shows the user's cycle settings (last period date, period length and cycle length) and lets them
 * be edited with picker dialogs. onCreate keeps the current user model as oldModel, fills the rows
 * from it and creates the pickers. When a picked value equals oldModel, the screen only shows a
 * success toast. Otherwise it shows a progress dialog and sends a UserModel holding just the
 * changed fields through UserBusinessManager.updateUserInfo. On success modifySuc asks
 * BodyStatusManager to reload all period info, and the reply reaches handleMessage, which hides
 * the dialog; on failure the dialog is hidden at once with an error toast.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.command.AppCommand;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.ui.Utils;
import cn.belvatix.android.thermometer.ui.widget.AlertLastMenstruation;
import cn.belvatix.android.thermometer.ui.widget.AlertMenstruationDays;
import cn.belvatix.android.thermometer.ui.widget.AlertMenstruationPeriod;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.User;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

/**
 * 月经信息
 */
public class MenstruationInfoActivity extends BaseActivity implements View.OnClickListener, LollypopHandlerInterface {

	/**
	 * Created once in onCreate and reused for every click on their rows.
	 */
	private AlertLastMenstruation alertLastMenstruation;
	private AlertMenstruationDays alertMenstruationDays;
	private AlertMenstruationPeriod alertMenstruationPeriod;

	private InnerListLayoutRight lastMenstruation;
	private InnerListLayoutRight menstruationDays;
	private InnerListLayoutRight menstruationPeriod;
	
	/**
	 * The user model as it was at onCreate. It is the baseline that fills the rows and decides
	 * whether a pick is a real change.
	 */
	private UserModel oldModel;
	/**
	 * Created lazily by showPd on the first change that needs a server call.
	 */
	private BelvatixProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menstruation_info);
		addDefaultActionBar();
		setDefaultActionBarTitle(getString(R.string.menstruation_info));
		oldModel = UserBusinessManager.getInstance().getUserModel();
		init();
		alertLastMenstruation = new AlertLastMenstruation(this);
		alertMenstruationDays = new AlertMenstruationDays(this);
		alertMenstruationPeriod = new AlertMenstruationPeriod(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        BelvatixStatistics.onPage("PageMyCycle", TimeUtil.getTimestamp(System.currentTimeMillis()));
    }

    /** 初始化 */
	private void init() {
		// Without a user model, no row content is set and no click listeners are attached.
		if (oldModel != null) {
			lastMenstruation = (InnerListLayoutRight) findViewById(R.id.lastMenstruation);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(TimeUtil.getTimeInMillis(oldModel.getLastMenstruation()));
			lastMenstruation.setContent(Utils.formatDate(this, c));
			lastMenstruation.setOnClickListener(this);
			// The last-period row is filled and clickable but hidden, so users cannot reach its
			// picker from this screen.
			lastMenstruation.setVisibility(View.GONE);
			menstruationDays = (InnerListLayoutRight) findViewById(R.id.menstruationDays);
			menstruationDays.setContent(oldModel.getMenstruationDays() + getString(R.string.day));
			menstruationDays.setOnClickListener(this);
			menstruationPeriod = (InnerListLayoutRight) findViewById(R.id.menstruationPeriod);
			
			// The IRREGULAR_PERIOD bit picks the format. An irregular cycle shows a range, e.g.
			// min 28 and max 32 gives "28-32" plus the day unit, and a regular one shows the
			// single period length.
			if ((oldModel.getFlag() & User.Flag.IRREGULAR_PERIOD.getValue()) > 0) {
				menstruationPeriod.setContent(oldModel.getMinPeriodDays() + "-" + oldModel.getMaxPeriodDays() + getString(R.string.day));
			} else {
				menstruationPeriod.setContent(oldModel.getMenstruationPeriod() + getString(R.string.day));
			}
			menstruationPeriod.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores quick repeated taps so a picker is not opened twice.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.lastMenstruation:	//最近一次经期
			AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_menstruationInfo_modify", "button_me_menstruationInfo_modify_lastMenstruation"));
			showLastMenstruation();
			break;
		case R.id.menstruationDays:	//经期天数
			AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_menstruationInfo_modify", "button_me_menstruationInfo_modify_menstrualDays"));
			showMenstruationDays();
			break;
		case R.id.menstruationPeriod:	//月经周期
			AnalyticsModule.onEvent(this, new AnalyticsEvent("page_me_menstruationInfo_modify", "button_me_menstruationInfo_modify_menstrualPeriod"));
			showMenstruationPeriod();
			break;
		default:
			break;
		}
	}

	/** 最近一次经期 */
	private void showLastMenstruation() {
		alertLastMenstruation.show(new BaseAlertCallback() {
			@Override
			public void doCallback(Object obj) {
				// Only a Calendar result is applied; any other result leaves the row and stored
				// data unchanged.
				if (obj instanceof Calendar) {
					Calendar c = (Calendar) obj;
					lastMenstruation.setContent(Utils.formatDate(MenstruationInfoActivity.this, c));
					updateLastMenstruationDay(c);
				}
			}
		});
	}
	
	private void updateLastMenstruationDay(Calendar c) {
		// The picked date is moved to the start of its day before conversion, so any time on the
		// same day matches the stored value.
		int lastMenstruation = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis()));
		if (lastMenstruation == oldModel.getLastMenstruation()) {
			Toast.makeText(AppCommand.context, getString(R.string.modify_suc), Toast.LENGTH_SHORT).show();
		} else {
			showPd();
			// A fresh model carrying only the new last-period value is sent, not the whole user.
			UserModel user = new UserModel();
			user.setLastMenstruation(lastMenstruation);
			UserBusinessManager.getInstance().updateUserInfo(this, user, new Callback() {
				@Override
				public void doCallback(Boolean result, Object obj) {
					// On success the progress dialog stays up until handleMessage receives the
					// reload result from modifySuc.
					if (result) {
						modifySuc();
						Toast.makeText(AppCommand.context, getString(R.string.modify_suc), Toast.LENGTH_SHORT).show();
					} else {
						hidePd();
						Toast.makeText(AppCommand.context, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/** 显示月经天数 */
	private void showMenstruationDays() {
		alertMenstruationDays.show(new BaseAlertCallback() {
			@Override
			public void doCallback(Object obj) {
				if (obj instanceof Short) {
					// Declared final so the inner callbacks can read it. It is compared with
					// oldModel's value by numeric promotion.
					final short menstruationDaysShort = (Short) obj;
					Logger.d("alertmensDebug call back days: " + menstruationDaysShort); 
					menstruationDays.setContent(menstruationDaysShort + getString(R.string.day));
					Logger.d("alertmensDebug old model days: " + oldModel.getMenstruationDays());
					if (menstruationDaysShort == oldModel.getMenstruationDays()) {
						Toast.makeText(AppCommand.context, getString(R.string.modify_suc), Toast.LENGTH_SHORT).show();
					} else {
						showPd();
						UserModel user = new UserModel();
						user.setMenstruationDays(menstruationDaysShort);
						UserBusinessManager.getInstance().updateUserInfo(MenstruationInfoActivity.this, user, new Callback() {
							@Override
							public void doCallback(Boolean result, Object obj) {
								if (result) {
 									modifySuc();
 									Toast.makeText(AppCommand.context, getString(R.string.modify_suc), Toast.LENGTH_SHORT).show();
 								} else {
 									hidePd();
 									Toast.makeText(AppCommand.context, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
 								}
 							}
 						});
					}
				}
			}
		});
	}

	/** 显示月经周期 */
	private void showMenstruationPeriod() {
		// The picker opens on the current minimum, period and maximum, passed in that order after
		// the callback.
		alertMenstruationPeriod.showByIndex(new BaseAlertCallback() {

			@Override
			public void doCallback(Object obj) {
				if (obj instanceof User) {
					final User  user = (User) obj;
					// No request is sent when all three picked values equal the stored ones.
					if (user.getMenstruationPeriod() == oldModel.getMenstruationPeriod() && user.getMinPeriodDays() == oldModel.getMinPeriodDays() && user.getMaxPeriodDays() == oldModel.getMaxPeriodDays()) {
						Toast.makeText(AppCommand.context, getString(R.string.modify_suc), Toast.LENGTH_SHORT).show();
					} else {
						showPd();
						final UserModel changes = new UserModel();
						// Unlike the other edits, this update also carries the current user id.
						changes.setUserId(UserBusinessManager.getInstance().getUserId());
						String days;
						// The picked user's IRREGULAR_PERIOD bit decides the row text. It also
						// sets or clears that bit in the shared user model's flags, starting from
						// oldModel's flags with other bits kept, before the server replies.
						if ((user.getFlag() & User.Flag.IRREGULAR_PERIOD.getValue()) > 0) {
							days = user.getMinPeriodDays() + "-" + user.getMaxPeriodDays() +  getString(R.string.day);
							UserBusinessManager.getInstance().getUserModel().setFlag(oldModel.getFlag() | User.Flag.IRREGULAR_PERIOD.getValue());
						} else {
							days = user.getMenstruationPeriod() + getString(R.string.day);
							UserBusinessManager.getInstance().getUserModel().setFlag(oldModel.getFlag() & ~(User.Flag.IRREGULAR_PERIOD.getValue()));
						}
						// The row shows the new value right away, even though the update has not
						// finished yet.
						menstruationPeriod.setContent(days);
						changes.setMenstruationPeriod(user.getMenstruationPeriod());
						changes.setMinPeriodDays(user.getMinPeriodDays());
						changes.setMaxPeriodDays(user.getMaxPeriodDays());
						UserBusinessManager.getInstance().updateUserInfo(MenstruationInfoActivity.this, changes, new Callback() {
							@Override
							public void doCallback(Boolean result, Object obj) {
								if (result) {	
									// After the fields are saved, the shared model's flags are
									// sent in a second request. Its completion runs modifySuc and
									// the success toast whatever flagResult is.
									UserBusinessManager.getInstance().setUserFlag(MenstruationInfoActivity.this, UserBusinessManager.getInstance().getUserModel().getFlag(), new Callback() {
										
										@Override 
										public void doCallback(Boolean flagResult, Object flagObj) {
											modifySuc();
											Toast.makeText(AppCommand.context, getString(R.string.modify_suc), Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									hidePd();
									Toast.makeText(AppCommand.context, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					} 
				}
			}}, oldModel.getMinPeriodDays(), oldModel.getMenstruationPeriod(), oldModel.getMaxPeriodDays());
	}
	
	/** 经期修改成功 */
	private void modifySuc() {
		// Reloads period info for the user's own member id and type. The result is posted through
		// a LollypopHandler to handleMessage on this activity.
		BodyStatusManager.getInstance().getAllPeriodInfo(this, oldModel.getSelfMemberId(), oldModel.getType(), true, new LollypopHandler(this));
	}
	
	private void showPd() {
		// One dialog instance is reused across edits.
		if (pd == null) {
			pd = new BelvatixProgressDialog(this);
		}
		pd.show();
	}
	
	/**
	 * Called on a failed update and from handleMessage after the reload.
	 */
	private void hidePd() {
		pd.dismissDelay();
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message from the reload ends the wait, whether or not the reload succeeded.
		hidePd();
	}
}

/*
 * Screen where the user fills in last menstruation date, birthday, menstruation length and cycle
 * length. It copies the current user's values into newModel, shows each one in a row, and opens a
 * picker dialog when a row is tapped. Each picker callback updates the row and newModel, then
 * calls checkFinished, which enables the finish button once every value is set. Finish sends
 * newModel through UserBusinessManager and reloads period info on success. The handler reply then
 * resets alarms when what is 1 and closes the screen with RESULT_OK.
 */
package cn.belvatix.android.thermometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BelvatixProgressDialog;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutRight;
import cn.belvatix.android.thermometer.ui.widget.AlertBirthday;
import cn.belvatix.android.thermometer.ui.widget.AlertLastMenstruation;
import cn.belvatix.android.thermometer.ui.widget.AlertMenstruationDays;
import cn.belvatix.android.thermometer.ui.widget.AlertMenstruationPeriod;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderManager;
import cn.belvatix.be.model.User;

import com.basic.activity.BaseActivity;
import com.basic.thread.LollypopHandler;
import com.basic.thread.LollypopHandlerInterface;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class CompletePersonalInfoActivity extends BaseActivity implements View.OnClickListener,LollypopHandlerInterface {

	private InnerListLayoutRight lastMenstruation;
	private InnerListLayoutRight birthday;
	private InnerListLayoutRight menstruationDays;
	private InnerListLayoutRight menstruationPeriod;
	/**
	 * Edited copy of the user's profile. Only the fields copied in onCreate are carried over, and
	 * this object is what updateUserInfo receives.
	 */
	private final UserModel newModel = new UserModel();
	private Button buttonFinish;
	private AlertLastMenstruation alertLastMenstruation;
	private AlertMenstruationDays alertMenstruationDays;
	private AlertMenstruationPeriod alertMenstruationPeriod;
	private AlertBirthday birthdayView;
	private BelvatixProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_personal_info);
	
		addDefaultActionBar();
		setDefaultActionBarTitle(getString(R.string.complete_personal_info));
		
		// Rows, listeners and dialogs are set up only when a user model exists.
		UserModel oldModel = UserBusinessManager.getInstance().getUserModel();
		if (oldModel != null) {
			newModel.setBirthday(oldModel.getBirthday());
			newModel.setMenstruationDays(oldModel.getMenstruationDays());
			newModel.setLastMenstruation(oldModel.getLastMenstruation());
			newModel.setMaxPeriodDays(oldModel.getMaxPeriodDays());
			newModel.setMenstruationPeriod(oldModel.getMenstruationPeriod());
			newModel.setMinPeriodDays(oldModel.getMinPeriodDays());
			newModel.setFlag(oldModel.getFlag());

			init();
			alertLastMenstruation = new AlertLastMenstruation(this);
			alertMenstruationDays = new AlertMenstruationDays(this);
			alertMenstruationPeriod = new AlertMenstruationPeriod(this);
			birthdayView = new AlertBirthday(this);
		}
	}

	/**
	 * A row shows its value only when the value is set: above 0 for last menstruation and cycle
	 * values, non-zero for birthday. Otherwise the hint shows. Finish starts disabled even when
	 * every value is filled, and stays so until a picker calls checkFinished.
	 */
	private void init() {
		lastMenstruation = (InnerListLayoutRight) this.findViewById(R.id.lastMenstruation);
		if (newModel.getLastMenstruation() > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(TimeUtil.getTimeInMillis(newModel.getLastMenstruation()));
			lastMenstruation.setContent(Utils.formatDate(this, c));
		}
		lastMenstruation.setContentHint(getString(R.string.last_menstruation_hint));
		lastMenstruation.setOnClickListener(this);

		birthday = (InnerListLayoutRight) this.findViewById(R.id.birthday);
		if (newModel.getBirthday() != 0) {
			Calendar calBirth = Calendar.getInstance();
			calBirth.setTimeInMillis(TimeUtil.getTimeInMillis(newModel.getBirthday()));
			birthday.setContent(Utils.formatDate(this, calBirth));
		}
		birthday.setContentHint(getString(R.string.birthday_hint));
		birthday.setOnClickListener(this);

		menstruationDays = (InnerListLayoutRight) this.findViewById(R.id.menstruationDays);
		if (newModel.getMenstruationDays() > 0) {
			menstruationDays.setContent(newModel.getMenstruationDays() + getString(R.string.day));
		}
		menstruationDays.setContentHint(getString(R.string.menstruation_days_hint));
		menstruationDays.setOnClickListener(this);

		menstruationPeriod = (InnerListLayoutRight) this.findViewById(R.id.menstruationPeriod);
		// With the irregular-period bit set, the row shows a range such as 25-32 plus the day
		// label; otherwise it shows the single cycle length.
		if ((newModel.getFlag() & User.Flag.IRREGULAR_PERIOD.getValue()) > 0) {
			menstruationPeriod.setContent(newModel.getMinPeriodDays() + "-" + newModel.getMaxPeriodDays() + getString(R.string.day));
		} else if (newModel.getMenstruationPeriod() > 0) {
			menstruationPeriod.setContent(newModel.getMenstruationPeriod() + getString(R.string.day));
		}
		menstruationPeriod.setContentHint(getString(R.string.menstruation_period_hint));
		menstruationPeriod.setOnClickListener(this);
		
		buttonFinish = (Button)this.findViewById(R.id.finish);
		buttonFinish.setEnabled(false);
		buttonFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Taps that CommonUtil reports as a fast double click are ignored.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		
		switch (v.getId()) {

			case R.id.lastMenstruation:
				AnalyticsModule.onEvent(this, new AnalyticsEvent(
						"page_calendar_complete_personal_info",
						"button_calendar_complete_personal_info_complete_lastMenstruation"));
				updateLastMenstruation();
				break;
			case R.id.birthday:
				AnalyticsModule.onEvent(this, new AnalyticsEvent(
						"page_calendar_complete_personal_info",
						"button_calendar_complete_personal_info_complete_birthday"));
				updateBirthday();
				break;
			case R.id.menstruationDays:
				AnalyticsModule.onEvent(this, new AnalyticsEvent(
						"page_calendar_complete_personal_info",
						"button_calendar_complete_personal_info_complete_menstruationDays"));
				updateMenstruationDays();
				break;
			case R.id.menstruationPeriod:
				AnalyticsModule.onEvent(this, new AnalyticsEvent(
						"page_calendar_complete_personal_info",
						"button_calendar_complete_personal_info_complete_menstruationPeriod"));
				updateMenstruationPeriod();
				break;
			case R.id.finish:
				AnalyticsModule.onEvent(this, new AnalyticsEvent(
						"page_calendar_complete_personal_info",
						"button_calendar_complete_personal_info_finish"));
				updateUserModel();
				break;
			default:
				break;

		}
	}

	private void updateBirthday() {

		birthdayView.show(new BaseAlertCallback() {
			@Override
			public void doCallback(Object obj) {
				if (obj instanceof Calendar) {
					Calendar c = (Calendar) obj;
					birthday.setContent(Utils.formatDate(
							CompletePersonalInfoActivity.this, c));

					int newBirthday = TimeUtil.getTimestamp(TimeUtil
							.getDateBeginTimeInMillis(c.getTimeInMillis()));

					// Adds one to the start of the chosen day, so the stored value is never
					// exactly 0, the value that init and checkFinished treat as unset.
					newBirthday++;

					newModel.setBirthday(newBirthday);

					checkFinished();

					BelvatixStatistics.onEvent("PageAddBirthday_ButtonConfirm_Click");

				}
			}
		});

	}

	private void updateLastMenstruation() {
		
		alertLastMenstruation.show(new BaseAlertCallback() {
			@Override
			public void doCallback(Object obj) {
				
				if (obj instanceof Calendar) {
					Calendar c = (Calendar) obj;

					lastMenstruation.setContent(Utils.formatDate(CompletePersonalInfoActivity.this, c));

					// Stored as the start of the chosen day, without the extra one the birthday
					// gets.
					int lastMenstruation = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(c.getTimeInMillis()));

					newModel.setLastMenstruation(lastMenstruation);
					
					checkFinished();
					
				}
			}
		});
	}

	private void updateMenstruationDays() {

		alertMenstruationDays.show(new BaseAlertCallback() {

			@Override
			public void doCallback(Object obj) {

				if (obj instanceof Short) {

					short menstruationDaysShort = ((Short) obj).shortValue();

					menstruationDays.setContent(menstruationDaysShort
							+ getString(R.string.day));

					newModel.setMenstruationDays(menstruationDaysShort);

					newModel.setMenstruationDays(menstruationDaysShort);
					
					checkFinished();

				}

			}
		});

	}

	private void updateMenstruationPeriod() {

		// Passes the current minimum, cycle length and maximum to the dialog, which receives them
		// together with the callback.
		alertMenstruationPeriod.showByIndex(new BaseAlertCallback() {
			@Override
			public void doCallback(Object obj) {
				updateMenstruationPeriodCallback(obj);
			}
		}, newModel.getMinPeriodDays(), newModel.getMenstruationPeriod(),
				newModel.getMaxPeriodDays());

	}

	private void updateMenstruationPeriodCallback(Object obj) {

		if (obj instanceof User) {
			String days = null;
			User user = (User) obj;
			// An irregular cycle sets IRREGULAR_PERIOD. A regular one ANDs the flag with
			// PASS_COMPATIBILITY, which keeps only that bit and clears all others,
			// IRREGULAR_PERIOD included.
			if ((user.getFlag() & User.Flag.IRREGULAR_PERIOD.getValue()) > 0) {
				days = user.getMinPeriodDays() + "-" + user.getMaxPeriodDays()
						+ getString(R.string.day);

				newModel.setFlag(newModel.getFlag()
						| User.Flag.IRREGULAR_PERIOD.getValue());

			} else {
				days = user.getMenstruationPeriod() + getString(R.string.day);
				newModel.setFlag(newModel.getFlag()
						& User.Flag.PASS_COMPATIBILITY.getValue());
			}

			menstruationPeriod.setContent(days);

			// All three period values are copied in either mode, so a regular choice also
			// overwrites the stored minimum and maximum with what the dialog returned.
			newModel.setMenstruationPeriod(user.getMenstruationPeriod());
			newModel.setMinPeriodDays(user.getMinPeriodDays());
			newModel.setMaxPeriodDays(user.getMaxPeriodDays());
			checkFinished();

		}

	}

	/**
	 * Requires last menstruation above 0, menstruation days above 0, a non-zero birthday, and
	 * either a cycle length above 0 or both min and max above 0. For example, min 25 and max 32
	 * with cycle 0 passes. It only ever enables the button, never disables it.
	 */
	private void checkFinished() {

		if (newModel.getLastMenstruation() > 0
				&& newModel.getMenstruationDays() > 0
				&& (newModel.getMenstruationPeriod() > 0 || (newModel
						.getMaxPeriodDays() > 0 && newModel.getMinPeriodDays() > 0))
				&& newModel.getBirthday() != 0
				) {

			buttonFinish.setEnabled(true);

		}

	}

	/**
	 * On success the progress dialog stays up until handleMessage closes it. On failure it is
	 * hidden here and the screen stays open so the user can try again.
	 */
	private void updateUserModel() {

		showPd();

		UserBusinessManager.getInstance().updateUserInfo(this, newModel,
				new com.basic.util.Callback() {

					@Override
					public void doCallback(Boolean result, Object obj) {

						if (result) {
							
							modifySuc();
							
							Toast.makeText(CompletePersonalInfoActivity.this,
									getString(R.string.modify_suc),
									Toast.LENGTH_SHORT).show();

						} else {

							hidePd();

							Toast.makeText(CompletePersonalInfoActivity.this,
									getString(R.string.set_fail),
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	private void modifySuc() {

		// Reloads all period info for the user's own member, with this activity as the handler
		// that receives the result message.
		BodyStatusManager.getInstance().getAllPeriodInfo(this, UserBusinessManager.getInstance().getUserModel().getSelfMemberId(), UserBusinessManager.getInstance().getUserModel().getType(), true, new LollypopHandler(this));

	}

	private void showPd() {

		if (pd == null) {
			pd = new BelvatixProgressDialog(this);
		}

		pd.show();

	}

	private void hidePd() {

		// pd already exists here, because both callers run only after updateUserModel has called
		// showPd.
		pd.dismissDelay();

	}

	@Override
	public void handleMessage(Message msg) {
		
		// Only a what of 1 resets special-day alarms. Any message still hides the dialog and
		// finishes with RESULT_OK.
		if (msg.what == 1) {
			MyReminderManager.getInstance().resetSpecialDayAlarm(
					CompletePersonalInfoActivity.this);
		}

		hidePd();
		
		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
		this.finish();

	}

}

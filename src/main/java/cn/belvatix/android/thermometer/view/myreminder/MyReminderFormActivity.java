/*
 * Shows a form for creating or editing one reminder: title, note, frequency and a list of times.
 * onCreate loads the reminder by the DATA id or builds a new one, and every later edit changes
 * that single Reminder object in place through MyReminderManager, which also formats the frequency
 * and time text. Nothing reaches storage until save calls saveAll; delete asks for confirmation
 * and then calls deleteAll. initBar must run before initView, because checkError, called from
 * initView, uses the save button that initBar looks up.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.ReminderFrequencyType;
import cn.belvatix.android.thermometer.model.ReminderTime;
import cn.belvatix.android.thermometer.model.dao.ReminderDao;
import cn.belvatix.android.thermometer.sys.widgets.buttons.ImageViewButton;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.ItemAlertBaseWheelView;
import cn.belvatix.android.thermometer.sys.widgets.text.EditTextLineBelow;
import cn.belvatix.android.thermometer.sys.widgets.text.TextViewLineBelow;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.myreminder.widgets.AlertReminderEveryDay;
import cn.belvatix.android.thermometer.view.myreminder.widgets.AlertReminderEveryWeek;
import cn.belvatix.android.thermometer.view.myreminder.widgets.AlertReminderFrequency;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;

import java.util.List;

public class MyReminderFormActivity extends BaseActivity implements
                View.OnClickListener, TextWatcher {
        /**
         * Intent extra key for the FormType, read back as a Serializable; initBar switches on it,
         * so callers must supply it.
         */
        public static final String TYPE = "TYPE";

        /**
         * Intent extra key for the reminder's database id as a long; when it is absent, a new
         * reminder is built.
         */
        public static final String DATA = "DATA";

        private FormType type;

        private EditTextLineBelow title, note;

        private TextViewLineBelow frequency;

        private ImageView saveBtn;

        private TextView error;

        /**
         * The one reminder being edited; the wheel callbacks, save and delete all act on this
         * object.
         */
        private Reminder reminder;

        /**
         * One row per reminder time, in the order of getAllTime; a row's child index is the
         * position passed to resetTime.
         */
        private ViewGroup timeList;

        private AlertReminderFrequency alertReminderFrequency;

        private AlertReminderEveryDay alertEveryDay;

        private AlertReminderEveryWeek alertEveryWeek;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_my_remind_form);
                type = (FormType) getIntent().getSerializableExtra(TYPE);
                // Any id of 0 or more counts as an existing reminder; the default of -1 selects
                // the new-reminder branch.
                long id = getIntent().getLongExtra(DATA, -1);
                if (id > -1) {
                        reminder = ReminderDao.get(id);
                } else {
                        reminder = new Reminder();
                        // New reminders start switched on and deletable, owned by the current
                        // family member.
                        reminder.setOn(true);
                        reminder.setMemberId(UserBusinessManager.getInstance()
                                        .getFamilyMemberId());
                        reminder.setCanDelete(true);
                }
                // The manager processes the reminder before any view reads its title, frequency or
                // times.
                MyReminderManager.getInstance().updateReminder(this, reminder);
                initBar();
                initView();
                // The three dialogs are created once and reused for every tap.
                alertReminderFrequency = new AlertReminderFrequency(this);
                alertEveryDay = new AlertReminderEveryDay(this);
                alertEveryWeek = new AlertReminderEveryWeek(this);
        }

        private void initBar() {
                ActionBar mActionBar = getSupportActionBar();
                if (mActionBar != null) {
                        // Only the custom view is shown, so the layout's own back icon replaces
                        // the default title and home button.
                        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                        mActionBar.setCustomView(R.layout.bar_reminder_form);
                        TextView barTitle = (TextView) findViewById(R.id.barDefaultTitle);
                        switch (type) {
                        case EDIT:
                                barTitle.setText(getString(R.string.edit_reminder));
                                break;
                        case ADD:
                                barTitle.setText(getString(R.string.add_reminder));
                                break;
                        default:
                                break;
                        }

                        ImageViewButton iconBack = (ImageViewButton) findViewById(R.id.barDefaultBack);
                        iconBack.setOnClickListener(this);

                        saveBtn = (ImageView) findViewById(R.id.saveIcon);
                        saveBtn.setOnClickListener(this);

                        ImageView deleteBtn = (ImageView) findViewById(R.id.deleteIcon);
                        deleteBtn.setOnClickListener(this);
                        // Delete is hidden in ADD mode and for reminders marked as not deletable.
                        if (!reminder.isCanDelete() || type.equals(FormType.ADD)) {
                                deleteBtn.setVisibility(View.GONE);
                        }
                }
        }

        @Override
        protected void initView() {
                title = (EditTextLineBelow) findViewById(R.id.remindTitle);
                // Text is set before the watcher is attached, so filling the initial title does
                // not trigger checkError; the call below covers the initial state instead.
                title.setText(reminder.getTitle());
                title.addTextChangedListener(this);

                note = (EditTextLineBelow) findViewById(R.id.note);
                note.setText(reminder.getNote());

                error = (TextView) findViewById(R.id.remindError);
                checkError();

                frequency = (TextViewLineBelow) findViewById(R.id.frequencyContent);
                frequency.setText(MyReminderManager.getInstance().showFrequency(this, reminder));
                frequency.setOnClickListener(this);

                timeList = (ViewGroup) findViewById(R.id.timeList);
                refreshList(MyReminderManager.getInstance().getAllTime(reminder));

                // For these three types the title is locked and the underlines of title and
                // frequency are hidden, but the frequency row keeps its click listener.
                switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
                case NEXT_MENSTRUATION:
                case NEXT_FERTILE_PHASE:
                case TAKE_FOLIC_ACID:
                        title.disEditable();
                        title.showLine(false);
                        frequency.showLine(false);
                        break;
                default:
                        break;
                }
        }

        private void refreshList(List<ReminderTime> list) {
                // Rows are rebuilt from scratch so the list matches the given times exactly.
                timeList.removeAllViews();
                for (ReminderTime reminderTime : list) {
                        TextViewLineBelow time = new TextViewLineBelow(this);
                        time.setText(MyReminderManager.getInstance().showText(this, reminder, reminderTime));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so each row gets a 20-pixel bottom gap.
                        layoutParams.setMargins(0, 0, 0, 20);

                        time.setLayoutParams(layoutParams);
                        // All rows share the activity as their listener; onClick finds a row's
                        // position by comparing references.
                        time.setOnClickListener(this);
                        timeList.addView(time);
                }
        }

        /**
         * Updates only one row's text and stores the new time at that position through resetTime,
         * without rebuilding the list.
         */
        private void refreshTime(int position, ReminderTime reminderTime,
                        TextViewLineBelow text) {
                text.setText(MyReminderManager.getInstance().showText(this, reminder, reminderTime));
                MyReminderManager.getInstance().resetTime(position, reminderTime, reminder);
        }

        @Override
        public void onClick(View v) {
                if (!CommonUtil.isFastDoubleClick()) {
                        int id = v.getId();
                        if (id == R.id.frequencyContent) {
                                // The keyboard is hidden so it does not cover the wheel dialog.
                                CommonUtil.hideInputMethod(this);

                                // The wheels open at the reminder's current frequency type and
                                // frequency.
                                alertReminderFrequency.showByIndex(new BaseAlertCallback() {
                                        @Override
                                        public void doCallback(Object obj) {
                                                callbackFrequencyAlert(obj);
                                        }
                                }, reminder.getFrequencyType(), reminder.getFrequency());
                        } else if (id == R.id.saveIcon) {
                                save();
                        } else if (id == R.id.deleteIcon) {
                                confirmDelete();
                        } else if (id == R.id.barDefaultBack) {
                                onBackPressed();
                        } else if (v instanceof TextViewLineBelow) {
                                final TextViewLineBelow textViewLineBelow = (TextViewLineBelow)v;
                                // For example, tapping the third row matches at i = 2, and 2 is
                                // passed on as the position.
                                for (int i = 0; i < timeList.getChildCount(); i++) {
                                        if (v == timeList.getChildAt(i)) {
                                                showListAlert(textViewLineBelow, i);
                                                break;
                                        }
                                }
                        }
                }

        }

        /**
         * A null result means the dialog was dismissed without a choice, so the reminder stays
         * unchanged.
         */
        private void callbackFrequencyAlert(Object obj) {
                if (obj != null) {
                        // Wheel 0 gives the frequency type and wheel 1 the frequency, and their
                        // selected positions are stored directly as values; picking the second
                        // entry on wheel 0 stores type 1.
                        List<ItemAlertBaseWheelView> wheelData = (List<ItemAlertBaseWheelView>) obj;
                        reminder.setFrequencyType(wheelData.get(0)
                                        .getSelectedItemPosition());
                        reminder.setFrequency(wheelData.get(1).getSelectedItemPosition());
                        frequency.setText(MyReminderManager.getInstance().showFrequency(this, reminder));
                        // The manager adjusts the reminder for the new frequency before the time
                        // rows are rebuilt from it.
                        MyReminderManager.getInstance().refreshFrequency(reminder);
                        refreshList(MyReminderManager.getInstance().getAllTime(reminder));
                }
        }

        private void showListAlert(final TextViewLineBelow textViewLineBelow, final int position) {
                // Rows were built from this same list, so row i edits time i.
                ReminderTime item = MyReminderManager.getInstance().getAllTime(reminder).get(position);
                // Weekly reminders get a week, hour and minute dialog; every other type uses hour
                // and minute only.
                switch (ReminderFrequencyType.fromInt(reminder.getFrequencyType())) {
                case EVERY_WEEK:
                        alertEveryWeek.showByIndex(new BaseAlertCallback() {
                                @Override
                                public void doCallback(Object obj) {
                                        if (obj != null) {
                                                List<ItemAlertBaseWheelView> wheelData = (List<ItemAlertBaseWheelView>) obj;
                                                // A fresh ReminderTime holds only the picked fields,
                                                // with wheel positions used as values: hour position
                                                // 8 and minute position 30 give 08:30.
                                                ReminderTime reminderTime = new ReminderTime();
                                                reminderTime.setWeek(wheelData.get(0)
                                                                .getSelectedItemPosition());
                                                reminderTime.setHour(wheelData.get(1)
                                                                .getSelectedItemPosition());
                                                reminderTime.setMin(wheelData.get(2)
                                                                .getSelectedItemPosition());
                                                refreshTime(position, reminderTime, textViewLineBelow);
                                        }
                                }
                        }, item.getWeek(), item.getHour(),
                                        item.getMin());
                        break;
                default:
                        alertEveryDay.showByIndex(new BaseAlertCallback() {
                                @Override
                                public void doCallback(Object obj) {
                                        if (obj != null) {
                                                List<ItemAlertBaseWheelView> wheelData = (List<ItemAlertBaseWheelView>) obj;
                                                // Only hour and minute are set; week keeps the new
                                                // object's default.
                                                ReminderTime reminderTime = new ReminderTime();
                                                reminderTime.setHour(wheelData.get(0)
                                                                .getSelectedItemPosition());
                                                reminderTime.setMin(wheelData.get(1)
                                                                .getSelectedItemPosition());
                                                refreshTime(position, reminderTime, textViewLineBelow);
                                        }
                                }
                        }, item.getHour(),
                                        item.getMin());
                        break;
                }
        }

        private void save() {
                // The title check uses the raw field text; trimming happens only after all checks
                // pass.
                if (TextUtils.isEmpty(title.getText())) {
                        Toast.makeText(this, R.string.input_title, Toast.LENGTH_SHORT)
                                        .show();
                } else if (reminder.getFrequencyType() < 0) {
                        Toast.makeText(this, R.string.choose_frequency, Toast.LENGTH_SHORT)
                                        .show();
                } else {
                        reminder.setTitle(title.getText().toString().trim());
                        reminder.setNote(note.getText().toString().trim());
                        // A true result from saveAll closes the form; false keeps it open with the
                        // user's edits intact.
                        if (MyReminderManager.getInstance().saveAll(this, reminder)) {
                                Toast.makeText(this, R.string.save_suc, Toast.LENGTH_SHORT)
                                                .show();
                                finish();
                        } else {
                                Toast.makeText(this, R.string.save_fail,
                                                Toast.LENGTH_SHORT).show();
                        }
                }

        }

        private void delete() {
                // The form closes only when deleteAll reports success.
                if (MyReminderManager.getInstance().deleteAll(this, reminder)) {
                        Toast.makeText(this, R.string.delete_suc,
                                        Toast.LENGTH_SHORT).show();
                        finish();
                } else {
                        Toast.makeText(this, R.string.delete_failed,
                                        Toast.LENGTH_SHORT).show();
                }
        }

        private void confirmDelete() {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled by tapping outside it; cancel has no listener and
                // only closes the dialog.
                builder.setMessage(getString(R.string.confirm_delete))
                                .setCancelable(false)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm,
                                                new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                        DialogInterface dialog,
                                                                        int id) {
                                                                delete();
                                                        }
                                                }).show();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every keystroke so the save button and error label update while the
                // user types.
                checkError();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * An empty title shows the error and disables save; INVISIBLE keeps the label's space, so
         * the layout does not shift when it toggles.
         */
        private void checkError() {
                if (TextUtils.isEmpty(title.getText())) {
                        error.setVisibility(View.VISIBLE);
                        saveBtn.setEnabled(false);
                } else {
                        saveBtn.setEnabled(true);
                        error.setVisibility(View.INVISIBLE);
                }
        }
}

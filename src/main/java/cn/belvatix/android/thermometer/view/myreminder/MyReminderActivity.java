/*
 * Lists the current family member's reminders and offers an add button that opens the form in ADD
 * mode. The list is rebuilt in every onResume, so changes saved in the form show up when the user
 * returns. Each loaded list first passes through MyReminderManager.updateReminder, and one
 * ItemRemind row is built per returned reminder.
 */
package cn.belvatix.android.thermometer.view.myreminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.model.dao.ReminderDao;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.view.myreminder.widgets.ItemRemind;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.List;

/**
 * 我的提醒Activity
 */
public class MyReminderActivity extends BaseActivity implements
                View.OnClickListener {
        /**
         * Container for reminder rows; showList clears it and fills it again.
         */
        private ViewGroup viewGroup;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.activity_my_remind);
                addDefaultActionBar();
                setDefaultActionBarTitle(getString(R.string.my_remind));
                initView();
        }

        @Override
        protected void initView() {
                ImageView addBtn = (ImageView) findViewById(R.id.remindAdd);
                addBtn.setOnClickListener(this);
                viewGroup = (ViewGroup) findViewById(R.id.remindList);
        }

        @Override
        protected void onResume() {
                super.onResume();
                // The page view is logged each time the screen becomes visible, not only when it
                // is created.
                BelvatixStatistics.onPage(Constants.PageMyReminder, TimeUtil.getTimestamp(System.currentTimeMillis()));
                showList();
        }

        private void showList() {
                // With no user model, nothing is loaded and any existing rows stay as they are.
                if (UserBusinessManager.getInstance().getUserModel() != null) {
                        // Old rows are removed first so that repeated resumes do not duplicate
                        // entries.
                        viewGroup.removeAllViews();
                        // Reminders are loaded for the current family member id, and the list
                        // returned by the manager is what gets displayed.
                        List<Reminder> list = MyReminderManager.getInstance().updateReminder(this,
                                ReminderDao.getAll(UserBusinessManager.getInstance().getFamilyMemberId()));
                        for (Reminder reminder : list) {
                                ItemRemind itemRemind = new ItemRemind(this);
                                itemRemind.setData(reminder);
                                viewGroup.addView(itemRemind);
                        }
                }
        }

        @Override
        public void onClick(View v) {
                // A tap that follows too quickly after the previous one is dropped, so the form
                // does not open twice.
                if (!CommonUtil.isFastDoubleClick()) {
                        if (v.getId() == R.id.remindAdd) {
                                Intent intent = new Intent(this,
                                                MyReminderFormActivity.class);
                                // No DATA extra is sent, so the form reads id -1 and builds a new
                                // reminder.
                                intent.putExtra(MyReminderFormActivity.TYPE,
                                                FormType.ADD);
                                startActivity(intent);
                        }
                }

        }
}

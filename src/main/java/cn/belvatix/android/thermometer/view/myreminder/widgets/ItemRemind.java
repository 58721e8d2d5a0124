/*
 * Shows one reminder as a list row with a title, an optional note, a time line and an on/off
 * switch. The row inflates its layout into itself and can be pre-filled from XML attributes. It is
 * bound to a Reminder through setData. The switch and the content area then act on that bound
 * reminder, so setData must be called before the user can toggle or tap, since both handlers read
 * the reminder field. A real switch change goes to MyReminderManager, and a tap on the content
 * opens the edit form for that reminder.
 */
package cn.belvatix.android.thermometer.view.myreminder.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.belvatix.android.thermometer.model.Reminder;
import cn.belvatix.android.thermometer.view.myreminder.FormType;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderFormActivity;
import cn.belvatix.android.thermometer.view.myreminder.MyReminderManager;
import cn.belvatix.android.thermometer.view.myreminder.R;

import com.basic.util.CommonUtil;

/**
 * 单条提醒ItemView
 */
public class ItemRemind extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private TextView titleView;
    private TextView descriptionView;
    private TextView timeView;
    private Switch switcher;
    private Reminder reminder;

    /**
     * Constructor for code-only creation: there are no attributes, so the XML title, description
     * and time are skipped.
     */
    public ItemRemind(Context context) {
        super(context);
        initView(null);
    }

    public ItemRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Inflates item_remind with this view as its parent, caches the child views and wires the
     * switch and the content area to this object, then copies the three optional styled strings
     * into the text views.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_remind, this);
        titleView = (TextView) findViewById(R.id.remindTitle);
        descriptionView = (TextView) findViewById(R.id.remindDescription);
        timeView = (TextView) findViewById(R.id.remindTime);
        switcher = (Switch) findViewById(R.id.remindSwitch);
        switcher.setOnCheckedChangeListener(this);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.content);
        contentView.setClickable(true);
        contentView.setOnClickListener(this);
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemRemind);
            String title = typedArray.getString(R.styleable.ItemRemind_item_remind_title);
            titleView.setText(title);
            String description = typedArray.getString(R.styleable.ItemRemind_item_remind_description);
            descriptionView.setText(description);
            String time = typedArray.getString(R.styleable.ItemRemind_item_remind_time);
            timeView.setText(time);
            // The TypedArray is released after the three strings are read and must not be used
            // after this.
            typedArray.recycle();
        }
    }

    public void setData(Reminder reminder){
        this.reminder = reminder;
        titleView.setText(reminder.getTitle());

        // A null or empty note hides the description with GONE, so it takes no space and rows
        // without notes collapse.
        if(! TextUtils.isEmpty(reminder.getNote())){
            descriptionView.setText(reminder.getNote());
            descriptionView.setVisibility(VISIBLE);
        }else{
            descriptionView.setVisibility(GONE);
        }

        // The time text is built by MyReminderManager from the whole reminder, not from a single
        // field.
        timeView.setText(MyReminderManager.getInstance().showMergeTimeText(getContext(),reminder));
        switcher.setChecked(reminder.isOn());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked in setData also fires this callback, so only act on a real change
        if(isChecked != reminder.isOn()){
            MyReminderManager.getInstance().changeOn(getContext(),isChecked,reminder);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps for which CommonUtil.isFastDoubleClick returns true are ignored.
        if (! CommonUtil.isFastDoubleClick()) {
            int i = v.getId();
            if (i == R.id.content) {
                // A reminder with a null id does nothing on tap. The id is cast to long so that
                // the DATA extra is stored as a long.
                if (reminder.getId() != null) {
                    Intent intent = new Intent(getContext(), MyReminderFormActivity.class);
                    intent.putExtra("TYPE", FormType.EDIT);
                    intent.putExtra("DATA", (long) reminder.getId());
                    getContext().startActivity(intent);
                }
            }
        }
    }
}

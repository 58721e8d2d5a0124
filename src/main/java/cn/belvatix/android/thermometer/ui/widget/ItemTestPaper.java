/*
 * Choice row for an ovulation test result, inflated from XML. Its title, description and icon come
 * from its styleable attributes, while the result it stands for and its checked state are set by
 * callers.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

public class ItemTestPaper extends LinearLayout {

    private RadioButton radioButton;
    private OvulationTestResult.ResultType value;

    public ItemTestPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_test_paper, this);

        // Attributes are read by index 0, 1 and 2, so the styleable's declared order must stay
        // title, description, icon.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemTestPaper);
        String title = a.getString(0);
        TextView txtTitle = (TextView) findViewById(R.id.title);
        txtTitle.setText(title);

        String description = a.getString(1);
        TextView txtDescription = (TextView) findViewById(R.id.description);
        txtDescription.setText(description);

        int resourceId = a.getResourceId(2, 0);
        ImageView icon = (ImageView)findViewById(R.id.icon);
        // Without an icon attribute the id is 0, and the layout's own image stays.
        if(resourceId > 0)
            icon.setImageResource(resourceId);
        a.recycle();

        radioButton = (RadioButton)findViewById(R.id.radioButton);
    }

    public void setValue(OvulationTestResult.ResultType result) {
        // Only stored for getValue; it doesn't change the radio button.
        value = result;
    }

    public OvulationTestResult.ResultType getValue() {
        return value;
    }

    public void setChecked(boolean choosed) {
        radioButton.setChecked(choosed);
    }
}

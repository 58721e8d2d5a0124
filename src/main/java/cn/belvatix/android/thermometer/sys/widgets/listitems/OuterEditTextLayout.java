/*
 * Wraps an underlined edit field in a row with a left status icon, an error label below, a delete
 * icon, a right icon and a right text label, and configures all of them from the layout's styled
 * attributes in the constructor. The layout registers itself as the field's focus and text
 * listener. Through changeType it moves among three looks (normal, error, focused), and it shows
 * the delete icon only while the field holds text and has focus. Callers report errors with
 * showErrorTips, and they validate a group of these layouts at once with the static checkError,
 * which resets each one through checkOk and fires its callback.
 */
package cn.belvatix.android.thermometer.sys.widgets.listitems;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.sys.widgets.R;
import cn.belvatix.android.thermometer.sys.widgets.text.EditTextLineBelow;

import com.basic.util.CommonUtil;

/**
 * 通用的 对EditText进行包装的一个类
 */


public class OuterEditTextLayout extends LinearLayout implements View.OnFocusChangeListener, TextWatcher {

    /**
     * No-argument notification, used both for the check callback fired by checkOk and for the
     * per-edit text callback.
     */
    public interface Callback {
        public void onCallback();
    }

    protected ImageView icon;
    protected EditTextLineBelow txt;
    protected TextView error;
    protected ImageView deleteIcon;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected Callback callback;
    protected Callback textChangedCallback;

    /**
     * Drawable ids read from attributes; each is 0 when its attribute is absent, and changeType
     * passes it to setImageResource as is.
     */
    protected int iconNormal;
    protected int iconFocus;
    protected int iconError;
    protected int iconRight;

    /**
     * Color from the text_color attribute, kept so setTextColorBack can restore it; it stays 0
     * when the attribute is absent.
     */
    protected int orgTextColor;

    /**
     * Set only by showErrorTips and cleared only by hideErrorTips, which changeType(2) also calls;
     * changeType(0) and changeType(1) leave it alone.
     */
    protected boolean isError;
    protected boolean showLeftIcon;
    protected boolean showRightIcon;
    protected boolean showDeleteIcon;

    public OuterEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children here, so the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.outer_edit_text_layout, this);
        icon = (ImageView) findViewById(R.id.belvatix_edit_text_layout_icon);
        txt = (EditTextLineBelow) findViewById(R.id.belvatix_edit_text_layout_txt);
        error = (TextView) findViewById(R.id.belvatix_edit_text_layout_error);
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        rightIcon = (ImageView) findViewById(R.id.outerEditRightIcon);
        rightText = (TextView) findViewById(R.id.rightText);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OuterEditTextLayout);
        String hintText = ta.getString(R.styleable.OuterEditTextLayout_hint_text);
        txt.setHint(hintText);
        String errorText = ta.getString(R.styleable.OuterEditTextLayout_error_text);
        error.setText(errorText);
        // INVISIBLE rather than GONE, so the label keeps its space and the row does not jump when
        // an error appears.
        error.setVisibility(INVISIBLE);
        iconNormal = ta.getResourceId(R.styleable.OuterEditTextLayout_icon_normal, 0);
        iconFocus = ta.getResourceId(R.styleable.OuterEditTextLayout_icon_focus, 0);
        iconError = ta.getResourceId(R.styleable.OuterEditTextLayout_icon_error, 0);
        iconRight = ta.getResourceId(R.styleable.OuterEditTextLayout_right_icon, 0);
        if (iconRight != 0) {
            rightIcon.setImageResource(iconRight);
        }

        // Defaults to -1, and any value outside 0 to 4 leaves the input type that the inflated
        // field already has.
        int inputType = ta.getInt(R.styleable.OuterEditTextLayout_input_type, -1);
        switch (inputType) {
            case 0:
                txt.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 1:
                // The text class with the password variation; the transformation method on the
                // next line keeps the characters hidden.
                txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                txt.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码不可见
                break;
            case 2:
                txt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 3:
                txt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
        }

        //设置输入最大长度
        int maxLength = ta.getInt(R.styleable.OuterEditTextLayout_max_length,11);
        // The length defaults to 11 when the attribute is absent, and this filter array replaces
        // any filters the field had.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        txt.setFilters(filters);


        //自定义属性设置
        int hintTextColor = ta.getColor(R.styleable.OuterEditTextLayout_hint_text_color, -1);
        // The -1 fallback is a real color (opaque white), so the code checks hasValue and not the
        // returned value.
        if (ta.hasValue(R.styleable.OuterEditTextLayout_hint_text_color)) {
            txt.setTextHintColorDefault(hintTextColor);
            txt.setTextHintColorError(hintTextColor);
            txt.setTextHintColorSelected(hintTextColor);
        }
        // Although named for the hint, this sets the field's whole text size in pixels; 0 means
        // the attribute is absent, so the size is applied only when it is above 0.1.
        float hintTextSize = ta.getDimensionPixelSize(R.styleable.OuterEditTextLayout_hint_text_size, 0);
        if (hintTextSize > 0.1) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        }

        int errorTextColor = ta.getColor(R.styleable.OuterEditTextLayout_error_text_color, -1);
        if (ta.hasValue(R.styleable.OuterEditTextLayout_error_text_color)) {
            error.setTextColor(errorTextColor);
        }
        int textColor = ta.getColor(R.styleable.OuterEditTextLayout_text_color, -1);
        if (ta.hasValue(R.styleable.OuterEditTextLayout_text_color)) {
            // Goes through setTextColor so that the error, default and selected colors all change
            // together.
            setTextColor(textColor);
            orgTextColor = textColor;
        }
        float errorTextSize = ta.getDimensionPixelSize(R.styleable.OuterEditTextLayout_error_text_size, 0);
        if (errorTextSize > 0.1) {
            error.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTextSize);
        }

        int rightTextColor = ta.getColor(R.styleable.OuterEditTextLayout_right_text_color, -1);
        if (ta.hasValue(R.styleable.OuterEditTextLayout_right_text_color)) {
            rightText.setTextColor(rightTextColor);
        }
        float rightTextSize = ta.getDimensionPixelSize(R.styleable.OuterEditTextLayout_right_text_size, 0);
        if (rightTextSize > 0.1) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        int lineColor = ta.getColor(R.styleable.OuterEditTextLayout_line_color, -1);
        if (ta.hasValue(R.styleable.OuterEditTextLayout_line_color)) {
            txt.setLineColorSelected(lineColor);
        }
        int lineColorDefault = ta.getColor(R.styleable.OuterEditTextLayout_line_color_default, -1);
        if (ta.hasValue(R.styleable.OuterEditTextLayout_line_color_default)) {
            txt.setLineColorDefault(lineColorDefault);
        }

        //设置默认是否显示右边文字
        boolean showRightText = ta.getBoolean(R.styleable.OuterEditTextLayout_show_right_text, false);
        if (showRightText) {
            rightText.setVisibility(VISIBLE);
        } else {
            rightText.setVisibility(GONE);
        }
        //设置默认显示的文本
        String rightTextContent = ta.getString(R.styleable.OuterEditTextLayout_right_text);
        if (!TextUtils.isEmpty(rightTextContent)) {
            rightText.setText(rightTextContent);
        }

        // Read before the listeners are attached, so the first checkShowDeleteIcon call already
        // sees the flag.
        showDeleteIcon = ta.getBoolean(R.styleable.OuterEditTextLayout_show_delete_icon, false);
        showLeftIcon = ta.getBoolean(R.styleable.OuterEditTextLayout_show_left_icon, true);
        // Passing true changes nothing, because setShowLeftIcon only hides the icon.
        setShowLeftIcon(showLeftIcon);
        showRightIcon = ta.getBoolean(R.styleable.OuterEditTextLayout_show_right_icon, false);

        txt.setOnFocusChangeListener(this);
        txt.addTextChangedListener(this);

        if (showRightIcon) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.isFastDoubleClick()){
                    deleteIcon.setVisibility(GONE);
                    // Clearing the text fires afterTextChanged, and with empty text
                    // checkShowDeleteIcon keeps the icon GONE.
                    txt.setText("");
                }
            }
        });

        // Chooses the first look of the row; the default 0 is the normal look.
        int type = ta.getInt(R.styleable.OuterEditTextLayout_type, 0);
        changeType(type);
        ta.recycle();

    }

    /**
     * Maps 0 to normal, 1 to error and 2 to focused, and any other value changes nothing; case 2
     * also clears isError through hideErrorTips.
     */
    private void changeType(final int type) {
        switch (type) {
            case 0:
                txt.setFocus(false);
                icon.setImageResource(iconNormal);
                error.setVisibility(INVISIBLE);
                break;
            case 1:
                txt.setError();
                icon.setImageResource(iconError);
                error.setVisibility(VISIBLE);
                break;
            case 2:
                txt.setFocus(true);
                icon.setImageResource(iconFocus);
                hideErrorTips();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does not return the row to normal; it stays in the focused look until
        // checkOk or showErrorTips.
        if (hasFocus) {
            changeType(2);
        }
        checkShowDeleteIcon();
    }

    /**
     * Only checkError calls this. changeType(0) hides the error label but leaves isError as it is,
     * so an error reported earlier still fails the check that follows.
     */
    private void checkOk() {
        changeType(0);
        if (callback != null) {
            callback.onCallback();
        }
    }

    public void showErrorTips(String errorMsg) {
        isError = true;
        // changeType(1) makes the label visible; setting the text afterwards replaces the message
        // taken from the error_text attribute.
        changeType(1);
        error.setText(errorMsg);
        error.setVisibility(VISIBLE);
    }

    public void hideErrorTips() {
        isError = false;
        error.setVisibility(INVISIBLE);
    }

    public boolean isError() {
        return isError;
    }

    public EditTextLineBelow getTxt() {
        return txt;
    }

    public void setOnCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnTextChanged(Callback callback) {
        this.textChangedCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to the field, including setText calls and the delete icon clearing
        // the text.
        if (textChangedCallback != null) {
            textChangedCallback.onCallback();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkShowDeleteIcon();
    }

    private void checkShowDeleteIcon() {
        // hasFocus is checked on this layout, which is true when the inner field holds focus.
        if (showDeleteIcon && !TextUtils.isEmpty(txt.getText()) && hasFocus()) {
            deleteIcon.setVisibility(VISIBLE);
        } else {
            deleteIcon.setVisibility(GONE);
        }
    }

    //校验输入框是否为空或有错误  有则返回true并隐藏输入法
    public static boolean checkError(Activity activity, OuterEditTextLayout... layouts) {
        if (layouts.length > 0) {
            boolean hasfocus = false;
            for (OuterEditTextLayout layout : layouts) {
                if (layout.getTxt().hasFocus()) {
                    hasfocus = true;
                    break;
                }
            }
            if (!hasfocus) {
                layouts[0].getTxt().requestFocus();
            }

            for (OuterEditTextLayout layout : layouts) {
                layout.getTxt().clearFocus();
                layout.checkOk();
                // isError reflects showErrorTips, because checkOk does not clear it.
                if ((TextUtils.isEmpty(layout.getTxt().getText().toString())) || (layout.isError())) {
                    CommonUtil.hideInputMethod(activity);
                    return true;
                }
            }
        }
        return false;
    }

    public void setHintText(String hintText) {
        txt.setHint(hintText);
    }

    public void setText(String text) {
        txt.setText(text);
    }

    //右边文字点击监听
    public void setRightTextClickListener(OnClickListener onClickListener) {
        rightText.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        txt.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setShowLeftIcon(boolean isShow) {
        if (!isShow) {
            // Setting the maximum width to 0 as well as GONE makes sure the icon takes no space.
            icon.setMaxWidth(0);
            icon.setVisibility(GONE);
        }
    }

    public void setEditable(boolean isEditable){
        txt.setEnabled(isEditable);
    }

    public void hideKeyboard(){
        txt.disEditable();
    }

    public void setRightIcon(int iconId){
        rightIcon.setImageResource(iconId);
    }

    public void setTextColor(int color){
        txt.setTextColorError(color);
        txt.setTextColorDefault(color);
        txt.setTextColorSelected(color);
        txt.setTextColor(color);
    }

    public void setTextColorBack(){
        // 0 means no text_color attribute was given, or that it was fully transparent; in either
        // case the color is left as it is.
        if(orgTextColor != 0){
            setTextColor(orgTextColor);
        }
    }

}

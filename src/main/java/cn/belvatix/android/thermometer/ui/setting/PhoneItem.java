/*
 * A profile row that shows a confirmed contact value or, when unconfirmed, puts the address in a
 * subtitle and turns the content into a tappable prompt. Tapping the prompt asks
 * UserBusinessManager to send a verification email. setPhone must be called first, because it sets
 * the address and the flag that onClick reads.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;

public class PhoneItem extends LinearLayout implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvContent;
    private String email;
    private boolean isVerified;

    private static final int PADDING = 20;

    public PhoneItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.item_email, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_subTitle);
        tvContent = (TextView) findViewById(R.id.tv_content);

        // Index 0 is the first attribute of the PhoneItem styleable and supplies the initial
        // title. recycle releases the array after reading.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PhoneItem);
        CharSequence title = t.getString(0);
        tvTitle.setText(title);
        t.recycle();

        tvContent.setOnClickListener(this);
    }

    public void setTitle(int title) {
        this.tvTitle.setText(title);
    }

    /**
     * A verified row hides the subtitle. An unverified row shows the address in the subtitle,
     * because the content text becomes the prompt.
     */
    public void setPhone(String email, boolean isVerified) {
        this.isVerified = isVerified;
        this.email = email;
        if(isVerified) {
            tvSubTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setVisibility(VISIBLE);
            tvSubTitle.setText(email);
        }

        setContent();
    }

    /**
     * Each branch sets text, background, padding and colour, so a row switched between states
     * keeps nothing from the other state. PADDING is in pixels, which is what setPadding takes.
     */
    private void setContent() {
        if(isVerified) {
            tvContent.setText(email);
            tvContent.setBackground(null);
            tvContent.setPadding(0, 0, 0, 0);
            tvContent.setTextColor(getResources().getColor(R.color.black_transparent_53));
        } else {
            tvContent.setText(R.string.need_verification);
            tvContent.setBackgroundResource(R.drawable.bg_need_verification);
            tvContent.setTextColor(getResources().getColorStateList(R.color.text_need_verification));
            tvContent.setPadding(PADDING, PADDING, PADDING, PADDING);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_content:
                // A verified row ignores taps.
                if(!isVerified) {
                    sendValidateEmail(email);
                }
                break;
        }
    }

    private void sendValidateEmail(String email) {
        UserBusinessManager.getInstance().validateEmail(getContext(), email, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if(result) {
                    Toast.makeText(getContext(), R.string.verification_email_has_send, Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the text of the callback's object is shown in a dialog, so that
                    // object must not be null.
                    showDialog(obj.toString());
                }
            }
        });
    }

    private void showDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(msg);
        // A null listener on the button only dismisses the dialog.
        dialog.setPositiveButton(R.string.i_know, null).show();
    }
}

/*
 * Shared keypad screen for the password flows. It builds one button per KEYS entry, collects
 * digits into code, draws filled and empty dots, and hands each full entry to the subclass's
 * onFinish. The views are found in onCreate, so subclasses set titleView and hintView only after
 * super.onCreate. The required length is read from PasswordManager on every key press and redraw,
 * so init has to have set it before this screen opens.
 */
package cn.belvatix.android.passwordlock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

/**
 * 密码输入页面的基类：数字键盘逐位输入，输满PasswordManager的密码位数后交给onFinish
 */
abstract class PasswordActivity extends AppCompatActivity implements OnItemClickListener, OnFinishListener {

    /**
     * 按键的位置即下标；位置9是空位，最后一位是删除键
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    protected TextView titleView;

    protected TextView hintView;

    private TextView codeView;

    /**
     * Digits typed so far. It is emptied before onFinish is called, so every attempt starts from
     * no digits.
     */
    private StringBuilder code = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity_password);
        titleView = (TextView) findViewById(R.id.lock_title);
        hintView = (TextView) findViewById(R.id.lock_hint);
        codeView = (TextView) findViewById(R.id.lock_code);
        ViewGroup keys = (ViewGroup) findViewById(R.id.lock_keys);
        for (int i = 0; i < KEYS.length; i++) {
            final int position = i;
            Button key = new Button(this);
            key.setText(KEYS[i] == null ? getString(R.string.lock_delete) : KEYS[i]);
            // The blank key is still added but kept invisible, so it holds its slot in the keypad
            // layout and 0 stays at position 10.
            key.setVisibility("".equals(KEYS[i]) ? View.INVISIBLE : View.VISIBLE);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
            keys.addView(key);
        }
        showCode();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Digit keys append; the delete key (null) removes the last digit and does nothing when
        // none are typed. E.g. with length 4, the keys 1, 2, delete, 3 leave "13".
        if (KEYS[position] != null) {
            code.append(KEYS[position]);
        } else if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
        }
        // The buffer is cleared before onFinish runs, so a screen that stays open takes the next
        // attempt from zero. showCode runs after onFinish and draws the empty dots.
        if (code.length() == PasswordManager.getInstance().getPasswordLength()) {
            String password = code.toString();
            code.setLength(0);
            onFinish(password);
        }
        showCode();
    }

    /**
     * The entry counts as right only when its PasswordStorage.encryptPassword form equals the
     * string that PasswordStorage.get returns.
     */
    protected boolean isRightPassword(String password) {
        return PasswordStorage.encryptPassword(this, password).equals(PasswordStorage.get(this));
    }

    private void showCode() {
        StringBuilder dots = new StringBuilder();
        // One dot per password digit: with length 4 and "12" typed, the view shows ●●○○.
        for (int i = 0; i < PasswordManager.getInstance().getPasswordLength(); i++) {
            dots.append(i < code.length() ? '●' : '○');
        }
        codeView.setText(dots);
    }
}

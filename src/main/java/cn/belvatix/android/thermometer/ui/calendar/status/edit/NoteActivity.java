/*
 * Lets the user write or edit the day's note and hands it back to the caller as JSON. The "detail"
 * extra is parsed into DailyNotes, its content fills the text field and is kept as the starting
 * text. The action-bar right button trims the text, wraps it in a new DailyNotes, serializes it
 * with Gson and returns it as "detail" with RESULT_OK. Pressing back after a change asks whether
 * to save first.
 */
package cn.belvatix.android.thermometer.ui.calendar.status.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.be.model.bodystatus.DailyNotes;

import com.basic.activity.BaseActivity;
import com.basic.util.CommonUtil;
import com.google.gson.Gson;

public class NoteActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    /**
     * Request code that callers pass to startActivityForResult for this screen.
     */
    public static final int REQUEST = 1001;
    /**
     * Note text as it was when the screen opened, or empty when there was none. onBackPressed
     * compares against it to decide whether to ask.
     */
    private String detailOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        addDefaultActionBar();
        setDefaultActionBarTitle(getString(R.string.note));
        showDefaultActionBarRight(this);
        editText = (EditText) findViewById(R.id.note);
        String detail = getIntent().getStringExtra("detail");
        // A missing or empty extra means a new note, so the field stays empty.
        if (!TextUtils.isEmpty(detail)) {
            DailyNotes dailyNotes = new Gson().fromJson(detail, DailyNotes.class);
            if (TextUtils.isEmpty(dailyNotes.getContent())) {
                detailOrg = "";
            }
            editText.setText(dailyNotes.getContent());
            detailOrg = dailyNotes.getContent();
        } else {
            detailOrg = "";
        }
    }

    @Override
    public void onClick(View v) {
        // avoid double click event
        if (!CommonUtil.isFastDoubleClick()) {
            saveNote();
        }
    }

    private void saveNote() {
        DailyNotes dailyNotes = new DailyNotes();
        // The text is trimmed before saving, so "  hi " is returned as "hi".
        dailyNotes.setContent(editText.getText().toString().trim());
        String detail = new Gson().toJson(dailyNotes);
        Intent intent = new Intent();
        intent.putExtra("detail", detail);
        setResult(RESULT_OK, intent);
        finish();
        BelvatixStatistics.onEvent("PageNote_ButtonConfirm_Click");
    }

    @Override
    public void onBackPressed() {
        // The untrimmed text is compared. If the screen opened with "hi" and the user typed "hi ",
        // the text counts as changed and the prompt is shown.
        String text = editText.getText().toString();
        if(!text.equals(detailOrg)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.save_note_before_exit));
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveNote();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining finishes without setting a result, so the caller gets
                    // RESULT_CANCELED and the note stays as it was.
                    finish();
                }
            });
            builder.show();
        }else{
            // With no change, back closes normally without returning a note.
            super.onBackPressed();
        }
    }
}

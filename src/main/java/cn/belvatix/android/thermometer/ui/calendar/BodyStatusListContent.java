package cn.belvatix.android.thermometer.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.sys.widgets.text.MTextView;
import cn.belvatix.android.thermometer.ui.widget.BodyStatusContentDialog;

import com.basic.thread.LollypopHandler;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

/**
 * Row view for one body-status day, with a date label and a summary built by DailySummaryFactory.
 * setData fills both and records in needShow whether the summary had content; callers read it
 * through isNeedShow. On the first global layout, text longer than three lines is cut back to
 * three, and the third line is shortened until it fits the view width with the end-dot marker. The
 * row then becomes clickable and opens a dialog with the full text held in contentText. Spaces
 * become no-break spaces unless isTr returns true.
 */
public class BodyStatusListContent extends LinearLayout {

    // Date list content text view.
    protected TextView dateText;
    // Value list content text view.
    protected MTextView valueText;
    // Factory provides text for value view.
    protected DailySummaryFactory dailySummaryFactory;
    // Container for value with for show dialog.
    protected ViewGroup contentContainer;
    // Content text which display in text view.
    protected String contentText;
    // Sometime no need to show.
    private boolean needShow;
    protected Context context;

    public BodyStatusListContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
        // The field is assigned after init, so init and its listeners use the constructor
        // parameter rather than this field.
        this.context = context;
    }

    private void init(final Context context, AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, so the child ids below are found on it.
        inflater.inflate(R.layout.body_status_list_content, this);

        dateText = (TextView) findViewById(R.id.bodyStatusContentDate);
        valueText = (MTextView) findViewById(R.id.bodyStatusContentValue);
        // Create a factory to generate value text content.
        dailySummaryFactory = new DailySummaryFactory(context);
        contentContainer = (ViewGroup) findViewById(R.id.bodyStatusContentContainer);

        // Show at most three lines
        ViewTreeObserver viewTreeObserver = valueText.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so truncation runs once per view;
                // text set after that first layout is never shortened.
                valueText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (valueText.getLineCount() > 3) {
                    int pixel = valueText.getMeasuredWidth();
                    Paint p1 = valueText.getPaint();
                    String rowString = valueText.getLine(2);

                    int removeNumber = 0;
                    // An empty third line leaves the text as it is, and no click listener is
                    // attached.
                    if (rowString.length() == 0) {
                        return;
                    }

                    // Starts by dropping the last character of the third line and appending the
                    // end-dot resource, then drops one more character per loop pass until the
                    // measured width fits. For a 10-character line this keeps 9, then 8, and so
                    // on; the loop stops at an empty prefix.
                    String concatedText = rowString.substring(0, rowString.length() - 1 - removeNumber) + context.getString(R.string.text_end_dot);
                    Logger.d("concatedText: " + concatedText);
                    while (p1.measureText(concatedText) > pixel) {
                        if (rowString.length() - removeNumber > 1) {
                            removeNumber++;
                            concatedText = rowString.substring(0, rowString.length() - 1 - removeNumber) + context.getString(R.string.text_end_dot);
                        } else {
                            break;
                        }
                    }

                    // The shown text is the first two lines plus the shortened third line, passed
                    // through the text_end_with_dot format and rendered as HTML; concatedText was
                    // used only for measuring.
                    String rowData = "";
                    for (int i = 0; i < 2; i++) {
                        rowData += valueText.getLine(i);
                    }
                    rowData += rowString.substring(0, rowString.length() - 1 - removeNumber);
                    final String data = String.format(context.getString(R.string.text_end_with_dot), rowData);

                    LollypopHandler handler = new LollypopHandler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // On API 24 and later the flags overload of Html.fromHtml is used;
                            // earlier versions use the single-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                setValueText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                setValueText(Html.fromHtml(data));
                            }

                            invalidate();
                        }
                    };
                    // The truncated text is applied 100 ms later through a handler rather than
                    // inside the layout callback.
                    handler.postDelayed(runnable, 100);

                    contentContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog shows contentText, which is the full, capitalized value
                            // from setValue, not the cut text on display.
                            final BodyStatusContentDialog dialog = new BodyStatusContentDialog(context);
                            dialog.setData(contentText);
                            dialog.show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (valueText.getText().toString().endsWith("...")) {
            Toast.makeText(context, "more than 3", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set date in data view.
     */
    public void setDate(String date) {
        dateText.setText(unicodingSpace(date));
    }

    /**
     * Set value in data view.
     */
    public void setValue(String value) {
        // Upper-cases the first character using the default locale. The value must be non-empty;
        // setData calls this only with non-empty content. contentText keeps the text before any
        // no-break-space substitution.
        String content = value.substring(0, 1).toUpperCase()
                + value.substring(1);
        contentText = content;
        setValueText(unicodingSpace(content));
    }

    /**
     * set Data in content view.
     */
    public void setData(BodyStatusModel bodyStatus) {
        // Set date text.
        setDate(TimeUtil.getDateShowMonthDay(bodyStatus.getCalTimeStamp(), ""));
        // Get summary content by bodyStatus
        String content = dailySummaryFactory.getContent(bodyStatus,
                DailySummaryFactory.FactoryType.BODY_STATUS_SUMMARY);
        // If no record, will not to show.
        if (TextUtils.isEmpty(content)) {
            // Nothing is shown for an empty summary, and the value view keeps whatever text it
            // held before.
            needShow = false;
        } else {
            // Set value text.
            needShow = true;
            setValue(content);
        }
    }

    /**
     * Show or hide the bottom divider.
     */
    public void setShowDivider(boolean isShow) {
        View view = findViewById(R.id.bodyStatusContentListBottomDivider);
        if (isShow) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public String unicodingSpace(String srcStr) {
        // Under isTr the string is returned unchanged. Otherwise every ordinary space becomes
        // U+00A0, a no-break space, so text layout cannot wrap there; for example, "a b" stays
        // together on one line.
        if (CommonUtil.isTr(context)) {
            return srcStr;
        }

        return srcStr.replace(" ", "\u00A0");
    }

    private void setValueText(CharSequence value) {
        // Text is set through MTextView.setMText, not setText, both here and after truncation.
        valueText.setMText(value);
    }
}

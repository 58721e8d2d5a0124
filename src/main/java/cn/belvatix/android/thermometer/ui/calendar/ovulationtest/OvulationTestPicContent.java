/*
 * Shows one ovulation test paper result as three parts: a colored status banner with the result
 * level, a line with the LH value, and the paper photo loaded through Glide. setDesc fills the
 * views from an OvulationTestResult and stores it together with its BodyStatusModel.
 * clearBodyStatus later passes that same pair to BodyStatusManager for removal, so setDesc has to
 * run first. The child views come from inflating the layout into this LinearLayout in the
 * constructor.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.util.CommonUtil;
import com.basic.util.UriUtil;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

public class OvulationTestPicContent extends LinearLayout {
    /**
     * Stored by setDesc only so that clearBodyStatus can name the record this result belongs to.
     */
    private BodyStatusModel bodyStatus;
    private TextView descText;
    private TextView lhText;
    private ImageView pic;
    private ViewGroup descTextContainer;
    /**
     * The context given to the constructor, used by setDesc to load strings and drawables.
     */
    private Context context;
    private OvulationTestResult ovulationTestResult;

    /**
     * Only the XML-style constructor exists, so code that builds this view directly passes null
     * attributes.
     */
    public OvulationTestPicContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ovulation_test_pic_content, this);
        descTextContainer = (ViewGroup) findViewById(R.id.ovulationPicDesContainer);
        descText = (TextView) findViewById(R.id.ovulationPicDesStatus);
        lhText = (TextView) findViewById(R.id.ovulationPicDesLH);
        pic = (ImageView) findViewById(R.id.ovulationPicContentPic);
    }


    /**
     * Returns true only when a result is present and its type is above UNKNOWN; in all other cases
     * it returns false. Both arguments are stored before any check, even when the result is null.
     */
    public boolean setDesc(BodyStatusModel bodyStatus, OvulationTestResult ovulationTestResult) {
        boolean hasData = false;
        this.ovulationTestResult = ovulationTestResult;
        this.bodyStatus = bodyStatus;
        if (ovulationTestResult != null) {
            // A type at or below UNKNOWN blanks the status text and counts as no data. The banner,
            // the LH line and the picture keep whatever they showed before.
            if (ovulationTestResult.getResultType() <= OvulationTestResult.ResultType.UNKNOWN.getValue()) {
                descText.setText("");
            } else {
                // Placeholder drawable for the photo. Each recognized level (HIGH, LOW or PEAK)
                // sets its own text, banner color and placeholder icon.
                int defaultId = 0;
                if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.HIGH.getValue()) {
                    descText.setText(context.getString(R.string.test_paper_high));
                    descTextContainer.setBackground(CommonUtil.getDrawable(context, R.drawable.ovulation_summary_high_color));
                    defaultId = R.drawable.icon_ovulation_high_default;
                } else if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.LOW.getValue()) {
                    descText.setText(context.getString(R.string.test_paper_low));
                    descTextContainer.setBackground(CommonUtil.getDrawable(context, R.drawable.ovulation_summary_low_color));
                    defaultId = R.drawable.icon_ovulation_low_default;
                } else if (ovulationTestResult.getResultType() == OvulationTestResult.ResultType.PEAK.getValue()) {
                    descText.setText(context.getString(R.string.test_paper_peak));
                    descTextContainer.setBackground(CommonUtil.getDrawable(context, R.drawable.ovulation_summary_peak_color));
                    defaultId = R.drawable.icon_ovulation_peak_default;
                }

                // The LH reading is shown only when the detect type is known and is not
                // BOTH_LINE_FAILED. For example, an LH of 25 fills the lh1 format with "25";
                // otherwise the same format is filled with the lh_unknown string.
                if (ovulationTestResult.getDetectType() != OvulationTestResult.DetectType.UNKNOWN.getValue()
                        && ovulationTestResult.getDetectType() != OvulationTestResult.DetectType.BOTH_LINE_FAILED.getValue()) {
                    lhText.setText(getResources().getString(R.string.lh1, String.valueOf(ovulationTestResult.getLh())));
                } else {
                    lhText.setText(getResources().getString(R.string.lh1, getResources().getString(R.string.lh_unknown)));
                }

                Logger.d("the status height is: " + descTextContainer.getHeight());
                // The stored image URL is expanded into a full address for the ovulation test
                // paper upload type. The level's default icon shows while the photo loads.
                Glide.with(getContext())
                        .load(UriUtil.getFullString(UploadInfo.Type.OVULATION_TEST_PAPER.getValue(), ovulationTestResult.getImgUrl()))
                        .placeholder(defaultId)
                        .into(pic);
                hasData = true;
            }
        }
        return hasData;
    }

    /**
     * Removes the result stored by the last setDesc from its body status record through
     * BodyStatusManager. Before any setDesc call, both stored values are null.
     */
    public void clearBodyStatus() {
        BodyStatusManager.getInstance().removeTestResult(bodyStatus, ovulationTestResult);
    }
}

/*
 * A list row for one micro class. setData fills the avatar, subject, doctor line, applicant count
 * and time from a MicroClassInformation and stores it. A click on the row container then reports
 * that class's id through the Callback. setData must run before a click, because onClick reads the
 * stored info.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.utils.Utils;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.be.model.microclass.MicroClassInformation;

import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;

public class MicroClassListContent extends LinearLayout implements View.OnClickListener {


    private Callback clickCb;

    private ImageView headIcon;
    private TextView title;
    private TextView name;
    private TextView watchingNo;
    private TextView time;
    private ViewGroup listContainer;

    /**
     * Stored by setData so that onClick can read the class id.
     */
    private MicroClassInformation microClassInformation;

    public MicroClassListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.small_talk_live_list_content, this);

        headIcon = (ImageView) findViewById(R.id.smallTalkListContentHeadIcon);
        title = (TextView) findViewById(R.id.smallTalkListContentTitle);
        name = (TextView) findViewById(R.id.smallTalkListContentDocName);
        watchingNo = (TextView) findViewById(R.id.smallTalkListContentWatchingNo);
        time = (TextView) findViewById(R.id.smallTalkListContentTime);
        listContainer = (ViewGroup) findViewById(R.id.smallTalkListContainer);

        listContainer.setOnClickListener(this);
    }

    public void setData(MicroClassInformation info) {

        microClassInformation = info;

        String iconUrl = info.getAvatarAddress();


        // The avatar is loaded only when the address is non-empty, with the media host put in
        // front. Otherwise the row keeps whatever image it already showed.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconUrl = RestServerAPI.mediaHost("http://avatar.cdn.example/") + iconUrl;
            BelvatixImageUtils.loadAsRoundImage(getContext(),iconUrl, headIcon);
        }

        String titleText = info.getMicroClass().getSubject();
        // An empty subject leaves the previous title text in place.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }


        // Joins the name and the organisation with a bullet. The title follows the organisation
        // directly, with no separator.
        String doctroInfo = info.getDoctor().getName() + " \u2022 " + info.getDoctor().getOrganization()+ info.getDoctor().getTitle();

        if (!TextUtils.isEmpty(doctroInfo)) {
            name.setText(doctroInfo);
        }


        int applicantNo = info.getMicroClass().getApplicants();
        String applicantText;

        // Counts below 100000 show the number followed by the unit string, so 2345 shows as 2345
        // plus the unit. A count of 100000 or more shows a fixed limit string instead.
        if (applicantNo < 100000) {
            applicantText = applicantNo + getContext().getString(R.string.feo_small_talk_people_unit);
        }
        else{
            applicantText = getContext().getString(R.string.feo_small_talk_applicant_limit);
        }

        watchingNo.setText(applicantText);

        // The time string is built as HTML markup and rendered with Html.fromHtml.
        time.setText(Html.fromHtml(Utils.getMcTimeString(getContext(), info)));

    }


    @Override
    public void onClick(View v) {

        // The callback receives true and the class id.
        if(!CommonUtil.isFastDoubleClick()) {
            int viewId = v.getId();
            if (viewId == R.id.smallTalkListContainer) {
                if (clickCb != null) {
                    clickCb.doCallback(true, microClassInformation.getMicroClass().getId());
                }
            }
        }
    }


    public void setClickCb(Callback clickCb) {
        this.clickCb = clickCb;
    }
}

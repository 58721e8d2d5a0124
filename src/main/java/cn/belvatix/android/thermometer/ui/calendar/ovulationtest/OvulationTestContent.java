/*
 * Row view for one calendar day's ovulation-test records. setContent takes the first record from
 * the list and writes its month/day date and cycle day. It then adds one OvulationTestPicContent
 * per stored result, in reversed list order. When deletion is enabled, a long press on an entry
 * asks for confirmation. A confirmed delete clears that entry's body status, uploads body status
 * and posts refresh events so the other screens reload.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.bodystatus.RefreshCode;
import cn.belvatix.android.thermometer.bodystatus.controller.BodyStatusManager;
import cn.belvatix.android.thermometer.bodystatus.storage.BodyStatusModel;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertItemDelete;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class OvulationTestContent extends LinearLayout {
    /**
     * Kept so the anonymous listeners can look up strings and create dialogs.
     */
    private Context context;
    private TextView dateText;
    private TextView cdText;

    private ViewGroup imageContainer;
    public OvulationTestContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater loInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loInflater.inflate(R.layout.ovulation_test_content, this);
        dateText = (TextView)this.findViewById(R.id.ovulationTestDateText) ;
        cdText = (TextView)this.findViewById(R.id.ovulationTestCDText) ;
        imageContainer = (ViewGroup) this.findViewById(R.id.ovulationTestPicContainer);
    }

    /**
     * 显示第一条记录对应的排卵试纸图片，有内容时返回true
     */
    public boolean  setContent(List<BodyStatusModel> bodyStatusList, boolean enableDelete){

        // Becomes true once at least one picture entry is accepted; stays false for a null result
        // list.
        boolean hasContent = false;

        // Only the first record is used; an empty list throws IndexOutOfBoundsException, so
        // callers must pass at least one element.
        BodyStatusModel bodyStatus = bodyStatusList.get(0);

        String date = TimeUtil.getDateShowMonthDay(bodyStatus.getCalTimeStamp(), "");

        dateText.setText(date);
        //生成CD文字
        Calendar c = Calendar.getInstance();
        // The record's calendar timestamp is converted to millis so getCdDay can take a Date
        // together with the user's own member id.
        c.setTimeInMillis(TimeUtil.getTimeInMillis(bodyStatus.getCalTimeStamp()));

        int cd = BodyStatusManager.getInstance().getCdDay(c.getTime(), UserBusinessManager.getInstance().getUserModel().getSelfMemberId());
        // The cycle day goes into the format string as text, for example cd 14 becomes "14".
        String cdTitle = String.format(context.getString(R.string.feo_ovulation_paper_cd_text), "" + cd);
        cdText.setText(cdTitle);

        List<OvulationTestResult> resList  = BodyStatusManager.getInstance().getOvulationResult(bodyStatus);

        if (resList == null){
            hasContent = false;
        }else {

            // Entries are shown in reverse order of the stored results. An entry is added only
            // when setDesc accepts it. The container is not cleared here, so each call appends to
            // whatever is already shown.
            for (final OvulationTestResult ovulationTestResult: CommonUtil.reverseList(resList)){
                final OvulationTestPicContent picContent = new OvulationTestPicContent(context, null);
                if (picContent.setDesc(bodyStatus, ovulationTestResult)){
                    imageContainer.addView(picContent);

                    if (enableDelete){
                        // picContent is final so the delete callback clears exactly the entry that
                        // was long-pressed.
                        picContent.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                AlertItemDelete alertItemDelete = new AlertItemDelete(context, new Callback() {
                                    @Override
                                    public void doCallback(Boolean result, Object obj) {
                                        if (result){
                                            // The local record is cleared first, then body status
                                            // is uploaded, then refresh events go out, so
                                            // listeners reload data that already has the deletion.
                                            picContent.clearBodyStatus();
                                            uploadBodyStatus();
                                            refresh();
                                        }
                                    }
                                });

                                alertItemDelete.setText(OvulationTestContent.this.context.getString(R.string.feo_ovulation_paper_edit_delete));
                                alertItemDelete.show();
                                // Returning false leaves the long click unconsumed, so the view
                                // may still go on to treat the touch as a normal click.
                                return false;
                            }
                        });
                    }

                    hasContent = true;
                }
            }

        }



        return hasContent;

    }
    /**
     * Posts five refresh codes so the summary, report, task and record screens all reload after a
     * change.
     */
    private void refresh(){
        LollypopEventBus.post(new LollypopEvent(RefreshCode.OVULATION_TEST_SUMMARY));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.BODY_STATUS_TEST_SUMMARY));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.REPORT_VIEW));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.TASKS));
        LollypopEventBus.post(new LollypopEvent(RefreshCode.RECORD));
    }

    private void uploadBodyStatus(){
        BodyStatusManager.getInstance().uploadBodyStatus(getContext());
    }

    /**
     * GONE also removes the divider's space, unlike INVISIBLE.
     */
    public void setShowDivider(boolean isShow){
        View divider = findViewById(R.id.temperatureContentListBottomDivider);
        if (isShow){
            divider.setVisibility(VISIBLE);
        }else {
            divider.setVisibility(GONE);
        }
    }
}

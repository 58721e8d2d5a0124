/*
 * A list row for one promotional activity in the message center, showing its title, date,
 * description and a remote icon. The constructor inflates the layout into this LinearLayout and
 * caches the child views. setData then fills those views from an Activity model and makes the
 * reward container open that activity's content page in FeoWebViewActivity. The setters assume
 * init has run, which the constructor guarantees.
 */
package cn.belvatix.android.thermometer.ui.setting.recommendation;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.be.model.Activity;

import com.basic.util.TimeUtil;
import com.bumptech.glide.Glide;

import java.util.Calendar;

/**
 * title   |    date
 *
 * summary
 */
public class MessageCenterActivityView extends LinearLayout {

    protected TextView title;

    protected TextView date;

    protected TextView description;

    protected ImageView icon;

    /**
     * Tap target for the whole row; setActivityUrl attaches its click listener.
     */
    protected ViewGroup rewardContainer;

    protected String url;

    public MessageCenterActivityView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The layout is inflated with this view as its parent, so its children become children of this
     * LinearLayout and the findViewById calls below resolve against them.
     */
    private void init(final Context context, final AttributeSet attrs) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.message_center_activity, this);

        title = (TextView) findViewById(R.id.rewardSuccessTitle);
        date = (TextView) findViewById(R.id.rewardSuccessDate);
        description = (TextView) findViewById(R.id.rewardSuccessDescription);
        icon = (ImageView) findViewById(R.id.rewardSuccessIcon);
        rewardContainer = (ViewGroup) findViewById(R.id.rewardContainer);
    }

    /**
     * The model timestamp goes through TimeUtil.getTimeInMillis into a Calendar and is shown as
     * year-month-day. The description is a fixed string resource, not text from the model.
     */
    public void setData(final Activity activity) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(activity.getTimestamp()));
        String dateShow = TimeUtil.getDateShowYearMonthDay(calendar);

        setDate(dateShow);
        setIconUrl(activity.getImageUrl());
        setTitle(activity.getTitle());
        setDescription(getContext().getString(R.string.me_message_center_reward_detail));
        setActivityUrl(activity);
    }

    public void setTitle(final String text) {
        title.setText(text);
    }

    public void setDate(final String text) {
        date.setText(text);
    }

    public void setDescription(final String text) {
        description.setText(text);
    }

    public void setIcon(final int res) {
        icon.setImageResource(res);
    }
    public void setIconUrl(final String url) {
        String url_ = url;
        if(!url_.contains("://")){
            url_="http://"+url_;
        }
        Glide.with(getContext()).load(url_).into(icon);
    }

    /**
     * Each call replaces the previous listener. A tap logs a start_webview analytics event with
     * the content URL and then opens the web page with its title, its summary and sharing turned
     * off.
     */
    public void setActivityUrl(final Activity activity) {
        rewardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsModule.onEvent(getContext(), new AnalyticsEvent("start_webview", activity.getContentUrl()));
                Intent webIntent = new Intent(getContext(), FeoWebViewActivity.class);
                webIntent.putExtra("WEBVIEW_URL", activity.getContentUrl());
                webIntent.putExtra("WEBVIEW_TITLE", activity.getTitle());
                webIntent.putExtra("WEBVIEW_SUMMARY", activity.getSummary());
                webIntent.putExtra("WEBVIEW_SHARE", false);
                getContext().startActivity(webIntent);
            }
        });
    }

}

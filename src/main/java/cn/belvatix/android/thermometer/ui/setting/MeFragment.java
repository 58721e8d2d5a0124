/*
 * Shows the "Me" tab. It has a profile header with avatar, nickname and a count of days since the
 * account was created, plus rows that each open another screen. onCreateView inflates the layout
 * once, and initialize wires every row's clicks to this fragment. initialize also picks row
 * visibility from the user's role and locale, and subscribes the message-center row to red-point
 * updates. onResume refreshes the header and purpose label from the shared user model held by
 * UserBusinessManager, and onPause and onDestroy undo the statistics span and the red-point
 * subscription. onClick routes each row to its activity, logging an analytics event for all rows
 * but the bonus center.
 */
package cn.belvatix.android.thermometer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.push.controller.RedPointManager;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.sys.widgets.BelvatixFragment;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeftRedPoint;
import cn.belvatix.android.thermometer.ui.FeoWebViewActivity;
import cn.belvatix.android.thermometer.ui.PurposeActivity;
import cn.belvatix.android.thermometer.ui.setting.points.BonusCenterActivity;
import cn.belvatix.android.thermometer.ui.setting.recommendation.MessageCenterActivity;
import cn.belvatix.android.thermometer.ui.setting.recommendation.MyWalletActivity;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.UserType;

import com.basic.util.CommonUtil;
import com.basic.util.BelvatixImageUtils;
import com.basic.util.TimeUtil;

import java.util.Calendar;

/**
 * 我的
 */
public class MeFragment extends BelvatixFragment implements View.OnClickListener{

    /**
     * Row whose content is the user's purpose label from getTypeString, rewritten on every resume.
     */
    protected InnerListLayoutLeft purpose;
	protected InnerListLayoutLeft bonusCenter;
	protected InnerListLayoutLeftRedPoint messageCenter;
	protected ViewGroup recommendContainer;
    
    /**
     * Filled in onResume rather than initialize, so a changed avatar appears when the user returns
     * to this tab.
     */
    private ImageView iconAvatar;
    private TextView nickname;

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view stamped with the current time converted by TimeUtil.
        BelvatixStatistics.onPage("PageMe", TimeUtil.getTimestamp(System.currentTimeMillis()));
        AnalyticsModule.onFragmentStart("MeFragment");
        // Falls back to the small default avatar drawable while loading or when there is no image.
        BelvatixImageUtils.loadAsRoundImage(getContext(), UserBusinessManager.getInstance().getUserModel().getFullAvatarAddress(),iconAvatar, R.drawable.avatar_default_small);
        // Set again here although initialize sets it too, so a nickname edited on another screen
        // shows after returning.
        nickname.setText(UserBusinessManager.getInstance().getUserModel().getNickname());
        String type = getTypeString(getActivity(), UserBusinessManager.getInstance().getUserModel());
        purpose.setContent(type);
        // Recomputed on each resume, so the day count advances if the tab stays open past
        // midnight.
        showDays();
    }

    /**
     * 页面统计结束
     */
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsModule.onFragmentEnd("MeFragment");
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Removes the callback registered in initialize under the same type, so red-point updates
    	// stop touching messageCenter once the fragment is destroyed.
    	RedPointManager.getInstance().unregisterCallback(RedPointManager.RedPointType.PUSH_CENTER);
    }

    @Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
    	// Called before super.onCreateView so the default bar layout is set and this override can
    	// put the tab title on it.
    	initActionBar(R.layout.bar_fragment_default);
    	
    	// The inherited view field is also read later by showDays. When the base class returns a
    	// view, it is reused as-is and initialize is skipped, so listeners and the red-point
    	// callback are not registered again.
    	view = super.onCreateView(inflater, container, savedInstanceState);
    	
    	if (view != null) {
    		return view;
    	}
    	
		view = inflater.inflate(R.layout.fragment_me, container, false);
		
		initialize(view);
		return view;
	}
    
    
    @Override
    protected void initActionBar(int layoutId) {
    	super.initActionBar(layoutId);
    	// The title view is found in the host activity, not in the fragment layout, so it exists
    	// only after super.initActionBar has set up the bar.
    	TextView title = (TextView) getActivity().findViewById(R.id.barDefaultTitle);
    	title.setText(R.string.tab_setting);
    }
    
    private void initialize(View view) {
		ViewGroup setting = (ViewGroup) view.findViewById(R.id.setting);
		setting.setOnClickListener(this);
    	//个人信息
    	View profile = view.findViewById(R.id.profile);
    	profile.setOnClickListener(this);
    	//我的钱包
		View myWallet = view.findViewById(R.id.myWallet);
		myWallet.setOnClickListener(this);
		//同类征集
		InnerListLayoutLeft recommendation = (InnerListLayoutLeft) view.findViewById(R.id.recommendWinReward);
		recommendation.setOnClickListener(this);
		//月经信息
		View menstruationInfo = view.findViewById(R.id.menstruationInfo);
		menstruationInfo.setOnClickListener(this);
		//联系我们
		View contactUs = view.findViewById(R.id.contactUs);
		contactUs.setOnClickListener(this);
		UserModel userModel = UserBusinessManager.getInstance().getUserModel();
		recommendation.setContent(userModel.getSenderCode());
		// The wallet row is shown only for a positive role on a Chinese-language device; otherwise
		// it keeps the layout's default visibility.
		if (userModel.getRole() > 0 && CommonUtil.isChinese(getContext())) {
			myWallet.setVisibility(View.VISIBLE);
		}
		// Role is a bit mask: the row appears when the SENDER bit is set, even if other role bits
		// are set too, and the device language is Chinese.
		if ((userModel.getRole() & User.Role.SENDER.getValue()) == User.Role.SENDER.getValue() && CommonUtil.isChinese(getContext())) {
			recommendation.setVisibility(View.VISIBLE);
		}
		//消息中心
		messageCenter = (InnerListLayoutLeftRedPoint) view.findViewById(R.id.messageCenter);
		messageCenter.setOnClickListener(this);
		// Each red-point change for PUSH_CENTER toggles the dot on the message-center row.
		RedPointManager.getInstance().registerCallback(RedPointManager.RedPointType.PUSH_CENTER, new RedPointManager.Callback() {
			@Override
			public void doCallback(RedPointManager.RedPointType redPointType, boolean showFlag) {
				messageCenter.showRedPoint(showFlag);
			}
		});
		//金币中心，暂时隐藏
		bonusCenter = (InnerListLayoutLeft) view.findViewById(R.id.bonusCenter);
		bonusCenter.setOnClickListener(this);
		bonusCenter.setVisibility(View.GONE);
		//设置目的
		purpose = (InnerListLayoutLeft) view.findViewById(R.id.purpose);
		purpose.setOnClickListener(this);
		iconAvatar = (ImageView) view.findViewById(R.id.iconAvatar);
		nickname = (TextView) view.findViewById(R.id.nickname);
		nickname.setText(UserBusinessManager.getInstance().getUserModel().getNickname());
    }

    private void showDays() {
        TextView profileHint = (TextView) view.findViewById(R.id.profileHint);
        String str = getString(R.string.profile_hint);
        // Whole days from the account creation time to now, plus one so the creation day counts as
        // day 1. An account created today gives 0 + 1 = 1.
        int days = TimeUtil.daysBetween(TimeUtil.getTimeInMillis(UserBusinessManager.getInstance().getUserModel().getCreateTime()), Calendar.getInstance().getTimeInMillis());
        days += 1;
        String daysStr = String.format(str, days);
        // Locales where isTr is true get no unit suffix. Elsewhere the singular suffix is used
        // only for exactly one day, e.g. 1 gives day_ and 2 gives days_.
        if (!CommonUtil.isTr(getContext())) {
            if (days == 1) {
                daysStr += getString(R.string.day_);
            } else {
                daysStr += getString(R.string.days_);
            }
        }
        profileHint.setText(daysStr);
    }
    
    /**
     * 点击设置
     */
    public void onSettingClicked() {
    	Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
    	startActivity(settingIntent);
    }
    
    /**
     * 点击个人信息
     */
    private void onProfileClicked() {
    	Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
    	startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		// Quick repeated taps are dropped so one screen is not started twice.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.profile:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_profile"));
			onProfileClicked();
			break;
		case R.id.setting:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_setting"));
			onSettingClicked();
			break;
		case R.id.contactUs:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_contact_us"));
			Intent intent = new Intent(getActivity(), ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.menstruationInfo:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_menstruation"));
			Intent menstruationInfoIntent = new Intent(getActivity(), MenstruationInfoActivity.class);
			startActivity(menstruationInfoIntent);
			break;
		case R.id.myWallet:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_my_wallet"));
			Intent myWalletIntent = new Intent(getActivity(), MyWalletActivity.class);
			startActivity(myWalletIntent);
			break;
		case R.id.recommendWinReward:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_recommendation"));
			Intent webIntent = new Intent(getActivity(), FeoWebViewActivity.class);
			// The user's sender code is appended as the code query parameter of the page loaded in
			// the web view, and sharing is turned off for it.
			webIntent.putExtra("WEBVIEW_URL", "https://www.vendor.example/misc/rebate/index.html?type=A&code=" + UserBusinessManager.getInstance().getUserModel().getSenderCode());
			webIntent.putExtra("WEBVIEW_TITLE", getString(R.string.recommendation_activity_title));
			webIntent.putExtra("WEBVIEW_SUMMARY", getString(R.string.recommendation_activity_abstract));
			webIntent.putExtra("WEBVIEW_SHARE", false);
			startActivity(webIntent);
			break;
		case R.id.messageCenter:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_message_center"));
			if (messageCenter != null) { //去掉消息中心的小红点
				// Clears the stored PUSH_CENTER red point before opening the message center; the
				// registered callback then hides the dot.
				RedPointManager.getInstance().removeType(getContext(), RedPointManager.RedPointType.PUSH_CENTER);
			}
			Intent mc = new Intent(getActivity(), MessageCenterActivity.class);
			startActivity(mc);
			break;
		case R.id.bonusCenter:
			Intent bonusCenterIntent = new Intent(getActivity(), BonusCenterActivity.class);
			startActivity(bonusCenterIntent);
			break;
		case R.id.purpose:
			AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent("page_me", "button_me_purpose"));
			Intent purposeIntent = new Intent(getActivity(), PurposeActivity.class);
			// Passes the MODIFY value of PurposeActivity.IntentType, as a string, under the TYPE
			// extra.
			purposeIntent.putExtra("TYPE", PurposeActivity.IntentType.MODIFY.toString());
			startActivity(purposeIntent);
			break;
		default:
			break;
		}
	}

    /**
     * Starts from the pregnancy-check label and replaces it when the user type matches CONCEPTION,
     * CONTRACEPTION or MENSTRUATION. Any other type value keeps the pregnancy-check label.
     */
    public String getTypeString(Context context,UserModel userModel){
        int type = userModel.getType();
        String typeStr = context.getString(R.string.pregnancy_check);
        if (type == UserType.CONCEPTION.getValue()) {
            typeStr = context.getString(R.string.prepare_pregnant);
        }
        if (type == UserType.CONTRACEPTION.getValue()) {
            typeStr = context.getString(R.string.contraception);
        }
        if (type == UserType.MENSTRUATION.getValue()) {
            typeStr = context.getString(R.string.menstrual_management);
        }
        return typeStr;
    }
}

/*
 * Shows the registration declaration with two links, one to the terms of service and one to the
 * privacy policy. Both link views send clicks to onClick, which dispatches by view id. Each
 * handler logs an analytics event under the register page name, then opens WebViewActivity with a
 * URL, title and summary taken from string resources.
 */
package cn.belvatix.android.thermometer.view.register;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvatix.android.thermometer.statistics.controller.AnalyticsEvent;
import cn.belvatix.android.thermometer.statistics.controller.AnalyticsModule;
import cn.belvatix.android.thermometer.view.register.activity.WebViewActivity;

import com.basic.util.CommonUtil;

/**
 * 注册声明页面
 */
public class RegisterDeclarationFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register_declaration, container, false);
        TextView serviceItem = (TextView) view.findViewById(R.id.serviceItemLink);
        serviceItem.setOnClickListener(this);
        TextView privacyStrategy = (TextView) view.findViewById(R.id.privacyStrategyLink);
        privacyStrategy.setOnClickListener(this);

        return view;
    }

    /**
     * The title and summary extras carry the same service_item string; the URL comes from
     * service_item_url.
     */
    public void onServiceItemClicked(View v) {
        AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent(EventConstants.NAME_REGISTER, EventConstants.TAG_ServiceItem));
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", getString(R.string.service_item_url));
        intent.putExtra("WEBVIEW_TITLE", getActivity().getString(R.string.service_item));
        intent.putExtra("WEBVIEW_SUMMARY", getActivity().getString(R.string.service_item));
        getActivity().startActivity(intent);
    }

    /**
     * Same flow as the service link, using privacy_url and the privacy_strategy string for the
     * title and summary.
     */
    public void onPrivacyStrategyClicked(View v) {
        AnalyticsModule.onEvent(getActivity(), new AnalyticsEvent(EventConstants.NAME_REGISTER, EventConstants.TAG_PrivacyStrategy));
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", getString(R.string.privacy_url));
        intent.putExtra("WEBVIEW_TITLE", getActivity().getString(R.string.privacy_strategy));
        intent.putExtra("WEBVIEW_SUMMARY", getActivity().getString(R.string.privacy_strategy));
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Taps for which CommonUtil.isFastDoubleClick returns true, and ids other than the two
        // links, are ignored.
        if (!CommonUtil.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.serviceItemLink) {
                onServiceItemClicked(v);
            } else if (id == R.id.privacyStrategyLink) {
                onPrivacyStrategyClicked(v);
            }
        }
    }
}

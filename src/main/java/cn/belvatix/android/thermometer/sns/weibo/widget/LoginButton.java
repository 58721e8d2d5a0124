/*
 * Button that sets itself as its own click listener, so calling setOnClickListener from outside
 * would replace the sign-in. Extra click handling belongs in setExternalOnClickListener, which
 * runs before authorization starts. Each click builds a new SsoHandler and authorizes with the
 * stored listener.
 */
package cn.belvatix.android.thermometer.sns.weibo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * A button that starts the Weibo sign-in itself when clicked; the activity hands its results on
 * through onActivityResult.
 */
public class LoginButton extends Button implements View.OnClickListener {
    private WbAuthListener authListener;
    private View.OnClickListener externalOnClickListener;
    private SsoHandler ssoHandler;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The SDK reads the app's AuthInfo installed by WbSdk.install; only the listener is kept.
     */
    public void setWeiboAuthInfo(AuthInfo authInfo, WbAuthListener listener) {
        authListener = listener;
    }

    public void setExternalOnClickListener(View.OnClickListener listener) {
        externalOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (externalOnClickListener != null) {
            externalOnClickListener.onClick(v);
        }
        // The cast requires the button's context to be an Activity. Because a new handler is made
        // on every click, only the latest sign-in attempt receives results.
        ssoHandler = new SsoHandler((Activity) getContext());
        ssoHandler.authorize(authListener);
    }

    /**
     * Must be called from the hosting activity's onActivityResult. Before the first click there is
     * no handler, and results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

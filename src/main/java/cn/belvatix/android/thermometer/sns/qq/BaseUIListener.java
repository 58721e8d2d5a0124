/*
 * Base for QQ SDK listeners that keeps the requesting activity and its scope for subclasses, which
 * implement the SDK callbacks themselves.
 */
package cn.belvatix.android.thermometer.sns.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * Listener of one QQ request made for an activity with the given scope.
 */
public abstract class BaseUIListener implements IUiListener {
    protected final Activity context;
    protected final String scope;

    public BaseUIListener(Activity context, String scope) {
        this.context = context;
        this.scope = scope;
    }
}

// Stand-in for handmark PullToRefresh's ILoadingLayout: the texts and icon of the pull header or footer.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    /**
     * The library's interface also has setters for the last-updated label and for the text
     * typeface, which this stub leaves out.
     */
    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}

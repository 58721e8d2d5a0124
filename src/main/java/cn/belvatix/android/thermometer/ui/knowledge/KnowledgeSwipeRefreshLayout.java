/*
 * Keeps SwipeRefreshLayout's behaviour unchanged under its own type.
 */
package cn.belvatix.android.thermometer.ui.knowledge;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh of the knowledge tab. KnowledgeView enables it only while the banner and the
 * current article list are at their top.
 */
public class KnowledgeSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls, so the view can
     * be declared in XML.
     */
    public KnowledgeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

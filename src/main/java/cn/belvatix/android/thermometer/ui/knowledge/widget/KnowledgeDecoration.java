/*
 * Adds nothing to CustomDecoration; context and orientation go straight to it.
 */
package cn.belvatix.android.thermometer.ui.knowledge.widget;

import android.content.Context;

import cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.CustomDecoration;

/**
 * Row divider of the article list, the same as that of the other lists.
 */
public class KnowledgeDecoration extends CustomDecoration {

    /**
     * Orientation is passed as given; its values are those CustomDecoration accepts.
     */
    public KnowledgeDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

/*
 * A LinearLayout subclass whose only constructor takes attributes, so it is built by layout
 * inflation.
 */
package cn.belvatix.android.thermometer.microclass.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Text input box of the lecturer bar, shown in place of the record button in text mode. It holds
 * the mcEditBox EditText that the bar wires to send.
 */
public class MicroClassEditBoxView extends LinearLayout {

    public MicroClassEditBoxView(Context context, AttributeSet attrs) {
        // No extra setup here, so the child views come from the layout.
        super(context, attrs);
    }
}

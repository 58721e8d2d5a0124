/*
 * Base class for measurement-screen modules; it keeps the parent fragment's activity as the
 * Context for subclasses and does not use the view.
 */
package cn.belvatix.android.thermometer.ui.measurement.modules;

import android.content.Context;
import android.view.View;

import cn.belvatix.android.thermometer.ui.measurement.MeasurementFragment;

public class BaseModules {
    protected Context context;

    public BaseModules(MeasurementFragment parent, View v) {
        context = parent.getActivity();
    }
}

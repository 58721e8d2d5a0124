/*
 * Ovulation test dialog with three checkable items, low, high and peak, that act like a radio
 * group. init must run before show: it inflates the layout, binds each item to its result type and
 * collects the items in itemList. show checks the item matching a stored OvulationTestResult JSON,
 * and each click moves the check and currentItem. Confirm sends the checked result as JSON, or
 * null when nothing is checked; clear sends result type 0, and tapping outside sends null.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.AlertBaseView;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 排卵棒
 */
public class AlertStatusTestPaper extends AlertBaseView implements View.OnClickListener {

    private final Gson gson = new Gson();
    private final List<ItemTestPaper> itemList = new ArrayList<ItemTestPaper>();
    /**
     * The checked item, or null when none is checked; show resets it and then show or clickItem
     * sets it.
     */
    private ItemTestPaper currentItem;

    public AlertStatusTestPaper(Context context) {
        super(context);
    }

    public void init() {
        initTitleView(R.layout.alert_status_test_paper, getContext().getString(R.string.ovulation_test));

        ItemTestPaper low = (ItemTestPaper) findViewById(R.id.low);
        low.setOnClickListener(this);
        low.setValue(OvulationTestResult.ResultType.LOW);
        itemList.add(low);
        ItemTestPaper high = (ItemTestPaper) findViewById(R.id.high);
        high.setOnClickListener(this);
        high.setValue(OvulationTestResult.ResultType.HIGH);
        itemList.add(high);
        ItemTestPaper peak = (ItemTestPaper) findViewById(R.id.peak);
        peak.setValue(OvulationTestResult.ResultType.PEAK);
        peak.setOnClickListener(this);
        itemList.add(peak);

        // The cancel button is relabelled as clear, in line with doCancel sending result type 0.
        setCancelText(getContext().getString(R.string.clean));
    }

    public void show(String detail, BaseAlertCallback cb) {
        super.show(cb);
        // Reset first so that a choice left over from the previous showing cannot be confirmed.
        currentItem = null;

        if (TextUtils.isEmpty(detail)) {
            for (ItemTestPaper item : itemList) {
                item.setChecked(false);
            }
        } else {
            OvulationTestResult result = gson.fromJson(detail, OvulationTestResult.class);
            for (ItemTestPaper item : itemList) {
                // Items are matched by the numeric value of their ResultType; if none matches, all
                // stay unchecked and currentItem stays null.
                if (item.getValue().getValue() == result.getResultType()) {
                    currentItem = item;
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the three result items change the selection.
        if (id == R.id.low || id == R.id.high || id == R.id.peak) {
            clickItem(v.getId());
        }
    }

    @Override
    protected void clickBlank() {
        super.clickBlank();
        // Tapping the blank area reports null, the same as confirming with nothing checked.
        doCallback(null);
    }

    @Override
    protected void doCancel() {
        super.doCancel();

        OvulationTestResult result = new OvulationTestResult();
        result.setResultType(0);

        if (callback != null) {
            callback.doCallback(gson.toJson(result));
        }
    }

    @Override
    protected void doConfirm() {
        // With no item checked since the dialog was shown, currentItem is null and the callback
        // gets null.
        doCallback(currentItem);
        dismissByAnimation();
    }

    /**
     * A null item sends a null payload; otherwise a result built from currentItem's type is sent
     * as JSON.
     */
    private void doCallback(ItemTestPaper item) {
        if (item == null) {
            if (callback != null) {
                callback.doCallback(null);
            }
        } else {
            OvulationTestResult result = new OvulationTestResult();
            result.setResultType(currentItem.getValue().getValue());
            if (callback != null) {
                callback.doCallback(gson.toJson(result));
            }
        }
    }

    /**
     * Checks the item whose view id matches and unchecks the rest, e.g. tapping peak after low
     * leaves only peak checked and makes it currentItem.
     */
    private void clickItem(int id) {
        for (ItemTestPaper item : itemList) {
            if (item.getId() != id) {
                item.setChecked(false);
            } else {
                currentItem = item;
                item.setChecked(true);
            }
        }
    }
}

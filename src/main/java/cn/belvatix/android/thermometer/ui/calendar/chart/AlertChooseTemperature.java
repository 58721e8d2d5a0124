/*
 * Dialog that lists temperature readings and lets the user pick which one counts. show drops
 * readings of 1 or below and builds one ItemChooseTemperature row for each remaining reading, all
 * sharing bbtItemList. The Builder creates its AlertDialog on the first show and reuses it later.
 * The abnormal and user-selected flags are noted by timestamp at show time, so cancel can restore
 * the rows, while save passes each chosen reading to the callback.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.statistics.BelvatixStatistics;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.ui.widget.ItemChooseTemperature;

import com.basic.util.Callback;
import com.basic.util.TimeUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class AlertChooseTemperature extends AlertDialog.Builder {


    private AlertDialog dialog;

    private LinearLayout container;
    /**
     * Timestamps of readings that were flagged abnormal, or already user-selected, when show ran.
     * Cancel uses them to roll the rows back, and readings that share a timestamp share an entry.
     */
    private HashSet<Integer> abnormalSet = new HashSet<Integer>();
    private HashSet<Integer> userSelectedSet = new HashSet<Integer>();
    private List<ItemChooseTemperature> bbtItemList = new LinkedList<ItemChooseTemperature>();

    public AlertChooseTemperature(Context context, final Callback cb) {
        super(context);
        // Cancel undoes row changes: each row's abnormal state returns to what it was at show
        // time. Rows that were user-selected then get that fixed selected state back, and all
        // other rows are unchecked.
        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BelvatixStatistics.onEvent("PageChooseTemperature_ButtonCancel_Click");
                for (ItemChooseTemperature itemChooseTemperature : bbtItemList) {
                    if (abnormalSet.contains(itemChooseTemperature.getBBT().getTimestamp())) {
                        //恢复异常状态
                        itemChooseTemperature.setAbnormal(true);
                    } else {
                        itemChooseTemperature.setAbnormal(false);
                    }

                    //用户已选定,设为选中的，不能再更改。
                    if (userSelectedSet.contains(itemChooseTemperature.getBBT().getTimestamp())) {
                        itemChooseTemperature.setBbtUserSelected();
                    } else {
                        itemChooseTemperature.setBbtChecked(false);
                    }
                }
            }
        });
        // Save may call cb several times, once for each row whose reading is user-selected or
        // whose box is checked, in row order.
        setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BelvatixStatistics.onEvent("PageChooseTemperature_ButtonConfirm_Click");
                for (ItemChooseTemperature itemChooseTemperature : bbtItemList) {
                    //被选中或选中的
                    if (itemChooseTemperature.getBBT().isUserSelected() || itemChooseTemperature.isChooseed()) {
                        cb.doCallback(true, itemChooseTemperature.getBBT());
                    }
                }
            }
        });

        RelativeLayout listView = new RelativeLayout(context);
        View.inflate(context, R.layout.choose_temperature, listView);
        container = (LinearLayout) listView.findViewById(R.id.temperature_container);
        setView(listView);
    }

    public void show(List<TemperatureModel> bbtList) {
        BelvatixStatistics.onPage("PageChooseTemperature",TimeUtil.getTimestamp(System.currentTimeMillis()));
        // All per-show state is cleared before rebuilding, so rows and noted flags never carry
        // over from an earlier list.
        container.removeAllViews();
        bbtItemList.clear();
        abnormalSet.clear();
        userSelectedSet.clear();
        createData(bbtList);
        // The Builder's own show creates the AlertDialog only the first time. Later calls reshow
        // the same dialog with the new rows.
        if (dialog == null) {
            dialog = this.show();
        } else {
            dialog.show();
        }
    }

    private void createData(List<TemperatureModel> bbtList) {
        List<TemperatureModel> modelList = new LinkedList<TemperatureModel>();
        for (TemperatureModel bbt : bbtList) {
            //去除温度无效的数据
            if (bbt.getTemperature() > 1) {
                modelList.add(bbt);
            }
        }

        //记录异常数据，再次进入时设置
        for (TemperatureModel bbt : modelList) {
            if (bbt.isAbnormal()) {
                abnormalSet.add(bbt.getTimestamp());
            }
            //已被选中的
            if (bbt.isUserSelected()) {
                userSelectedSet.add(bbt.getTimestamp());
            }
        }
        // The first reading returned by Utils.getChartShow is handed to every row as the chosen
        // one. When that list is empty, a blank TemperatureModel is used instead, so rows never
        // receive null.
        List<TemperatureModel> showList = Utils.getChartShow(getContext(), modelList);
        TemperatureModel showBBT = new TemperatureModel();
        if (showList.size() >= 1) {
            //取第一个显示的体温
            showBBT = showList.get(0);
        }

        for (TemperatureModel bbt : modelList) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeUtil.getTimeInMillis(bbt.getCalTimeStamp()));
            ItemChooseTemperature view = new ItemChooseTemperature(getContext());
            view.setChosenBbt(showBBT);

            // Each row receives the shared bbtItemList, which at this point holds only the rows
            // built before it.
            view.setData(bbt, bbtItemList);
            bbtItemList.add(view);

            container.addView(view);
        }

    }
}

/*
 * Wraps a list of TemperatureModel records. The constructor and setter keep the passed list
 * reference itself, so changes the caller makes to that list show through getBbtList.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;

import java.util.List;

public class TemperatureContainer {

    private List<TemperatureModel> bbtList;

    public TemperatureContainer(List<TemperatureModel> bbtList) {
        this.bbtList = bbtList;
    }

    public List<TemperatureModel> getBbtList() {
        return bbtList;
    }

    public void setBbtList(List<TemperatureModel> bbtList) {
        this.bbtList = bbtList;
    }
}

/*
 * A chart Entry that also carries the TemperatureModel it was built from, a separate temperature
 * value and a colour.
 */
package cn.belvatix.android.thermometer.ui.calendar.chart;

import android.annotation.SuppressLint;

import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;

import com.github.mikephil.charting.data.Entry;

@SuppressLint("ParcelCreator")
public class TemperatureEntry extends Entry {

    private TemperatureModel bbt;
    /**
     * Stays 0 until set, and is kept apart from the plotted value given to the constructor.
     */
    private float realTem;
    /**
     * Colour for the highlight circle drawn by TemperatureChartRenderer; stays 0 until setColor is
     * called.
     */
    private int color;

    public TemperatureEntry(float val, int xIndex, TemperatureModel bbt) {
        super(val, xIndex);
        this.bbt = bbt;
    }

    public float getRealTem() {
        return realTem;
    }

    public void setRealTem(float realTem) {
        this.realTem = realTem;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public TemperatureModel getBbt() {
        return bbt;
    }

    public void setBbt(TemperatureModel bbt) {
        this.bbt = bbt;
    }
}

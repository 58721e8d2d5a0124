/*
 * Display contract for the temperature meter view, covering idle, connecting and result states,
 * state queries and suggestion refresh.
 */
package cn.belvatix.android.thermometer.ui.measurement.measurement;

public interface ITemperatureMeter {


    void showNotMeasured();

    void showConnecting();

    void showTemperature(float temperature, int lastTime, boolean isManual);

    boolean isConnecting();

    boolean isAnimation();

    void showSuggestion();
}

/*
 * Each value is posted wrapped in a LollypopEvent on LollypopEventBus, as
 * TemperatureManager.uploadTemperature does with UPLOAD_TEMPERATURE_SUC.
 */
package cn.belvatix.android.thermometer.temperature;

/**
 * Event-bus codes of the temperature module: TEM_METER after a stored reading or a unit change,
 * UPLOAD_TEMPERATURE_SUC once every pending reading is uploaded, EXPORT_CHART after period info
 * changed.
 */
public enum RefreshCode {
    TEM_METER, UPLOAD_TEMPERATURE_SUC, EXPORT_CHART
}

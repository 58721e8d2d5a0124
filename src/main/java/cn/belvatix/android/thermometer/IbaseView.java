/*
 * Views implement initView and notifyEvent; AnalyticsListener receives event names as strings.
 */
package cn.belvatix.android.thermometer;

public interface IbaseView {
    public void initView(BaseViewFields baseViewFields);

    public void notifyEvent();

    public interface AnalyticsListener {
        public void onEvent(String event);
    }
}

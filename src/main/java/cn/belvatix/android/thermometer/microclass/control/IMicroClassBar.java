/*
 * Lets a caller ask the implementing screen to hide its status view.
 */
package cn.belvatix.android.thermometer.microclass.control;

public interface IMicroClassBar {
    void hideStatusView();
}

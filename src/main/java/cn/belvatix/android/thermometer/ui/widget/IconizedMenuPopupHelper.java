/*
 * Wraps the support library popup helper without changing its behaviour, only adding a setter name
 * that forwards to it.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.View;

/**
 * The popup of IconizedMenu: the support menu popup, with the callback under the name the menu
 * uses.
 */
public class IconizedMenuPopupHelper extends MenuPopupHelper {

    public IconizedMenuPopupHelper(Context context, MenuBuilder menu, View anchor) {
        super(context, menu, anchor);
    }

    public void setCallback(MenuPresenter.Callback callback) {
        // Forwards straight to setPresenterCallback; no other state is kept.
        setPresenterCallback(callback);
    }
}

/*
 * Wraps a MenuBuilder and a popup helper into a popup-menu object anchored to a view. Items are
 * added through inflate or getMenu, and show and dismiss go to the popup. Item selection reported
 * by the MenuBuilder is forwarded to the click listener, and closing reported by the popup is
 * forwarded to the dismiss listener. Sub-menus open in a plain MenuPopupHelper at the same anchor.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.SubMenuBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class IconizedMenu implements MenuBuilder.Callback, MenuPresenter.Callback {
    private Context context;
    private MenuBuilder menu;
    private View anchor;
    private IconizedMenuPopupHelper popup;

    private OnMenuItemClickListener menuItemClickListener;
    private OnDismissListener dismissListener;

    public IconizedMenu(Context context, View anchor) {
        this.context = context;
        menu = new MenuBuilder(context);
        menu.setCallback(this);
        this.anchor = anchor;
        popup = new IconizedMenuPopupHelper(context, menu, anchor);
        popup.setCallback(this);
        popup.setForceShowIcon(true);
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        // Returns a new inflater on each call, tied to the constructor's context.
        return new SupportMenuInflater(context);
    }

    public void inflate(int menuRes) {
        getMenuInflater().inflate(menuRes, menu);
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(IconizedMenu menu);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MenuBuilder.Callback

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // With no listener set, the selection is reported as not handled.
        return menuItemClickListener != null ? menuItemClickListener.onMenuItemClick(item) : false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MenuPresenter.Callback

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Fires for every menu close, with no check of allMenusAreClosing.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        boolean result = true;
        // A null sub-menu reports false; one with no visible items reports true without opening
        // anything; otherwise a new popup is shown at the main anchor.
        if (subMenu == null) {
            result = false;
        } else if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(context, subMenu, anchor);
            subPopup.show();
        }
        return result;
    }

    /**
     * Not an override, and not called from this class.
     */
    public void onCloseSubMenu(SubMenuBuilder menu) { }
}

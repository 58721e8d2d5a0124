/*
 * Builds a drop-down menu popup from an Android menu resource and shows it below the activity's
 * more icon. The constructor inflates the menu layout into the popup and finds the row container.
 * parseMenu then fills that container with one ItemBelvatixMenu row per visible item, and
 * showByAnimation displays the inherited dialog with an entry animation. Both methods cast the
 * context to Activity, so the menu must be created with an Activity context.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertCallback;
import cn.belvatix.android.thermometer.sys.widgets.dialog.BaseAlertViewPopup;

public class BelvatixMenu extends BaseAlertViewPopup {

    private ViewGroup container;
    /**
     * Row data for one menu item: index is its position among the visible items, and totalIndex is
     * the item count the row is given.
     */
    public class Menu {
        private int id;
        private Drawable icon;
        private String title;
        private int index;
        private int totalIndex;

        public Menu(int index, int id, Drawable icon, String title) {
            this.index = index;
            this.id = id;
            this.icon = icon;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }

        public int getTotalIndex() {
            return totalIndex;
        }

        public void setTotalIndex(int totalIndex) {
            this.totalIndex = totalIndex;
        }
    }

    public BelvatixMenu(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.belvatix_menu, null);
        // -1 is MATCH_PARENT, so the inflated layout fills the popup in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        view.setLayoutParams(layoutParams);
        addView(view);
        setBackgroundDrawable(R.drawable.alert_view_transparent_bg);
        container = (ViewGroup) findViewById(R.id.menuContainer);
        dialog.setAnimationStyle(R.style.MenuAnimation);
    }

    @Override
    public void showByAnimation(BaseAlertCallback cb, int animationId, View dialogView) {
        // The callback is replaced even when the dialog is already showing, and in that case
        // nothing else happens.
        callback = cb;

        if(dialog != null && !dialog.isShowing()) {
            View moreIcon = ((Activity)getContext()).findViewById(R.id.moreIcon);
            dialog.showAsDropDown(moreIcon);
            dialog.getContentView().startAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
            dialog.getContentView().setEnabled(true);
        }
    }

    public void parseMenu(View.OnClickListener listener, int menuRes) {
        MenuBuilder menuBuilder = new MenuBuilder(getContext());
        Activity activity = (Activity) getContext();
        activity.getMenuInflater().inflate(menuRes,  menuBuilder);
        int index = 0;
        // Rows are appended without clearing the container, so each call adds its items after any
        // rows already there.
        for (MenuItem item : menuBuilder.getVisibleItems()) {
            Menu menu = new Menu(index, item.getItemId(), item.getIcon(), item.getTitle().toString());
            ItemBelvatixMenu itemBelvatixMenu = new ItemBelvatixMenu(getContext());
            // size() counts every inflated item, hidden ones included. With four items of which
            // one is hidden, indices run from 0 to 2 while totalIndex is 4.
            menu.setTotalIndex(menuBuilder.size());
            itemBelvatixMenu.setData(menu);
            itemBelvatixMenu.setOnClickListener(listener);
            container.addView(itemBelvatixMenu);
            index++;
        }
        // The same listener gets both row clicks and clicks on the content view itself, so it
        // tells them apart only by the clicked view.
        dialog.getContentView().setOnClickListener(listener);
    }

}

/*
 * Menu row view built in code from a layout with an icon, a title and a divider; setData fills it
 * from a BelvatixMenu.Menu entry.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

public class ItemBelvatixMenu extends RelativeLayout {

    private TextView title;
    private ImageView icon;
    private View divider;

    public ItemBelvatixMenu(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_belvatix_menu,this);
        setClickable(true);
        icon = (ImageView)findViewById(R.id.menuIcon);
        title = (TextView)findViewById(R.id.menuTitle);
        divider = findViewById(R.id.menuDivide);
    }

    public void setData(BelvatixMenu.Menu menu){
        icon.setImageDrawable(menu.getIcon());
        title.setText(menu.getTitle());
        // The row takes the entry's id, so getId on a clicked row identifies its entry.
        setId(menu.getId());
        // 分割线的显示和隐藏
        if(menu.getIndex() == menu.getTotalIndex() -1){
            // Only the last entry hides its divider, e.g. index 3 of a total of 4; INVISIBLE keeps
            // its space, and nothing here shows it again.
            divider.setVisibility(View.INVISIBLE);
        }
    }
}

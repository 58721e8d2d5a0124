/*
 * Builds an alert dialog that shows one block of text under a fixed title, with a single close
 * button; callers construct it, pass the text to setData, then show it.
 */
package cn.belvatix.android.thermometer.ui.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvatix.android.thermometer.R;

/**
 * 身体情况弹出框
 */

public class BodyStatusContentDialog extends AlertDialog.Builder{
    protected TextView contentText;
    public BodyStatusContentDialog(Context context){
        super(context);
        setTitle(context.getString(R.string.all_content));
        LinearLayout listView=new LinearLayout(context);
        View fromView= View.inflate(context, R.layout.body_status_content_dialog,listView);
        setView(listView);
        contentText=(TextView)fromView.findViewById(R.id.bodyStatusContent);
        init();
    }
    private void init(){
        // A null listener still closes the dialog when pressed, since AlertDialog dismisses after
        // any button click.
        setPositiveButton(R.string.close,null);
    }
    public void setData(String content){
        contentText.setText(content);
    }
}

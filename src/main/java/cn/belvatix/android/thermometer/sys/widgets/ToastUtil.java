/*
 * Toast helpers in two forms. The static methods use a context stored by init, so init must run
 * before them. An instance wraps one toast built from a given view and duration, which can be
 * shown again with show.
 */
package cn.belvatix.android.thermometer.sys.widgets;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    public static void init(Context context){
        // Stores the application context, not the passed activity, so the static field does not
        // keep an activity alive.
        sContext = context.getApplicationContext();
    }

    private static Context sContext;

    private Toast toast;

    public ToastUtil(Context context, @NonNull View view, int duration) {
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
    }

    public static void showDefaultToast(CharSequence s){
        Toast.makeText(sContext,s,Toast.LENGTH_SHORT).show();
    }
    public static void showDefaultToast(@StringRes  int res){
        Toast.makeText(sContext,sContext.getString(res),Toast.LENGTH_SHORT).show();
    }

    public static  void showCustomToast(@LayoutRes int layout, int showTime){
        LayoutInflater inflater = LayoutInflater.from(sContext);
        // A null root means the layout's root layout parameters are not applied.
        View view = inflater.inflate(layout,null);
        showCustomToast(view,showTime);
    }
    public static  void showCustomToast(@LayoutRes int layout){
        showCustomToast(layout,Toast.LENGTH_SHORT);
    }

    public static  void showCustomToast(@NonNull View view){
       showCustomToast(view,Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(@NonNull View view,int showTime){
        // This uses the view's own context rather than sContext, so this overload does not depend
        // on init.
        Toast toast = new Toast(view.getContext());
        toast.setView(view);
        toast.setDuration(showTime);
        toast.show();
    }

    public ToastUtil show() {
        // Returns this so creation and show can be chained, and the same toast can be shown again.
        toast.show();
        return this;
    }

}

/*
 * Gates location features on two things: the coarse and fine location permissions and, on Android
 * 6.0 and later, the GPS provider being enabled. checkAndRequestLocation requests both permissions
 * through PermissionRequestManager. On grant it goes on to the GPS check, which reports true or
 * false to the caller's callback. On denial it shows a dialog offering the app's settings page
 * instead. checkLocation and isOpenGPS can also be called on their own for a check that shows no
 * UI.
 */
package cn.belvatix.android.thermometer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import cn.belvatix.android.thermometer.BuildConfig;
import cn.belvatix.android.thermometer.R;

import com.basic.controller.PermissionRequestManager;
import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

public class BindUtils {
    /**
     * True only when both permissions are already granted; one alone gives false, and nothing is
     * requested.
     */
    public static boolean checkLocation(Context context){
        return PermissionRequestManager.getInstance().checkPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionRequestManager.getInstance().checkPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The caller's callback is reached only when permission is granted; on denial only the
     * settings dialog appears and the callback is not called.
     */
    public static void checkAndRequestLocation(final Activity context, final Callback callback){
        PermissionRequestManager.getInstance()
                .checkAndRequestPermissions(context, new Callback() {
                    @Override
                    public void doCallback(Boolean grant, Object data) {
                        if (grant) {
                            checkGpsOpen(context, callback);
                        }else{
                            noPermission(context);
                        }
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
    }
    /**
     * check location service is open
     * @param context
     */
    private static void checkGpsOpen(final Context context, Callback callback) {
        // The callback fires with false right after the dialog is shown, without waiting for the
        // user to dismiss it.
        if (!isOpenGPS(context)) {
            Logger.i("open GPS dialog");
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getString(R.string.location_disable))
                    .setPositiveButton(R.string.i_know, null).show();
            callback.doCallback(false,null);
        }else{
            callback.doCallback(true,null);
        }
    }

    public static boolean isOpenGPS(Context context) {
        boolean isOpen = true;
        // Below API 23 the provider is not queried and the result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = false;
            try {
                // Only the GPS provider is checked, so a device using network location alone
                // counts as disabled here.
                enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }catch (IllegalArgumentException e){
                // provider unavailable, treated as disabled
            }
            isOpen = enabled;
        }
        return isOpen;
    }
    private static void noPermission(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the user must pick one of the two buttons to leave the dialog.
        builder.setCancelable(false).setMessage(context.getString(R.string.open_location_permission));
        builder.setNegativeButton(R.string.cancel, null)
               .setPositiveButton(R.string.goto_allow, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       gotoSettings(context);
                   }
               });
        builder.show();
    }
    private static void gotoSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package URI built from this app's own id makes the system settings screen open on this
        // app's details page, where permissions can be granted.
        Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
        localIntent.setData(uri);
        context.startActivity(localIntent);
    }
}

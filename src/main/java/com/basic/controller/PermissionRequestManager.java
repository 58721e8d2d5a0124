/*
 * Wraps Android runtime permission checks behind one shared instance and offers two separate
 * flows. In the ad-hoc flow, checkAndRequestPermissions asks only for what is still missing and
 * adds a temporary fragment that receives the answer, forwards it and then removes itself. In the
 * start-up flow, checkShowRequest reads a per-family-member flag and the current grants to decide
 * whether to ask. requestPermissions then stores that flag and shows the dialog, and the result
 * goes to the activity itself.
 */
package com.basic.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.basic.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限. The system dialog answers to a headless fragment, which hands the result to the
 * callback: true only when every permission asked for is granted.
 */
public class PermissionRequestManager {
    /**
     * Used both as the SharedPreferences file name for the asked-before flags and as the tag of
     * the added fragment.
     */
    private static final String PREFERENCES = "permission_request";
    /**
     * Asked for once per family member when the main screen shows: location for the thermometer
     * scan, storage for pictures and logs.
     */
    private static final String[] START_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final PermissionRequestManager instance = new PermissionRequestManager();

    public static PermissionRequestManager getInstance() {
        return instance;
    }

    public boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Example: asking for CAMERA and RECORD_AUDIO when only CAMERA is granted requests just
     * RECORD_AUDIO. When both are granted, the callback runs synchronously with true and no dialog
     * appears. An empty permissions list also counts as all granted.
     */
    public void checkAndRequestPermissions(Activity activity, Callback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.doCallback(true, null);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // executePendingTransactions pushes the commit through at once, so the fragment is
        // attached before requestPermissions is called on it; a detached fragment throws there.
        activity.getFragmentManager().beginTransaction().add(fragment, PREFERENCES).commit();
        activity.getFragmentManager().executePendingTransactions();
        // Request code 1 is never checked on the way back; the fragment treats any result as its
        // own.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * True when a start permission is missing and this family member has not been asked yet.
     */
    public boolean checkShowRequest(Activity activity, int familyMemberId) {
        // The flag is keyed by the member id as text, so through this flow each member is asked at
        // most once, whatever they answered.
        if (activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(familyMemberId), false)) {
            return false;
        }
        for (String permission : START_PERMISSIONS) {
            if (!checkPermission(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions(Activity activity, int familyMemberId) {
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(familyMemberId), true).apply();
        // The flag is written before the dialog shows, so a denied or dismissed dialog still
        // counts as asked. Results arrive in the activity's onRequestPermissionsResult with
        // request code 0, not in any Callback.
        ActivityCompat.requestPermissions(activity, START_PERMISSIONS, 0);
    }

    public static class RequestFragment extends Fragment {
        private Callback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Starting from length > 0 makes an empty result, which the system delivers when the
            // request is interrupted, count as not granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // A fragment the system recreated has lost its callback.
            if (callback != null) {
                callback.doCallback(granted, null);
            }
            // commitAllowingStateLoss lets the removal go through even when the activity has
            // already saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

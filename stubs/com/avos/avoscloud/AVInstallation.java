// Stand-in for LeanCloud's AVInstallation: this device's push installation, with a random id kept in SharedPreferences.
package com.avos.avoscloud;

import android.content.SharedPreferences;

import java.util.UUID;

public final class AVInstallation {
    private static final AVInstallation current = new AVInstallation();

    private AVInstallation() {
    }

    public static AVInstallation getCurrentInstallation() {
        return current;
    }

    public String getInstallationId() {
        SharedPreferences preferences = AVOSCloud.applicationContext.getSharedPreferences("AVInstallation", 0);
        String id = preferences.getString("installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("installationId", id).apply();
        }
        return id;
    }

    /**
     * There is no server to save to: the id is made and kept here.
     */
    public void saveInBackground(SaveCallback callback) {
        getInstallationId();
        // done runs at once on the caller's thread, not later as after LeanCloud's background
        // save.
        callback.done(null);
    }
}

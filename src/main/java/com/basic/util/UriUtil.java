/*
 * Builds Uris that other apps can open for local files, and turns relative upload paths into full
 * URLs by prefixing the host of their upload type. On API 24 and above, file Uris go through a
 * FileProvider.
 */
package com.basic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.belvatix.be.model.UploadInfo;

import java.io.File;

public class UriUtil {
    /**
     * 根据File获取Uri，android7.0及以上通过FileProvider获取
     */
    public static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String provider = ".provider";
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                // The authority becomes the package name plus ".provider" and must match the
                // provider declared in the manifest. If the lookup fails it stays as ".provider".
                provider = applicationInfo.packageName + provider;
            } catch (PackageManager.NameNotFoundException e) {
            }
            uri = FileProvider.getUriForFile(context, provider, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static String getFullString(int type, String relativeUrl) {
        return TextUtils.isEmpty(relativeUrl) || relativeUrl.contains("://")
                ? relativeUrl
                : getHost(type) + relativeUrl;
    }

    public static String getFullString(UploadInfo.Type type, String url) {
        return getFullString(type.getValue(), url);
    }

    private static String getHost(int type) {
        // Appends "/", so a relative path that starts with "/" ends up with a double slash.
        return UploadInfo.Type.fromValue(type).getHost() + "/";
    }
}

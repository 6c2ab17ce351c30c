/*
 * Reads the installed package's info through the application context and falls back to 0, or an
 * empty name, when the package cannot be found.
 */
package com.lorlezo.mobile.wenwen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorlezo.mobile.wenwen.application.WenWenApplication;

/**
 * 版本号和版本名, read from the installed package.
 */
public class APKVersionCodeUtils {

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getVerName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    /**
     * The context comes from WenWenApplication.onCreate, so calling this before onCreate has run
     * finds it null.
     */
    private static PackageInfo getPackageInfo() {
        Context context = WenWenApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

package com.renrelix.android.fw2.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppHelper {

    /** The app's versionCode, or 0 if the package is not found. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

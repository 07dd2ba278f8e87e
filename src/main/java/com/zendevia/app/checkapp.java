package com.zendevia.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class checkapp {
    /**
     * Returns true only when the package exists and is enabled. An installed but disabled package
     * reports false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager manager) {
        boolean installed = false;
        try {
            ApplicationInfo info = manager.getApplicationInfo(packagename, 0);
            installed = info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}

package com.ixrovio.flash_app_new.ModelUni;

import android.graphics.drawable.Drawable;

/**
 * One installed app with a launcher entry: its label, package name and icon.
 */
public class AppsInfoUni {
    private final String appName;
    private final String appPackage;
    private final Drawable appIcon;

    public AppsInfoUni(String appName, String appPackage, Drawable appIcon) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}

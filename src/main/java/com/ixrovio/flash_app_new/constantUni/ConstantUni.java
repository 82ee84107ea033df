/*
 * Static helpers: a dp-to-pixel conversion that uses the system display density, and a scan of
 * installed launcher activities into AppsInfoUni items.
 */
package com.ixrovio.flash_app_new.constantUni;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.ixrovio.flash_app_new.ModelUni.AppsInfoUni;

import java.util.ArrayList;

public class ConstantUni {

    public static int dpToPx(int dp) {
        // Rounds dp times density: 8 dp at density 2.75 gives 22 px. It reads the system resources
        // rather than a context, so it needs no activity.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The installed apps that have a launcher entry, each with its label, package name and icon.
     */
    public static ArrayList<AppsInfoUni> loadApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppsInfoUni> appList = new ArrayList<>();
        // Each launcher activity yields one item, so a package with two launcher entries appears
        // twice; when no activity matches, the result is an empty list.
        for (ResolveInfo info : packageManager.queryIntentActivities(launcherIntent, 0)) {
            appList.add(new AppsInfoUni(info.loadLabel(packageManager).toString(),
                    info.activityInfo.packageName, info.loadIcon(packageManager)));
        }
        return appList;
    }
}

/*
 * Robolectric tests of SelectAppsActivityUni, which loads launcher apps in a background task into
 * a RecyclerView, filters them by name and stores each app's switch under its label. loadedList
 * waits for the adapter and lays the list out so that row can find rows. The second test queues
 * loads so it can recreate and destroy the screen mid-load.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectAppsActivityUniTest {

    /** Installs an app with a launcher entry under the given label. */
    static void installApp(String packageName, String label) throws Exception {
        // Besides the package, an activity answering MAIN with LAUNCHER is added so launcher
        // queries find it; nonLocalizedLabel gives the name shown in the list.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    private static RecyclerView loadedList(SelectAppsActivityUni activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.appsRecyclerView);
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper so the loader's result
        // posted there is delivered and the adapter gets set.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A RecyclerView creates no child rows until it is measured and laid out; the 1000 by 2000
        // bounds give room for every row here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Searches attached children only, so an app that is filtered out or not laid out counts as
     * not listed.
     */
    private static View row(RecyclerView list, String appName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtAppName)).getText().toString().equals(appName)) {
                return row;
            }
        }
        throw new AssertionError(appName + " is not listed");
    }

    @Test
    public void listsLauncherAppsSearchesByNameAndStoresEachSwitch() throws Exception {
        installApp("com.example.chat", "Chat");
        installApp("com.example.mail", "Mail");
        SelectAppsActivityUni activity = Robolectric.buildActivity(SelectAppsActivityUni.class).setup().get();
        RecyclerView list = loadedList(activity);
        // Three entries: Chat, Mail, and the app under test, listed as Flash Alert.
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, "Flash Alert");

        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_edittext).getVisibility());
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("cHA");
        // Mixed case still matches: cHA keeps Chat only.
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out again so the children reflect the filtered data before row searches them.
        list.layout(0, 0, 1000, 2000);
        row(list, "Chat").findViewById(R.id.switchApp).performClick();
        // The key is the label Chat, the same key NotificationFlashTest sets to pick Chat.
        assertTrue(new PreferenceUni(activity).getBoolean("Chat", false));

        activity.findViewById(R.id.txtCancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_search).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        list.layout(0, 0, 1000, 2000);
        // After cancel, the full list is shown again and the switches still match what was stored:
        // Chat on, Mail untouched.
        assertTrue(((SwitchCompat) row(list, "Chat").findViewById(R.id.switchApp)).isChecked());
        assertFalse(((SwitchCompat) row(list, "Mail").findViewById(R.id.switchApp)).isChecked());
    }

    @Test
    public void aScreenRecreatedOrClosedWhileLoadingNeitherCrashesNorKeepsItsDialog() throws Exception {
        installApp("com.example.chat", "Chat");
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work goes into loads instead of running, so the test decides when each load
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<SelectAppsActivityUni> controller = Robolectric.buildActivity(SelectAppsActivityUni.class).setup();
        loads.remove(0).run();
        RecyclerView list = loadedList(controller.get());
        ((EditText) controller.get().findViewById(R.id.edtSearch)).setText("cha");
        assertEquals(1, list.getAdapter().getItemCount());

        // Rotated: the search text comes back while the apps load again.
        controller.recreate();
        // The recreated screen's load sits queued, so its loading dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closed before they are loaded.
        controller.pause().stop().destroy();
        // Destroying the screen must dismiss the dialog rather than leave it showing.
        assertFalse(dialog.isShowing());
        // The stale load finishes after destroy; delivering it must not crash, and no adapter may
        // be set on the destroyed screen.
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) controller.get().findViewById(R.id.appsRecyclerView)).getAdapter());
    }
}

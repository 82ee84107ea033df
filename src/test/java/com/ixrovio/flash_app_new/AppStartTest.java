/*
 * Robolectric tests for the start screen. One test resolves the launcher activity from the
 * manifest as the platform would, builds it and prints the text and switch states of its visible
 * views. It then clicks each of the six tabs, checks that the intent names the expected screen and
 * builds that screen. The other test clicks each switch once and checks the permission request and
 * settings intent they trigger along with the stored flags. It then flips one switch back and
 * rebuilds the screen to confirm that the switches show the stored values.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: resolves the manifest's MAIN/LAUNCHER activity, launches it and
 * prints what its screen shows; then opens each screen from its entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAndOpensEachScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: a camera with a torch and a screen brightness setting.
        Torch.install();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // setPackage limits resolution to this app's own activities; launcher is null if the
        // manifest declares none, and the next line would then throw.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // Turns the resolved class name into an Activity class; asSubclass throws if the manifest
        // entry is not an Activity.
        Activity main = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + launcher.activityInfo.name + ", showing:");
        print(main.getWindow().getDecorView());

        // entries and screens are parallel arrays: the tab at index i must open the screen at
        // index i, so both must keep the same order and length.
        int[] entries = {R.id.tabIncomingCalls, R.id.tabFlashSpeed, R.id.tabSelectApps,
                R.id.tabScreenLight, R.id.tabAdvanced, R.id.tabGuide};
        Class<?>[] screens = {IncomingCallsActivityUni.class, FlashSpeedActivityUni.class,
                SelectAppsActivityUni.class, ScreenLightActivityUni.class, AdvancedActivityUni.class,
                GuideActivityUni.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the recorded intent, so each step of the loop sees
            // only the intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building each screen with the intent that started it checks that the screen can
            // start; the built activity is then discarded.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }

    @Test
    public void switchesStoreTheAlertsAndAskForWhatTheyNeed() {
        MainActivityUni main = Robolectric.buildActivity(MainActivityUni.class).setup().get();
        // Each first click turns a switch from off to on, which fires the listener that stores the
        // flag.
        main.findViewById(R.id.switchFlashAlert).performClick();
        main.findViewById(R.id.switchIncomingCall).performClick();
        // The test grants nothing, so turning on the incoming-call switch requests the permission,
        // and the first permission of that last request is checked.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.findViewById(R.id.switchNotification).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());
        PreferenceUni preferenceUni = new PreferenceUni(main);
        assertTrue(preferenceUni.getBoolean("CheckedOnOff", false));
        assertTrue(preferenceUni.getBoolean("IncomingCall", false));
        assertTrue(preferenceUni.getBoolean("Notification", false));

        main.findViewById(R.id.switchIncomingCall).performClick();
        assertFalse(preferenceUni.getBoolean("IncomingCall", true));
        // A fresh activity loads the stored flags in onCreate, so the notification switch shows on
        // and the incoming-call switch shows off.
        main = Robolectric.buildActivity(MainActivityUni.class).setup().get();
        assertTrue(((CompoundButton) main.findViewById(R.id.switchNotification)).isChecked());
        assertFalse(((CompoundButton) main.findViewById(R.id.switchIncomingCall)).isChecked());
    }

    private static void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is tested before TextView because it extends TextView; in the other
        // order, switches would print without their checked state.
        if (view instanceof CompoundButton) {
            System.out.println("  [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] "
                    + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

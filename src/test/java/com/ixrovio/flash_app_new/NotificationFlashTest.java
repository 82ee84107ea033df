/*
 * Robolectric tests that call NotificationListenerUni's callbacks directly and count how often the
 * camera torch turns on. setUp registers a counting Torch, installs two launcher apps, turns the
 * alert on through the main screen and stores blink settings before creating the listener.
 * blinksFor posts one notification, runs the blink loop for 1.5 s and returns the rise in the
 * on-count.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.ixrovio.flash_app_new.serviceUni.NotificationListenerUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.TimeZone;

/** Notifications posted to the manifest's NotificationListenerUni, as Android posts them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFlashTest {
    /**
     * Captured before any test moves the JVM-wide default zone, so tearDown can restore it for
     * later tests.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private PreferenceUni preferenceUni;
    private Torch torch;
    private NotificationListenerUni listener;

    @Before
    public void setUp() throws Exception {
        // Installed first so camera "0" exists and every torch change is counted from the
        // listener's first post.
        torch = Torch.install();
        SelectAppsActivityUniTest.installApp("com.example.chat", "Chat");
        SelectAppsActivityUniTest.installApp("com.example.mail", "Mail");
        MainActivityUni main = Robolectric.buildActivity(MainActivityUni.class).setup().get();
        // Each click toggles its switch through the screen's own handler, so these two lines
        // assume both switches start off.
        main.findViewById(R.id.switchFlashAlert).performClick();
        main.findViewById(R.id.switchNotification).performClick();
        preferenceUni = new PreferenceUni(RuntimeEnvironment.getApplication());
        // The select-apps switch of Chat is on, and the flash speed is 3 blinks of 100/100 ms.
        preferenceUni.setBoolean("Chat", true);
        preferenceUni.setBoolean("CustomFlag", true);
        // Three cycles of 100 ms on and 100 ms off take about 600 ms, well inside the 1500 ms that
        // blinksFor waits.
        preferenceUni.setInteger("FlashOnProgress", 100);
        preferenceUni.setInteger("FlashOffProgress", 100);
        preferenceUni.setInteger("FlashBlinkTime", 3);
        listener = Robolectric.buildService(NotificationListenerUni.class).create().get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Posts a notification of the given app and returns how often the torch went on for it. */
    private int blinksFor(String packageName) throws InterruptedException {
        // The on-count is cumulative across calls, so only the difference belongs to this post.
        int before = torch.ons();
        // Only the package varies; uid 10001, id 1 and the empty Notification stay fixed.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 10001, 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis()));
        Torch.settle(1500);
        assertFalse(torch.isOn());
        return torch.ons() - before;
    }

    @Test
    public void onlyChosenAppsBlinkTheFlashSpeedCount() throws Exception {
        // Mail has no stored switch and gets no blinks; Chat's switch is on and gets the three set
        // in setUp.
        assertEquals(0, blinksFor("com.example.mail"));
        assertEquals(3, blinksFor("com.example.chat"));
    }

    @Test
    public void aCameraErrorDoesNotStopLaterBlinks() throws Exception {
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Without camera "0" the torch cannot be switched, so the post yields nothing; once the
        // camera is back, the same listener must blink again.
        shadowOf(cameraManager).removeCamera("0");
        assertEquals(0, blinksFor("com.example.chat"));
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        assertEquals(3, blinksFor("com.example.chat"));
    }

    @Test
    public void connectingLeavesTheListenerComponentAsItIs() {
        PackageManager packageManager = listener.getPackageManager();
        ComponentName component = new ComponentName(listener, NotificationListenerUni.class);
        // As on a new install, the component has its manifest state.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        listener.onListenerConnected();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, packageManager.getComponentEnabledSetting(component));
    }

    @Test
    public void ringerModeAndBatteryRulesDecide() throws Exception {
        // In vibrate mode, VibrateMode false blocks the flash; once it is true, the battery rule
        // with threshold 20 blocks at exactly 20 and blinks at 21, so the limit itself counts as
        // low.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        preferenceUni.setBoolean("VibrateMode", false);
        assertEquals(0, blinksFor("com.example.chat"));
        preferenceUni.setBoolean("VibrateMode", true);
        preferenceUni.setBoolean("SwitchBattery", true);
        preferenceUni.setInteger("setBattery", 20);
        preferenceUni.setInteger("BatteryPerc", 20);
        assertEquals(0, blinksFor("com.example.chat"));
        preferenceUni.setInteger("BatteryPerc", 21);
        assertEquals(3, blinksFor("com.example.chat"));
    }

    @Test
    public void quietHoursBlockOnlyTheTimesInsideTheWindow() throws Exception {
        preferenceUni.setBoolean("DisableFlashFlag", true);
        preferenceUni.setString("FromTime", "09:00");
        preferenceUni.setString("ToTime", "17:00");
        // The clock reads about 18:30, outside 09:00 to 17:00, so it blinks; 12:30 falls inside
        // and blocks.
        Torch.setLocalHour(18);
        assertEquals(3, blinksFor("com.example.chat"));
        Torch.setLocalHour(12);
        assertEquals(0, blinksFor("com.example.chat"));

        // A window from 23:00 to 06:00 wraps past midnight: 02:30 is inside it and blocked, and
        // 12:30 is outside and blinks.
        preferenceUni.setString("FromTime", "23:00");
        preferenceUni.setString("ToTime", "06:00");
        Torch.setLocalHour(2);
        assertEquals(0, blinksFor("com.example.chat"));
        Torch.setLocalHour(12);
        assertEquals(3, blinksFor("com.example.chat"));
    }
}

/*
 * Robolectric tests for the incoming-call flash path. setUp grants the phone-state permission and
 * installs the torch, switchOn sets the flags through the real start screen, and ring fakes a
 * ringing state with its broadcast and returns the service it starts. The tests check that
 * CallServiceUni blinks until the call goes idle and blinks again after its camera disappears and
 * returns. They also check that the receiver starts nothing when incoming-call flash is off, when
 * the ringer mode or battery rules forbid it, or when the time falls inside quiet hours. Within a
 * test, stored values carry over from one ring to the next.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixrovio.flash_app_new.serviceUni.CallServiceUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.TimeZone;

/** A ringing phone, as Android reports it to the manifest's CallReceiverUni, and CallServiceUni. */
@RunWith(RobolectricTestRunner.class)
public class CallFlashTest {
    /**
     * Captured before any test runs, so tearDown can restore the JVM default time zone whatever a
     * test changes.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private Application app;
    private TelephonyManager telephonyManager;
    private PreferenceUni preferenceUni;
    private Torch torch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so that the phone-state broadcast reaches the receiver; with it granted, the
        // start screen also makes no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephonyManager = app.getSystemService(TelephonyManager.class);
        preferenceUni = new PreferenceUni(app);
        torch = Torch.install();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Flash alerts on from the start screen, incoming-call flash as given. */
    private void switchOn(boolean incomingCall) {
        MainActivityUni main = Robolectric.buildActivity(MainActivityUni.class).setup().get();
        main.findViewById(R.id.switchFlashAlert).performClick();
        if (incomingCall) {
            main.findViewById(R.id.switchIncomingCall).performClick();
        }
    }

    /** The phone rings; returns the service that this starts, or null. */
    private Intent ring() {
        // Clearing first means getNextStartedService returns a service from this ring only, not
        // one left over from an earlier ring.
        shadowOf(app).clearStartedServices();
        // Sets the state that TelephonyManager reports and then broadcasts the same state, so a
        // receiver that reads either one sees ringing.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Idling delivers the queued broadcast to the receiver before the started services are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void ringingBlinksTheTorchUntilTheCallGoesIdle() throws Exception {
        switchOn(true);
        // 100 ms on and 100 ms off keeps each cycle short, so the three ons awaited below arrive
        // quickly.
        preferenceUni.setInteger("FlashOnProgressCalls", 100);
        preferenceUni.setInteger("FlashOffProgressCalls", 100);
        Intent service = ring();
        assertEquals(CallServiceUni.class.getName(), service.getComponent().getClassName());
        ServiceController<CallServiceUni> controller =
                Robolectric.buildService(CallServiceUni.class, service).create().startCommand(0, 1);
        torch.awaitOns(3);

        // Only the reported call state changes here, with no broadcast, and that is enough for the
        // service to be recorded as stopped.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(CallServiceUni.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // Two equal counts taken 500 ms apart, longer than one 200 ms cycle, show that blinking
        // has stopped rather than paused between cycles; the torch must also end off.
        Torch.settle(500);
        int ons = torch.ons();
        Torch.settle(500);
        assertEquals(ons, torch.ons());
        assertFalse(torch.isOn());
    }

    @Test
    public void aCameraErrorMidCallLetsTheNextStartBlinkAgain() throws Exception {
        switchOn(true);
        preferenceUni.setInteger("FlashOnProgressCalls", 100);
        preferenceUni.setInteger("FlashOffProgressCalls", 100);
        ServiceController<CallServiceUni> controller =
                Robolectric.buildService(CallServiceUni.class, ring()).create().startCommand(0, 1);
        torch.awaitOns(1);
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        // Removing camera 0 mid-blink makes the next torch call fail; after it is added back, a
        // second start command must produce at least two more ons.
        shadowOf(cameraManager).removeCamera("0");
        Torch.settle(400);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        int ons = torch.ons();
        controller.startCommand(0, 2);
        torch.awaitOns(ons + 2);
        // Clears Call_State so the stored flag does not carry past this test.
        preferenceUni.setBoolean("Call_State", false);
    }

    @Test
    public void eachBroadcastReplacesTheLastListener() {
        switchOn(true);
        int[] starts = new int[3];
        for (int i = 0; i < starts.length; i++) {
            // Drains the started-service queue to count every service that one ring starts.
            for (Intent started = ring(); started != null; started = shadowOf(app).getNextStartedService()) {
                starts[i]++;
            }
        }
        // The second and third rings must start the same number of services; the first ring is
        // left out of the comparison.
        assertEquals(starts[1], starts[2]);
    }

    @Test
    public void incomingCallSwitchOffStartsNothing() {
        switchOn(false);
        assertNull(ring());
    }

    @Test
    public void ringerModeAndBatteryRulesDecide() {
        switchOn(true);
        // With the ringer silent, MuteMode false blocks the flash and true allows it.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        preferenceUni.setBoolean("MuteMode", false);
        assertNull(ring());
        preferenceUni.setBoolean("MuteMode", true);
        assertNotNull(ring());

        preferenceUni.setBoolean("SwitchBattery", true);
        preferenceUni.setInteger("setBattery", 20);
        // With the saving threshold at 20, a battery level of exactly 20 blocks the flash and 21
        // allows it, so the block applies at or below the threshold.
        preferenceUni.setInteger("BatteryPerc", 20);
        assertNull(ring());
        preferenceUni.setInteger("BatteryPerc", 21);
        assertNotNull(ring());
    }

    @Test
    public void quietHoursBlockOnlyTheTimesInsideTheWindow() {
        switchOn(true);
        preferenceUni.setBoolean("DisableFlashFlag", true);
        // 09:00 to 17:00 is a same-day window: hour 18 falls outside and rings, while hour 12
        // falls inside and is blocked.
        preferenceUni.setString("FromTime", "09:00");
        preferenceUni.setString("ToTime", "17:00");
        Torch.setLocalHour(18);
        assertNotNull(ring());
        Torch.setLocalHour(12);
        assertNull(ring());

        // 23:00 to 06:00 wraps past midnight: hours 2 and 23 fall inside and are blocked, while
        // hour 12 falls outside; the start hour counts as inside.
        preferenceUni.setString("FromTime", "23:00");
        preferenceUni.setString("ToTime", "06:00");
        Torch.setLocalHour(2);
        assertNull(ring());
        Torch.setLocalHour(23);
        assertNull(ring());
        Torch.setLocalHour(12);
        assertNotNull(ring());
    }
}

/*
 * Robolectric test for the incoming-call timing screen. It sets both bars, applies them and checks
 * the rounded values under the Calls keys. It then reopens the screen to check that a bar is
 * restored and runs Play twice: once paused while the screen stays open, and once paused just
 * before the screen is left. Each time it checks that the torch count stops growing.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallsActivityUniTest {

    @Test
    public void applyStoresSnappedCallTimingsAndPlayPreviewsThem() throws Exception {
        IncomingCallsActivityUni activity = Robolectric.buildActivity(IncomingCallsActivityUni.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekFlashOnCalls)).setProgress(149);
        ((SeekBar) activity.findViewById(R.id.seekFlashOffCalls)).setProgress(150);
        // 149 stores as 100 and 150 shows as 200, so a half rounds up here just as on the flash
        // speed screen.
        assertEquals("200", ((TextView) activity.findViewById(R.id.txtFlash_off_time_calls)).getText().toString());
        activity.findViewById(R.id.txtApplyCalls).performClick();
        assertTrue(activity.isFinishing());
        PreferenceUni preferenceUni = new PreferenceUni(activity);
        assertEquals(100, preferenceUni.getInteger("FlashOnProgressCalls"));
        assertEquals(200, preferenceUni.getInteger("FlashOffProgressCalls"));

        // The next visit restores them, and Play blinks with them until paused.
        Torch torch = Torch.install();
        ActivityController<IncomingCallsActivityUni> controller = Robolectric.buildActivity(IncomingCallsActivityUni.class).setup();
        activity = controller.get();
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.seekFlashOnCalls)).getProgress());
        activity.findViewById(R.id.btnPlayCalls).performClick();
        // Two ons show that the preview is running before the second click pauses it.
        torch.awaitOns(2);
        activity.findViewById(R.id.btnPlayCalls).performClick();
        Torch.settle(600);
        int ons = torch.ons();
        Torch.settle(600);
        // Equal counts 600 ms apart, longer than one 300 ms cycle of 100 on and 200 off, show that
        // the torch is no longer blinking.
        assertEquals(ons, torch.ons());
        assertTrue(activity.findViewById(R.id.seekFlashOnCalls).isEnabled());

        // Paused, then the screen is left before the last cycle ends.
        activity.findViewById(R.id.btnPlayCalls).performClick();
        torch.awaitOns(ons + 1);
        activity.findViewById(R.id.btnPlayCalls).performClick();
        // Only pause and stop run here, so the preview must end when the screen is left, not only
        // when it is destroyed.
        controller.pause().stop();
        Torch.settle(600);
        ons = torch.ons();
        Torch.settle(600);
        assertEquals(ons, torch.ons());
    }
}

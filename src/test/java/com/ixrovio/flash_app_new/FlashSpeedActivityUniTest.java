/*
 * Robolectric tests for the flash speed screen. apply opens a fresh screen, sets the on, off and
 * blink-count bars, taps apply and checks that the screen finishes, so each call leaves stored
 * values for the next screen to load. The tests check that bar values snap to hundreds and are
 * stored under their keys. They also check that Play previews the applied timing, swaps its icon
 * between play and pause and locks the bars while it runs, and that the torch stops when the
 * preview is paused or the screen is left.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashSpeedActivityUniTest {

    private static FlashSpeedActivityUni open() {
        return Robolectric.buildActivity(FlashSpeedActivityUni.class).setup().get();
    }

    private static void apply(int on, int off, int blinks) {
        FlashSpeedActivityUni activity = open();
        ((SeekBar) activity.findViewById(R.id.seekFlashOn)).setProgress(on);
        ((SeekBar) activity.findViewById(R.id.seekFlashOff)).setProgress(off);
        ((SeekBar) activity.findViewById(R.id.seekBlinkTime)).setProgress(blinks);
        activity.findViewById(R.id.txtApply).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void barsSnapToHundredsAndApplyStoresThem() {
        FlashSpeedActivityUni activity = open();
        // 500 is what a first visit shows before anything has been applied.
        assertEquals("500", ((TextView) activity.findViewById(R.id.txtFlash_on_time)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekFlashOn)).setProgress(349);
        assertEquals("300", ((TextView) activity.findViewById(R.id.txtFlash_on_time)).getText().toString());

        // 349 shows as 300 above, while 350 stores as 400 and 149 as 100, so values round to the
        // nearest hundred and a half rounds up.
        apply(350, 149, 6);
        PreferenceUni preferenceUni = new PreferenceUni(activity);
        assertEquals(400, preferenceUni.getInteger("FlashOnProgress"));
        assertEquals(100, preferenceUni.getInteger("FlashOffProgress"));
        assertEquals(6, preferenceUni.getInteger("FlashBlinkTime"));
        // The next visit shows the applied values instead of the defaults.
        assertEquals(6, ((SeekBar) open().findViewById(R.id.seekBlinkTime)).getProgress());
    }

    @Test
    public void playBlinksTheAppliedCountAndPlaysAgainAfterItEnds() throws Exception {
        Torch torch = Torch.install();
        // 100 ms on and off with 2 blinks ends well inside the 1.5 s settle, so exactly two ons
        // are expected.
        apply(100, 100, 2);
        FlashSpeedActivityUni activity = open();
        ImageView play = activity.findViewById(R.id.btnPlay);
        play.performClick();
        // getCreatedFromResId tells which drawable the icon was last set from: pause while the
        // preview runs.
        assertEquals(R.drawable.pause_flash_uni, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.seekFlashOn).isEnabled());

        Torch.settle(1500);
        assertEquals(2, torch.ons());
        assertFalse(torch.isOn());
        assertEquals(R.drawable.play_flash_uni, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.seekFlashOn).isEnabled());

        // The preview ended by itself: one tap on Play plays it again.
        play.performClick();
        Torch.settle(1500);
        assertEquals(4, torch.ons());
    }

    @Test
    public void pauseStopsARunningPreviewAlsoWhenTheScreenIsLeft() throws Exception {
        Torch torch = Torch.install();
        // 20 blinks of 100 ms on and 100 ms off run for about 4 s, long enough for the pause to
        // land mid-preview.
        apply(100, 100, 20);
        ActivityController<FlashSpeedActivityUni> controller = Robolectric.buildActivity(FlashSpeedActivityUni.class).setup();
        ImageView play = controller.get().findViewById(R.id.btnPlay);
        play.performClick();
        torch.awaitOns(1);
        play.performClick();
        Torch.settle(500);
        int ons = torch.ons();
        // Fewer than 20 ons proves the pause cut the run short; the equal counts 500 ms apart then
        // prove it stopped.
        assertTrue(ons < 20);
        Torch.settle(500);
        assertEquals(ons, torch.ons());
        assertEquals(R.drawable.play_flash_uni, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Paused, then the screen is left before the last cycle ends.
        play.performClick();
        torch.awaitOns(ons + 1);
        play.performClick();
        // The controller pauses and stops the screen without destroying it, so leaving the screen
        // by itself must halt the torch.
        controller.pause().stop();
        Torch.settle(500);
        ons = torch.ons();
        Torch.settle(500);
        assertEquals(ons, torch.ons());
    }
}

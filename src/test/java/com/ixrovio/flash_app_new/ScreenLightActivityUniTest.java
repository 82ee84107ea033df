/*
 * Robolectric tests of ScreenLightActivityUni: the brightness slider is clamped, stored and
 * applied to the window, the colour slider tints the light, taps toggle the controls, and settings
 * survive a new activity. The second test checks that the round button and the back button drive
 * the torch.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightActivityUniTest {

    @Test
    public void brightnessIsClampedAndColourAndBrightnessAreKept() {
        Torch.install();
        ScreenLightActivityUni activity = Robolectric.buildActivity(ScreenLightActivityUni.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekBrightness)).setProgress(10);
        // Progress 10 is raised to the floor of 15 before it is stored, and the window gets 15 /
        // 255, about 0.059.
        assertEquals(15, new PreferenceUni(activity).getInteger("Brightness"));
        assertEquals(15 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        ((SeekBar) activity.findViewById(R.id.seekBrightness)).setProgress(200);
        ((SeekBar) activity.findViewById(R.id.seekColor)).setProgress(120);
        // Colour position 120 must paint the background exactly Color.GREEN.
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.containerColor).getBackground()).getColor());

        // Tapping the light hides the controls, tapping again shows them.
        activity.findViewById(R.id.containerColor).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.containerSeek).getVisibility());
        activity.findViewById(R.id.containerColor).performClick();
        // The second tap is checked on the round button rather than on the slider container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabFlashOnOff).getVisibility());

        // A fresh activity has only the stored preferences to go on: brightness 200 gives 200 /
        // 255, and colour position 120 and its green come back.
        activity = Robolectric.buildActivity(ScreenLightActivityUni.class).setup().get();
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(120, ((SeekBar) activity.findViewById(R.id.seekColor)).getProgress());
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.containerColor).getBackground()).getColor());
    }

    @Test
    public void fabTogglesTheTorchAndBackTurnsItOff() {
        Torch torch = Torch.install();
        ScreenLightActivityUni activity = Robolectric.buildActivity(ScreenLightActivityUni.class).setup().get();
        ImageView fab = activity.findViewById(R.id.fabFlashOnOff);
        fab.performClick();
        assertTrue(torch.isOn());
        // The icon tracks the torch: outline_highlight_color_uni while it is on, flash_light_uni
        // while it is off.
        assertEquals(R.drawable.outline_highlight_color_uni, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        assertFalse(torch.isOn());
        assertEquals(R.drawable.flash_light_uni, shadowOf(fab.getDrawable()).getCreatedFromResId());

        fab.performClick();
        // With the torch switched on again, back must turn it off as well as finish the screen.
        activity.findViewById(R.id.btnBackScreenLight).performClick();
        assertFalse(torch.isOn());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric test that drives AdvancedActivityUni through its controls and checks that each
 * change is stored in PreferenceUni under the key the other components read. It then rebuilds the
 * screen to check that the stored values come back. It also sends a battery broadcast to check the
 * stored percentage, and uses the time picker to check the stored start time of the quiet hours.
 * Everything runs in one test method, so later assertions depend on the earlier clicks.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityUniTest {

    @Test
    public void settingsAreStoredAndRestoredAfterExit() {
        ActivityController<AdvancedActivityUni> controller = Robolectric.buildActivity(AdvancedActivityUni.class).setup();
        AdvancedActivityUni activity = controller.get();
        // A second PreferenceUni on the same file sees the activity's writes at once, because
        // apply updates memory before disk.
        PreferenceUni preferenceUni = new PreferenceUni(activity);
        // First run: the shown quiet hours are stored, battery saving is off and its bar locked.
        assertEquals("23:00", preferenceUni.getString("FromTime"));
        assertEquals("06:00", preferenceUni.getString("ToTime"));
        assertFalse(activity.findViewById(R.id.seekBattery).isEnabled());

        activity.findViewById(R.id.switchSaveBattery).performClick();
        assertTrue(preferenceUni.getBoolean("SwitchBattery", false));
        ((SeekBar) activity.findViewById(R.id.seekBattery)).setProgress(30);
        assertEquals(30, preferenceUni.getInteger("setBattery"));
        activity.findViewById(R.id.muteOnOff).performClick();
        // The default of true makes this assertion prove that false was stored, not merely that
        // the key is unset.
        assertFalse(preferenceUni.getBoolean("MuteMode", true));

        // The time picker opens only while disabling flash is on.
        activity.findViewById(R.id.txtFromTime).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.switchDisableFlash).performClick();
        assertTrue(preferenceUni.getBoolean("DisableFlashFlag", false));
        activity.findViewById(R.id.txtFromTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime picks 21:05; the stored string, checked below, pads both hour and minute to
        // two digits.
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog callback that stores the picked time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:05", preferenceUni.getString("FromTime"));

        // Level 2 of scale 3 is 66.7 percent; the expected 66 shows the percentage is truncated,
        // not rounded up to 67.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(66, preferenceUni.getInteger("BatteryPerc"));

        // Destroying the screen and building a new one proves that the values come from storage,
        // not from the old views.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(AdvancedActivityUni.class).setup().get();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchSaveBattery)).isChecked());
        assertTrue(activity.findViewById(R.id.seekBattery).isEnabled());
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekBattery)).getProgress());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkMute)).isChecked());
        // Vibrate was never clicked in this test, yet it shows checked after the rebuild.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkVibrate)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchDisableFlash)).isChecked());
        assertEquals("21:05", ((TextView) activity.findViewById(R.id.txtFromTime)).getText().toString());
        // The end time, which was not edited here, is drawn in teal_200 now that disabling flash
        // is on.
        assertEquals(activity.getColor(R.color.teal_200),
                ((TextView) activity.findViewById(R.id.txtToTime)).getCurrentTextColor());
    }
}

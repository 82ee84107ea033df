/*
 * Settings screen that reads and writes flash-alert options through a PreferenceUni instance. The
 * options are a battery threshold chosen on a seek bar, a battery-save switch that enables that
 * bar, ringtone/vibrate/mute check boxes, and a switch that allows picking a from and a to time.
 * onCreate binds the views, restores stored values in savedData, and only then attaches listeners
 * in allClickListeners, so restoring the widgets does not fire those listeners' writes. A battery
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps the current
 * charge percentage under BatteryPerc. The exitFlag preference, set in onDestroy, decides whether
 * later launches restore stored values or start from defaults.
 */
package com.ixrovio.flash_app_new;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.myads.googlead.GoogleNativeAdManager;
import com.myads.googlead.GoogleNativeAdView;
import com.ixrovio.flash_app_new.constantUni.ConstantUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AdvancedActivityUni extends AppCompatActivity {
    private SwitchCompat switchSaveBattery, switchDisableFlash;
    private ImageView btnBackAdvanced;
    private TextView txtPerc, txtFromTime, txtToTime;
    /**
     * Threshold shown on the seek bar and mirrored to the setBattery preference; it starts at 10
     * until exitFlag has been set.
     */
    private int currentBatterySet;
    private SeekBar seekBattery;
    Animation myAnim;
    private FrameLayout ad_view_container_advanced;
    private PreferenceUni preferenceUni;
    /**
     * Shared by both time pickers: each pick overwrites its hour and minute, so the next picker
     * opened, from or to, starts at the last time chosen in either field.
     */
    private Calendar calendar;
    private CheckBox checkRingTone, checkVibrate, checkMute;
    private RelativeLayout ringtoneOnOff, vibrateOnOff, muteOnOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_uni);

        getWindow().setNavigationBarColor(getResources()
                .getColor(R.color.primary_color));
        findId();
        // This runs before savedData restores the switch, so it reads the layout's initial switch
        // state; savedData sets the bar's enabled state again when exitFlag is set.
        if (!switchSaveBattery.isChecked()) {
            seekBattery.setEnabled(false);
        }
        // Must exist before savedData, setBatterySave and the receiver, which all read or write
        // through it.
        preferenceUni = new PreferenceUni(this);
        GoogleNativeAdView googleNativeAdView = findViewById(R.id.adView);
        googleNativeAdView.setHeight(ConstantUni.dpToPx(120));
        googleNativeAdView
                .setNativeAdLoader(this, GoogleNativeAdManager.getInstacenative().getNativeAd(), true);
        googleNativeAdView.show();
        myAnim = AnimationUtils.loadAnimation(this, R.anim.button_click_effect);
        calendar = Calendar.getInstance();
        savedData();
        // Because ACTION_BATTERY_CHANGED is a sticky broadcast, the receiver also gets the last
        // battery state right after registering, so BatteryPerc is refreshed as soon as the screen
        // opens.
        registerReceiver(receiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        allClickListeners();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Multiplying before dividing keeps the integer result in 0-100 without losing
            // precision: level 45 with scale 50 gives 4500 / 50 = 90, whereas 45 / 50 would
            // already be 0 in int math.
            int percentage = (level * 100) / scale;
            preferenceUni.setInteger("BatteryPerc", percentage);
        }
    };

    /**
     * Binds every widget field; any method that touches these fields must run after it, which is
     * why onCreate calls it first.
     */
    private void findId() {
        switchSaveBattery = findViewById(R.id.switchSaveBattery);
        txtPerc = findViewById(R.id.txtPerc);
        seekBattery = findViewById(R.id.seekBattery);
        btnBackAdvanced = findViewById(R.id.btnBackAdvanced);
        switchDisableFlash = findViewById(R.id.switchDisableFlash);
        txtFromTime = findViewById(R.id.txtFromTime);
        txtToTime = findViewById(R.id.txtToTime);
        ad_view_container_advanced = findViewById(R.id.ad_view_container_advanced);
        ringtoneOnOff = findViewById(R.id.ringtoneOnOff);
        vibrateOnOff = findViewById(R.id.vibrateOnOff);
        muteOnOff = findViewById(R.id.muteOnOff);
        checkRingTone = findViewById(R.id.checkRingTone);
        checkVibrate = findViewById(R.id.checkVibrate);
        checkMute = findViewById(R.id.checkMute);
    }

    /**
     * Each listener writes its change straight to a preference key, so there is no separate save
     * step; setBatterySave runs first to seed the seek bar and attach its listener.
     */
    private void allClickListeners() {
        setBatterySave();
        // Both branches store the box's current state, so RingToneMode matches the check box after
        // every change, whether it comes from tapping the box or from the row handler below.
        checkRingTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferenceUni.setBoolean("RingToneMode", checkRingTone.isChecked());
                } else {
                    preferenceUni.setBoolean("RingToneMode", checkRingTone.isChecked());
                }
            }
        });
        checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferenceUni.setBoolean("VibrateMode", checkVibrate.isChecked());
                } else {
                    preferenceUni.setBoolean("VibrateMode", checkVibrate.isChecked());
                }
            }
        });
        checkMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferenceUni.setBoolean("MuteMode", checkMute.isChecked());
                } else {
                    preferenceUni.setBoolean("MuteMode", checkMute.isChecked());
                }
            }
        });
        // Tapping the whole row flips its check box; setChecked fires the box's listener above,
        // which writes the same key, and the explicit write here stores the same value again.
        ringtoneOnOff.setOnClickListener(view -> {
            if (!checkRingTone.isChecked()) {
                checkRingTone.setChecked(true);
                preferenceUni.setBoolean("RingToneMode", checkRingTone.isChecked());
            } else {
                checkRingTone.setChecked(false);
                preferenceUni.setBoolean("RingToneMode", checkRingTone.isChecked());
            }
        });
        vibrateOnOff.setOnClickListener(view -> {
            if (!checkVibrate.isChecked()) {
                checkVibrate.setChecked(true);
                preferenceUni.setBoolean("VibrateMode", checkVibrate.isChecked());
            } else {
                checkVibrate.setChecked(false);
                preferenceUni.setBoolean("VibrateMode", checkVibrate.isChecked());
            }
        });
        muteOnOff.setOnClickListener(view -> {
            if (!checkMute.isChecked()) {
                checkMute.setChecked(true);
                preferenceUni.setBoolean("MuteMode", checkMute.isChecked());
            } else {
                checkMute.setChecked(false);
                preferenceUni.setBoolean("MuteMode", checkMute.isChecked());
            }
        });
        btnBackAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackAdvanced.startAnimation(myAnim);
                finish();
            }
        });
        // Keeps the seek bar usable only while the switch is on, and stores the switch under
        // SwitchBattery for the next restore.
        switchSaveBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferenceUni.setBoolean("SwitchBattery", isChecked);
                    seekBattery.setEnabled(true);
                } else {
                    preferenceUni.setBoolean("SwitchBattery", isChecked);
                    seekBattery.setEnabled(false);
                }
            }
        });
        // Colors the time labels teal_200 when on and edittext_back when off, the same pair
        // savedData uses, and stores the switch under DisableFlashFlag.
        switchDisableFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferenceUni.setBoolean("DisableFlashFlag", isChecked);
                    txtFromTime.setTextColor(getResources().getColor(R.color.teal_200));
                    txtToTime.setTextColor(getResources().getColor(R.color.teal_200));
                } else {
                    preferenceUni.setBoolean("DisableFlashFlag", isChecked);
                    txtFromTime.setTextColor(getResources().getColor(R.color.edittext_back));
                    txtToTime.setTextColor(getResources().getColor(R.color.edittext_back));
                }
            }
        });
        txtFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the hour and minute held in the shared calendar, which is
                // the time of onCreate until a time has been picked.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // HH:mm gives 24-hour text such as 07:05 or 19:30, while the dialog itself is
                // built with is24HourView false and shows AM/PM.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                TimePickerDialog timePickerDialog = new TimePickerDialog(AdvancedActivityUni.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Only hour and minute change; the date and seconds stay as captured, and
                        // HH:mm ignores them. The stored FromTime is the formatted label text, so
                        // picking 7:05 PM stores 19:05.
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, selectedMinute);
                        txtFromTime.setText(simpleDateFormat.format(calendar.getTime()));
                        preferenceUni.setString("FromTime", txtFromTime.getText().toString());
                    }
                }, hour, minute, false);
                // The dialog is built on every tap but shown only while the disable-flash switch
                // is on, so taps do nothing when it is off.
                if (switchDisableFlash.isChecked()) {
                    timePickerDialog.show();
                }
            }
        });
        // Same flow as the from-time label but writes ToTime; since both share calendar, opening
        // this after picking a from-time starts the picker at that time.
        txtToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                TimePickerDialog timePickerDialog = new TimePickerDialog(AdvancedActivityUni.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, selectedMinute);
                        txtToTime.setText(simpleDateFormat.format(calendar.getTime()));
                        preferenceUni.setString("ToTime", txtToTime.getText().toString());
                    }
                }, hour, minute, false);
                if (switchDisableFlash.isChecked()) {
                    timePickerDialog.show();
                }
            }
        });
    }

    private void setBatterySave() {
        // On first run, with exitFlag unset, the threshold starts at 10; later runs reload
        // setBattery. Either way the value is written back at once, so setBattery matches what the
        // bar starts with.
        if (preferenceUni.getBoolean("exitFlag", false)) {
            currentBatterySet = preferenceUni.getInteger("setBattery");
        } else {
            currentBatterySet = 10;
        }
        preferenceUni.setInteger("setBattery", currentBatterySet);
        // setProgress runs before the change listener is attached, so the label is filled by hand
        // two lines below from the bar's own progress.
        seekBattery.setProgress(currentBatterySet);
        // Arrow keys move the threshold one step at a time.
        seekBattery.setKeyProgressIncrement(1);
        txtPerc.setText(String.valueOf(seekBattery.getProgress()));
        seekBattery.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic changes alike, since fromUser is not
                // checked; each step is stored immediately.
                currentBatterySet = progress;
                preferenceUni.setInteger("setBattery", currentBatterySet);
                txtPerc.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Restores widgets only after a previous onDestroy has set exitFlag. Missing check-box keys
     * default to checked, while both switches default to off.
     */
    private void savedData() {
        if (preferenceUni.getBoolean("exitFlag", false)) {
            if (preferenceUni.getBoolean("SwitchBattery", false)) {
                switchSaveBattery.setChecked(true);
                switchSaveBattery.setClickable(true);
                seekBattery.setEnabled(true);
            } else {
                switchSaveBattery.setChecked(false);
                switchSaveBattery.setClickable(true);
                seekBattery.setEnabled(false);
            }
            checkRingTone.setChecked(preferenceUni.getBoolean("RingToneMode", true));
            checkVibrate.setChecked(preferenceUni.getBoolean("VibrateMode", true));
            checkMute.setChecked(preferenceUni.getBoolean("MuteMode", true));
            // Both branches load the stored times into the labels; only the text color differs,
            // matching the switch listener's on and off colors.
            if (preferenceUni.getBoolean("DisableFlashFlag", false)) {
                switchDisableFlash.setChecked(true);
                switchDisableFlash.setClickable(true);
                txtFromTime.setTextColor(getResources().getColor(R.color.teal_200));
                txtFromTime.setText(preferenceUni.getString("FromTime"));
                txtToTime.setTextColor(getResources().getColor(R.color.teal_200));
                txtToTime.setText(preferenceUni.getString("ToTime"));
            } else {
                switchDisableFlash.setChecked(false);
                switchDisableFlash.setClickable(true);
                txtFromTime.setTextColor(getResources().getColor(R.color.edittext_back));
                txtFromTime.setText(preferenceUni.getString("FromTime"));
                txtToTime.setTextColor(getResources().getColor(R.color.edittext_back));
                txtToTime.setText(preferenceUni.getString("ToTime"));
            }

        } else {
            // On first run the layout's initial label texts are stored as FromTime and ToTime, so
            // later restores have values to read.
            preferenceUni.setString("FromTime", txtFromTime.getText().toString());
            preferenceUni.setString("ToTime", txtToTime.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting exitFlag here is what makes the next onCreate restore stored values instead of
        // defaults.
        preferenceUni.setBoolean("exitFlag", true);
        // Paired with the registerReceiver call in onCreate; the receiver is registered once per
        // activity instance.
        unregisterReceiver(receiver);
    }
}

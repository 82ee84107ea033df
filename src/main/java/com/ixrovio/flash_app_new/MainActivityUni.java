/*
 * Start screen that shows three stored flags (CheckedOnOff, IncomingCall, Notification) on
 * switches and writes each switch change back through PreferenceUni, so any component reading the
 * same keys sees the user's choice. onCreate must run findId before anything touches the views,
 * then load the stored values, and only then attach the listeners in allClickListeners. Turning on
 * the call or notification switch also asks for what that alert needs: the phone-state permission,
 * or notification listener access. Six tabs each open one settings screen by explicit intent.
 */
package com.ixrovio.flash_app_new;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

/**
 * Start screen: switches for all flash alerts, call flash and notification flash, and an entry to
 * each settings screen.
 */
public class MainActivityUni extends AppCompatActivity {
    /**
     * Assigned in findId and null until then, which is why onCreate calls findId before it reads
     * or sets any switch.
     */
    private SwitchCompat switchFlashAlert, switchIncomingCall, switchNotification;
    private TextView tabIncomingCalls, tabFlashSpeed, tabSelectApps, tabScreenLight, tabAdvanced, tabGuide;
    /**
     * Created in onCreate before the switches are set; the listeners read this field when they
     * fire, so it must exist before allClickListeners runs.
     */
    private PreferenceUni preferenceUni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        findId();
        preferenceUni = new PreferenceUni(this);
        // Set before the listeners are attached, so showing the stored values stores nothing.
        switchFlashAlert.setChecked(preferenceUni.getBoolean("CheckedOnOff", false));
        switchIncomingCall.setChecked(preferenceUni.getBoolean("IncomingCall", false));
        switchNotification.setChecked(preferenceUni.getBoolean("Notification", false));
        allClickListeners();
    }

    private void findId() {
        switchFlashAlert = findViewById(R.id.switchFlashAlert);
        switchIncomingCall = findViewById(R.id.switchIncomingCall);
        switchNotification = findViewById(R.id.switchNotification);
        tabIncomingCalls = findViewById(R.id.tabIncomingCalls);
        tabFlashSpeed = findViewById(R.id.tabFlashSpeed);
        tabSelectApps = findViewById(R.id.tabSelectApps);
        tabScreenLight = findViewById(R.id.tabScreenLight);
        tabAdvanced = findViewById(R.id.tabAdvanced);
        tabGuide = findViewById(R.id.tabGuide);
    }

    private void allClickListeners() {
        // Turning the master switch off only stores false; the call and notification flags keep
        // their own stored values.
        switchFlashAlert.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferenceUni.setBoolean("CheckedOnOff", isChecked));
        switchIncomingCall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceUni.setBoolean("IncomingCall", isChecked);
            // Phone-state broadcasts reach the app only with this permission.
            if (isChecked && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The flag is already stored before this request, whatever the user answers;
                // request code 1 only tags the request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        });
        switchNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceUni.setBoolean("Notification", isChecked);
            // Notifications reach the listener only once the user grants it access.
            if (isChecked && !NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        // Each tab starts its screen on top of this one, and nothing here finishes the start
        // screen, so back returns to it.
        tabIncomingCalls.setOnClickListener(v -> startActivity(new Intent(this, IncomingCallsActivityUni.class)));
        tabFlashSpeed.setOnClickListener(v -> startActivity(new Intent(this, FlashSpeedActivityUni.class)));
        tabSelectApps.setOnClickListener(v -> startActivity(new Intent(this, SelectAppsActivityUni.class)));
        tabScreenLight.setOnClickListener(v -> startActivity(new Intent(this, ScreenLightActivityUni.class)));
        tabAdvanced.setOnClickListener(v -> startActivity(new Intent(this, AdvancedActivityUni.class)));
        tabGuide.setOnClickListener(v -> startActivity(new Intent(this, GuideActivityUni.class)));
    }
}

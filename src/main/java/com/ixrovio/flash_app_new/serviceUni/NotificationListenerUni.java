/*
 * Listens for posted notifications, rebroadcasts each one's package name locally, and blinks the
 * first camera's torch when that package belongs to an app the user switched on. For every
 * notification, onNotificationPosted reloads the app list and walks it. Each pass reads the flash
 * switches from preferences and recomputes insideQuietHours from the FromTime to ToTime window.
 * When the package matches an entry whose name preference is true and the Notification and
 * CheckedOnOff switches are on, it schedules one blink run on a new Timer. The run picks a branch
 * from the battery setting and the current ringer mode, then blinks flashTime times, while
 * readyToBlink, shared between the callback thread and the Timer thread, keeps runs from
 * overlapping. When the listener disconnects, tryReconnectService toggles the component's enabled
 * state and, on API 24 and above, asks for a rebind.
 */
package com.ixrovio.flash_app_new.serviceUni;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrovio.flash_app_new.ModelUni.AppsInfoUni;
import com.ixrovio.flash_app_new.constantUni.ConstantUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationListenerUni extends NotificationListenerService{
    /**
     * Replaced by ConstantUni.loadApps on every posted notification; the empty list set here is
     * never walked.
     */
    ArrayList<AppsInfoUni> appList=new ArrayList<>();
    Context context;
    PreferenceUni preferenceUni;
    /**
     * Result of the latest quiet-window test. Every pass of the app loop rewrites it, including
     * passes for entries whose package does not match, so a later notification can change what a
     * running blink task sees.
     */
    boolean insideQuietHours=false;
    /**
     * Gate against overlapping blink runs. It is cleared before a run is scheduled and set back
     * only at the end of that run, however it ends.
     */
    volatile boolean readyToBlink=true;
    @Override
    public void onCreate() {
        super.onCreate();
        // The application context serves the preferences, the local broadcast and the system
        // services used inside the blink task.
        context = getApplicationContext();
        preferenceUni = new PreferenceUni(context);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.i("NotificationListenerLog", "onListenerDisconnected");
        // Each disconnect disables and re-enables the component, then asks for a rebind.
        tryReconnectService();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Log.i("NotificationListenerLog", "onNotificationPosted");
        String packageName= sbn.getPackageName();
        // The broadcast is sent for every notification before any filtering, so receivers get the
        // package even when nothing blinks.
        Intent intent = new Intent("com.example.flashapp.service.NOTIFICATION_LISTENER");
        intent.putExtra("package", packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // An empty list ends the callback right after the broadcast, with no blink and no
        // quiet-hours update.
        appList= ConstantUni.loadApps(context);
        // If two entries match the package, the first one clears readyToBlink before scheduling
        // its run, so the second finds it false and schedules nothing.
        for (int i=0;i<appList.size();i++){
            AppsInfoUni app=appList.get(i);
            String appPackage=app.getAppPackage();
            // These locals are captured by the blink task, so it uses the values read when the
            // notification arrived. insideQuietHours is different: it is a field read at run
            // time.
            boolean notification = preferenceUni.getBoolean("Notification", false);
            boolean checkedOnOff = preferenceUni.getBoolean("CheckedOnOff", false);
            boolean ringToneMode = preferenceUni.getBoolean("RingToneMode", true);
            boolean vibrateMode = preferenceUni.getBoolean("VibrateMode", true);
            boolean muteMode = preferenceUni.getBoolean("MuteMode", true);
            boolean disableFlashFlag = preferenceUni.getBoolean("DisableFlashFlag", false);
            boolean switchBatteryFlag = preferenceUni.getBoolean("SwitchBattery", false);
            int setBattery = preferenceUni.getInteger("setBattery");
            int batteryPerc = preferenceUni.getInteger("BatteryPerc");

            Calendar now=Calendar.getInstance();
            // Formatting and then parsing with HH:mm drops seconds and the date, so all three Date
            // values land on the same base day and compare by hour and minute alone; 14:35:50
            // becomes 14:35.
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeNow=sdf.format(now.getTime());
            Date currentTime,startTime;
            try {
                currentTime=sdf.parse(timeNow);
                startTime=sdf.parse(preferenceUni.getString("FromTime","23:00"));
                Date endTime=sdf.parse(preferenceUni.getString("ToTime","06:00"));
                // after() and before() are strict, so a current time exactly equal to FromTime or
                // ToTime does not set insideQuietHours here. ToTime earlier than FromTime means the
                // quiet window crosses midnight, as with the defaults 23:00 to 06:00: then 23:30 and
                // 02:00 fail the first test and pass the second.
                if (currentTime.after(startTime) && currentTime.before(endTime)){
                    insideQuietHours=true;
                }else if (endTime.before(startTime) && (currentTime.after(startTime) || currentTime.before(endTime))){
                    insideQuietHours=true;
                }else{
                    insideQuietHours=false;
                }
            } catch (ParseException e) {
                // A stored FromTime or ToTime not in HH:mm form makes parse throw, and the
                // unchecked exception leaves onNotificationPosted before any blink is scheduled.
                throw new RuntimeException(e);
            }
            // The app's display name is the preference key for its per-app switch, which defaults
            // to off.
            if (packageName.equals(appPackage) && preferenceUni.getBoolean(app.getAppName(), false)) {
                if (notification) {
                    if (checkedOnOff) {
                        if (readyToBlink) {
                            readyToBlink = false;
                            // A new Timer for each run; the run cancels it at its end, so no Timer
                            // thread outlives its run.
                            final Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    int flashOn,flashOff,flashTime;
                                    // Unlike the switches captured from the callback, the
                                    // durations and blink count are read from preferences when the
                                    // run starts. With CustomFlag off, a run is 4 cycles of 500 ms
                                    // on and 100 ms off, about 2400 ms in all. A custom
                                    // FlashBlinkTime of 0 skips every blink loop.
                                    if (preferenceUni.getBoolean("CustomFlag",false)){
                                        flashOn=preferenceUni.getInteger("FlashOnProgress");
                                        flashOff=preferenceUni.getInteger("FlashOffProgress");
                                        flashTime=preferenceUni.getInteger("FlashBlinkTime");
                                    }else{
                                         flashOn = 500;
                                         flashOff = 100;
                                         flashTime=4;
                                    }
                                    // The ringer mode is queried here, so the branch follows the
                                    // mode at run time, not when the notification was posted.
                                    AudioManager audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                                    String cameraId;
                                    try {
                                        // Any exception in this block, such as an
                                        // ArrayIndexOutOfBoundsException from an empty ID list or
                                        // a camera access failure, goes to the catch below, and
                                        // the run still reaches the reset of readyToBlink.
                                        cameraId = cameraManager.getCameraIdList()[0];
                                        if (switchBatteryFlag) {
                                            // With SwitchBattery on, blinking needs BatteryPerc
                                            // strictly above setBattery: 20 against a limit of 20
                                            // skips every branch, and the run just ends and
                                            // re-opens the gate.
                                            if (batteryPerc>setBattery){
                                                // Each ringer mode blinks only if its own mode
                                                // preference is on.
                                                switch (audioManager.getRingerMode()){
                                                    case AudioManager.RINGER_MODE_NORMAL:
                                                        if (ringToneMode) {
                                                          // With DisableFlashFlag set, blinking is skipped
                                                          // while insideQuietHours is true.
                                                          if (disableFlashFlag){
                                                              if (!insideQuietHours) {
                                                                  // One cycle per iteration: the torch is on for
                                                                  // flashOn ms, then off for flashOff ms.
                                                                  for (int i = 0; i < flashTime; i++) {
                                                                      cameraManager.setTorchMode(cameraId, true);
                                                                      Thread.sleep(flashOn);
                                                                      cameraManager.setTorchMode(cameraId, false);
                                                                      Thread.sleep(flashOff);
                                                                  }
                                                              }
                                                          }else{
                                                              // Without DisableFlashFlag the quiet window is
                                                              // ignored and this mode always blinks.
                                                              for (int i = 0; i < flashTime; i++) {
                                                                  cameraManager.setTorchMode(cameraId, true);
                                                                  Thread.sleep(flashOn);
                                                                  cameraManager.setTorchMode(cameraId, false);
                                                                  Thread.sleep(flashOff);
                                                              }
                                                          }
                                                        }
                                                        break;

                                                    // The same nesting as the normal case, keyed on
                                                    // VibrateMode instead of RingToneMode.
                                                    case AudioManager.RINGER_MODE_VIBRATE:
                                                        if (vibrateMode) {
                                                           if (disableFlashFlag){
                                                               if (!insideQuietHours) {
                                                                   for (int i = 0; i <flashTime ; i++) {
                                                                       cameraManager.setTorchMode(cameraId, true);
                                                                       Thread.sleep(flashOn);
                                                                       cameraManager.setTorchMode(cameraId, false);
                                                                       Thread.sleep(flashOff);
                                                                   }
                                                               }
                                                           }else{
                                                               for (int i = 0; i <flashTime ; i++) {
                                                                   cameraManager.setTorchMode(cameraId, true);
                                                                   Thread.sleep(flashOn);
                                                                   cameraManager.setTorchMode(cameraId, false);
                                                                   Thread.sleep(flashOff);
                                                               }
                                                           }
                                                        }
                                                        break;


                                                    // The silent-mode case is keyed on MuteMode; a
                                                    // ringer mode outside these three cases matches
                                                    // nothing and the run ends without blinking.
                                                    case AudioManager.RINGER_MODE_SILENT:
                                                        if (muteMode) {
                                                            if (disableFlashFlag) {
                                                                if (!insideQuietHours) {
                                                                    for (int i = 0; i < flashTime; i++) {
                                                                        cameraManager.setTorchMode(cameraId, true);
                                                                        Thread.sleep(flashOn);
                                                                        cameraManager.setTorchMode(cameraId, false);
                                                                        Thread.sleep(flashOff);
                                                                    }
                                                                }
                                                            }else {
                                                                for (int i = 0; i < flashTime; i++) {
                                                                    cameraManager.setTorchMode(cameraId, true);
                                                                    Thread.sleep(flashOn);
                                                                    cameraManager.setTorchMode(cameraId, false);
                                                                    Thread.sleep(flashOff);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                }

                                            }
                                        }else{
                                            // With SwitchBattery off, the same ringer-mode logic
                                            // runs with no battery test, so BatteryPerc and
                                            // setBattery are not consulted.
                                            switch (audioManager.getRingerMode()){
                                                // The normal ringer mode blinks only when
                                                // RingToneMode is on, which defaults to true.
                                                case AudioManager.RINGER_MODE_NORMAL:
                                                    if (ringToneMode) {
                                                       if (disableFlashFlag){
                                                           if (!insideQuietHours) {
                                                               for (int i = 0; i < flashTime; i++) {
                                                                   cameraManager.setTorchMode(cameraId, true);
                                                                   Thread.sleep(flashOn);
                                                                   cameraManager.setTorchMode(cameraId, false);
                                                                   Thread.sleep(flashOff);
                                                               }
                                                           }
                                                       }else{
                                                           for (int i = 0; i < flashTime; i++) {
                                                               cameraManager.setTorchMode(cameraId, true);
                                                               Thread.sleep(flashOn);
                                                               cameraManager.setTorchMode(cameraId, false);
                                                               Thread.sleep(flashOff);
                                                           }
                                                       }
                                                    }
                                                    break;

                                                case AudioManager.RINGER_MODE_VIBRATE:
                                                    if (vibrateMode) {
                                                        if (disableFlashFlag){
                                                            // Quiet hours block the vibrate-mode blinks only
                                                            // when DisableFlashFlag is also set.
                                                            if (!insideQuietHours) {
                                                                for (int i = 0; i <flashTime ; i++) {
                                                                    cameraManager.setTorchMode(cameraId, true);
                                                                    Thread.sleep(flashOn);
                                                                    cameraManager.setTorchMode(cameraId, false);
                                                                    Thread.sleep(flashOff);
                                                                }
                                                            }
                                                        }else{
                                                            for (int i = 0; i <flashTime ; i++) {
                                                                cameraManager.setTorchMode(cameraId, true);
                                                                Thread.sleep(flashOn);
                                                                cameraManager.setTorchMode(cameraId, false);
                                                                Thread.sleep(flashOff);
                                                            }
                                                        }
                                                    }
                                                    break;


                                                case AudioManager.RINGER_MODE_SILENT:
                                                    // The silent-mode blinks follow the same rule, keyed
                                                    // on MuteMode.
                                                    if (muteMode) {
                                                        if (disableFlashFlag) {
                                                            if (!insideQuietHours) {
                                                                for (int i = 0; i < flashTime; i++) {
                                                                    cameraManager.setTorchMode(cameraId, true);
                                                                    Thread.sleep(flashOn);
                                                                    cameraManager.setTorchMode(cameraId, false);
                                                                    Thread.sleep(flashOff);
                                                                }
                                                            }
                                                        }else {
                                                            for (int i = 0; i < flashTime; i++) {
                                                                cameraManager.setTorchMode(cameraId, true);
                                                                Thread.sleep(flashOn);
                                                                cameraManager.setTorchMode(cameraId, false);
                                                                Thread.sleep(flashOff);
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // The exception is only printed, so a failed run ends
                                        // quietly and the next matching notification can start a
                                        // new one.
                                        e.printStackTrace();
                                    }
                                    // Reached only after the chosen blink loop ends, so
                                    // notifications arriving mid-run are ignored.
                                    readyToBlink=true;
                                    // Cancelling from inside its own task makes this the Timer's
                                    // last task, so its thread ends after this run.
                                    timer.cancel();
                                }
                            };
                            // Runs on its own Timer thread so the sleeps do not block the
                            // listener's callbacks; the run cancels the Timer when it ends.
                            timer.schedule(task, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onListenerDisconnected; below API 24 only the enable toggle runs, since
     * requestRebind needs API 24.
     */
    public void tryReconnectService() {
        toggleNotificationListenerService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(getApplicationContext(), NotificationListenerUni.class));
        }
    }
    /**
     * Disables and then re-enables the listener component, leaving it enabled; DONT_KILL_APP keeps
     * the app process alive across both state changes.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationListenerUni.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationListenerUni.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

}

/*
 * Starts CallServiceUni while a call rings and stops it on any other call state. Each broadcast
 * replaces the one listener registered with the telephony service, and that listener reads every
 * setting from PreferenceUni at each state change. On ringing, both master switches must be on;
 * then an optional battery threshold, a per-ringer-mode switch and, when DisableFlashFlag is set,
 * a quiet-hours window decide whether the service starts. The listener also writes Call_State to
 * the same preferences, and on non-ringing states it may switch the torch on before stopping the
 * service.
 */
package com.ixrovio.flash_app_new.receiverUni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixrovio.flash_app_new.serviceUni.CallServiceUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallReceiverUni extends BroadcastReceiver {
    /** The one listener registered; each broadcast replaces it, as a new receiver may get it. */
    private static MyPhoneStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Every broadcast registers a new MyPhoneStateListener in place of the last one. Any
            // exception, including one from the listener's constructor, is only logged, and no new
            // listener is registered.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (listener != null) {
                // Unregistering first keeps one listener active; without it each broadcast would
                // leave another listener registered, and every call-state change would be handled
                // once per listener.
                telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
            }
            listener = new MyPhoneStateListener(context);
            // At registration the telephony service also reports the current state, so an idle
            // phone at once clears Call_State and stops the service if both master switches are
            // on.
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }

    /**
     * This is an inner, non-static class, so each instance keeps a reference to the receiver that
     * created it and calls that receiver's start and stop methods.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
        PreferenceUni preferenceUni;
        Context context;
        CameraManager cameraManager;
        /**
         * Stays null when the camera list call throws; its only use is the setTorchMode call on
         * non-ringing states.
         */
        String cameraId;

        public MyPhoneStateListener(Context context) {
            this.context = context;
            preferenceUni = new PreferenceUni(context);

            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            try {
                // An empty id list throws ArrayIndexOutOfBoundsException here, which this catch
                // does not cover, so it reaches the catch in onReceive.
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            boolean switchBattery = preferenceUni.getBoolean("SwitchBattery", false);
            // The threshold and the level are both stored values, not read from the battery here,
            // so the comparison below is only as current as whatever last wrote BatteryPerc.
            int setBatteryValue = preferenceUni.getInteger("setBattery");
            int batteryPerc = preferenceUni.getInteger("BatteryPerc");

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            Calendar now = Calendar.getInstance();

            // Formatting now as HH:mm and parsing it back drops the date, so all three Dates fall
            // on the same day and compare by time of day alone.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeNow = format.format(now.getTime());

            // A stored time that this format cannot parse throws ParseException, rethrown below as
            // RuntimeException, which ends the callback before any preference is written.
            String fromTime = preferenceUni.getString("FromTime", "23:00");
            String toTime = preferenceUni.getString("ToTime", "06:00");
            Date Now, FromTime, ToTime;
            try {
                Now = format.parse(timeNow);
                FromTime = format.parse(fromTime);
                ToTime = format.parse(toTime);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

            // Each ringer mode has its own switch, and each defaults to true when its key is
            // absent.
            boolean RingToneMode = preferenceUni.getBoolean("RingToneMode", true);
            boolean VibrateMode = preferenceUni.getBoolean("VibrateMode", true);
            boolean MuteMode = preferenceUni.getBoolean("MuteMode", true);

            // When this is false, insideQuietHours is computed but never consulted.
            boolean disableFlashFlag = preferenceUni.getBoolean("DisableFlashFlag", false);

            // true when the current time falls inside the configured quiet period
            boolean insideQuietHours = false;
            // Both comparisons are strict, so a time exactly equal to FromTime or ToTime counts as
            // outside. ToTime before FromTime means the period crosses midnight, as the defaults
            // 23:00 and 06:00 do; then 23:30 and 02:00 pass through the second branch.
            if (Now.after(FromTime) && Now.before(ToTime)) {
                insideQuietHours = true;
            } else if (ToTime.before(FromTime)) {
                if (Now.after(FromTime) || Now.before(ToTime)) {
                    insideQuietHours = true;
                }
            }

            // Unless both IncomingCall and CheckedOnOff are true, every state is ignored, idle
            // included, so Call_State and the service stay as they were.
            boolean incomingCallValue = preferenceUni.getBoolean("IncomingCall", false);
            if (incomingCallValue) {
                boolean checkValue = preferenceUni.getBoolean("CheckedOnOff", false);
                if (checkValue) {

                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        // Call_State becomes true on every ringing state that passes both
                        // switches, even when the checks below start nothing.
                        preferenceUni.setBoolean("Call_State", true);
                        Log.i("RingState", "ringing");

                        // With SwitchBattery on, the level must be strictly above the threshold:
                        // with setBattery 20, a stored level of 21 goes on to the mode checks and
                        // 20 does nothing.
                        if (switchBattery) {
                            if (batteryPerc > setBatteryValue) {
                                // Each case applies one rule with its own switch: the mode switch
                                // must be on, and when DisableFlashFlag is set the time must fall
                                // outside quiet hours. A ringer mode outside these cases starts
                                // nothing.
                                switch (am.getRingerMode()) {
                                    case AudioManager.RINGER_MODE_SILENT:
                                        if (MuteMode) {
                                            if (disableFlashFlag) {
                                                if (!insideQuietHours) {
                                                    preferenceUni.setBoolean("Call_State", true);
                                                    startFlashBlinkService(context);
                                                }
                                            } else {
                                                preferenceUni.setBoolean("Call_State", true);
                                                startFlashBlinkService(context);
                                            }
                                        }
                                        break;

                                    case AudioManager.RINGER_MODE_VIBRATE:
                                        if (VibrateMode) {
                                            if (disableFlashFlag) {
                                                if (!insideQuietHours) {
                                                    preferenceUni.setBoolean("Call_State", true);
                                                    startFlashBlinkService(context);
                                                }
                                            } else {
                                                preferenceUni.setBoolean("Call_State", true);
                                                startFlashBlinkService(context);
                                            }
                                        }
                                        break;

                                    case AudioManager.RINGER_MODE_NORMAL:
                                        if (RingToneMode) {
                                            if (disableFlashFlag) {
                                                if (!insideQuietHours) {
                                                    preferenceUni.setBoolean("Call_State", true);
                                                    startFlashBlinkService(context);
                                                }
                                            } else {
                                                preferenceUni.setBoolean("Call_State", true);
                                                startFlashBlinkService(context);
                                            }
                                        }
                                        break;
                                }
                            }
                        } else {
                            // Applies the same per-mode rule as the battery branch, with no
                            // battery test; only the extra log lines differ.
                            switch (am.getRingerMode()) {
                                case AudioManager.RINGER_MODE_SILENT:
                                    if (MuteMode) {
                                        if (disableFlashFlag) {
                                            if (!insideQuietHours) {
                                                preferenceUni.setBoolean("Call_State", true);
                                                startFlashBlinkService(context);
                                            }
                                        } else {
                                            Log.i("RingState", "EnteringMuteMode");
                                            preferenceUni.setBoolean("Call_State", true);
                                            startFlashBlinkService(context);
                                        }
                                    }
                                    break;

                                case AudioManager.RINGER_MODE_VIBRATE:
                                    if (VibrateMode) {
                                        if (disableFlashFlag) {
                                            if (!insideQuietHours) {
                                                preferenceUni.setBoolean("Call_State", true);
                                                startFlashBlinkService(context);
                                            }
                                        } else {
                                            Log.i("RingState", "EnteringVibrateMode");
                                            preferenceUni.setBoolean("Call_State", true);
                                            startFlashBlinkService(context);
                                        }
                                    }
                                    break;

                                case AudioManager.RINGER_MODE_NORMAL:
                                    if (RingToneMode) {
                                        if (disableFlashFlag) {
                                            if (!insideQuietHours) {
                                                preferenceUni.setBoolean("Call_State", true);
                                                startFlashBlinkService(context);
                                            }
                                        } else {
                                            preferenceUni.setBoolean("Call_State", true);
                                            startFlashBlinkService(context);
                                        }
                                    }
                                    break;
                            }
                        }

                    } else {

                        // Idle and off-hook both land here, so answering a call stops the service
                        // just as hanging up does.
                        preferenceUni.setBoolean("Call_State", false);
                        boolean Flash_On_Off_flag = preferenceUni.getBoolean("Flash_On_Off_flag", true);

                        // The torch is switched on, not off, when Flash_On_Off_flag is stored as
                        // false; the key's default of true skips this.
                        if (!Flash_On_Off_flag) {
                            try {
                                cameraManager.setTorchMode(cameraId, true);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.i("RingState", "idle");
                        stopFlashBlinkService(context);
                    }
                }
            }
        }
    }

    /**
     * Starting a service that is already running creates no second instance; each ringing callback
     * that passes the checks sends another start request to the same service.
     */
    public void startFlashBlinkService(Context context) {
        Log.i("RingState", "startblinkservice");
        context.startService(new Intent(context, CallServiceUni.class));
    }

    /**
     * stopService on a service that is not running does nothing, so each idle or off-hook state
     * can call this without checking whether a ringing call started it.
     */
    public void stopFlashBlinkService(Context context) {
        context.stopService(new Intent(context, CallServiceUni.class));
    }
}

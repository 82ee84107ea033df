/*
 * Blinks the first camera's torch on a background Timer thread for as long as the Call_State
 * preference stays true. onStartCommand sets the on and off durations and, when isTimerRunning is
 * false, starts one loop task. The task sets the flag while it blinks and clears it when the loop
 * ends, so start commands that arrive during a run only rewrite the durations. onDestroy switches
 * the torch off, and onTaskRemoved restarts the service one second after the task is removed.
 */
package com.ixrovio.flash_app_new.serviceUni;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.util.Timer;
import java.util.TimerTask;

public class CallServiceUni extends Service {
    private PreferenceUni preferenceUni;
    String cameraId = null;
    CameraManager cameraManager;
    volatile boolean isTimerRunning=false;
    private Timer timer;
    private int flashOn,flashOff;

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceUni = new PreferenceUni(this);
        Log.i("RingState","created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("RingState","Started");
        // Stored durations are used only when both are nonzero: FlashOnProgressCalls 300 with
        // FlashOffProgressCalls 0 falls back to both defaults, 500 ms on and 100 ms off.
        if (preferenceUni.getInteger("FlashOnProgressCalls")!=0 && preferenceUni.getInteger("FlashOffProgressCalls")!=0){
            flashOn=preferenceUni.getInteger("FlashOnProgressCalls");
            flashOff=preferenceUni.getInteger("FlashOffProgressCalls");
        }else{
            flashOn = 500;
            flashOff = 100;
        }
        // Keeps a second start command from launching another loop while one is blinking.
        if (!isTimerRunning){
            isTimerRunning=true;
            timer = new Timer();
            timer.schedule(task(),0);
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), getClass());
        restartServiceIntent.setPackage(getPackageName());

        // The Handler posts to the looper of the thread calling onTaskRemoved, and the restart
        // runs after a 1000 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startService(restartServiceIntent);
            }
        }, 1000);
        super.onTaskRemoved(rootIntent);
    }
    private TimerTask task(){
        return new TimerTask() {
            @Override
            public void run() {
                cameraManager=(CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    cameraId = cameraManager.getCameraIdList()[0];
                    // Call_State is checked before each on/off cycle, so clearing it stops the
                    // torch within one cycle, for example within 600 ms with the defaults.
                    while (preferenceUni.getBoolean("Call_State",false)){
                        isTimerRunning=true;

                        cameraManager.setTorchMode(cameraId, true);
                        Thread.sleep(flashOn);
                        cameraManager.setTorchMode(cameraId, false);
                        Thread.sleep(flashOff);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // However the loop ended, its Timer ends and a later start command can blink again.
                timer.cancel();
                isTimerRunning=false;
            }
        };
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            cameraManager.setTorchMode(cameraId,false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

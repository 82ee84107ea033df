/*
 * Lets the user set how long the torch stays on and off and how many times it blinks, preview that
 * pattern, and save it. onCreate fills the three seek bars from preferences, or on first use
 * writes and shows defaults of 500, 100 and 4. Apply writes the current bar values and sets
 * CustomFlag, and the play button passes the stored values to customizeFlash. The blinking runs on
 * a Timer thread that ends when its count is done, when the FlashPlayFlag preference turns false,
 * or when a newer run replaces flashTimer; it then resets the controls on the UI thread. Leaving
 * through back or Apply waits for the interstitial step first.
 */
package com.ixrovio.flash_app_new;

import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.myads.googlead.GoogleNativeAdManager;
import com.myads.googlead.GoogleNativeAdView;
import com.myads.googlead.InterstitialAdManager;
import com.ixrovio.flash_app_new.constantUni.ConstantUni;
import com.ixrovio.flash_app_new.utilsUni.ApplicationClassUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.util.Timer;
import java.util.TimerTask;

public class FlashSpeedActivityUni extends AppCompatActivity {
    private ImageView btnBack, btnPlay;
    private TextView txtApply, txtFlash_on_time, txtFlash_off_time, txtBlinkTime;
    private SeekBar seekFlashOn, seekFlashOff, seekBlinkTime;
    /**
     * Values shown by the bars: on and off durations in milliseconds, as later passed to
     * Thread.sleep, and the number of on/off cycles. They follow the bars but reach preferences
     * only on Apply.
     */
    private int currentFlashOnProgress, currentFlashOffProgress, currentFlashBlinkTime;
    /**
     * True while idle, so the next play tap starts a run, and false while a run is going; the
     * FlashPlayFlag preference read by the loop uses the opposite sense, true meaning running.
     */
    private boolean flashPlay_Flag = true;
    private PreferenceUni preferenceUni;
    /**
     * Both are set from the Timer thread at the start of each run, and only the first camera ID is
     * used for the torch.
     */
    private CameraManager cameraManager;
    private String mCameraId;
    /** Timer of the latest playback; a loop whose Timer is no longer this one stops. */
    private volatile Timer flashTimer;
    private FrameLayout ad_view_container_fs;
    private InterstitialAdManager interstitialAdManager;
    Animation myAnim;


    /**
     * findID has to run before the setup methods and listeners that use the views it stores, and
     * preferenceUni must exist before flashOnSetTime and the others read from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_speed_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        findID();
        preferenceUni = new PreferenceUni(this);
        interstitialAdManager = ((ApplicationClassUni) getApplicationContext()).getInterstitialAdManager();

        GoogleNativeAdView nativeAdComponent = findViewById(R.id.adView);
        nativeAdComponent.setHeight(ConstantUni.dpToPx(120));
        nativeAdComponent.setNativeAdLoader(this, GoogleNativeAdManager.getInstacenative().getNativeAd(), true);
        nativeAdComponent.show();
        myAnim = AnimationUtils.loadAnimation(this, R.anim.button_click_effect);
        flashOnSetTime();
        flashOffSetTime();
        flashBlinkTime();
        allClickListeners();

    }

    private void findID() {
        btnBack = findViewById(R.id.btnBack);
        txtApply = findViewById(R.id.txtApply);
        btnPlay = findViewById(R.id.btnPlay);
        txtFlash_on_time = findViewById(R.id.txtFlash_on_time);
        seekFlashOn = findViewById(R.id.seekFlashOn);
        txtFlash_off_time = findViewById(R.id.txtFlash_off_time);
        seekFlashOff = findViewById(R.id.seekFlashOff);
        txtBlinkTime = findViewById(R.id.txtBlinkTime);
        seekBlinkTime = findViewById(R.id.seekBlinkTime);
        ad_view_container_fs = findViewById(R.id.ad_view_container_fs);

    }

    @Override
    public void onBackPressed() {
        // The system back action and btnBack both pass through here, so the animation and the real
        // back step run only inside the interstitial callback.
        interstitialAdManager.showSingleAdIfAvailable(this, () -> {
            btnBack.startAnimation(myAnim);
            super.onBackPressed();
        });

    }

    private void allClickListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a run stores FlashPlayFlag as true first, because the loop stops as
                // soon as it reads false; the bars are disabled so their values stay fixed during
                // the run.
                if (flashPlay_Flag) {
                    preferenceUni.setBoolean("FlashPlayFlag", flashPlay_Flag);
                    flashPlay_Flag = false;
                    btnPlay.setImageResource(R.drawable.pause_flash_uni);
                    seekFlashOn.setEnabled(false);
                    seekFlashOff.setEnabled(false);
                    seekBlinkTime.setEnabled(false);
                    // Playback uses the stored values, not the bar positions, so an unapplied
                    // change is not previewed: moving the on bar to 800 without Apply still plays
                    // the stored 500 on a first launch.
                    int ON = preferenceUni.getInteger("FlashOnProgress");
                    int OFF = preferenceUni.getInteger("FlashOffProgress");
                    int blink = preferenceUni.getInteger("FlashBlinkTime");
                    customizeFlash(ON, OFF, blink);
                } else {
                    // Pausing stores false, which the loop sees only at the end of its current
                    // cycle, while the controls here are reset at once.
                    preferenceUni.setBoolean("FlashPlayFlag", flashPlay_Flag);
                    flashPlay_Flag = true;
                    btnPlay.setImageResource(R.drawable.play_flash_uni);
                    seekFlashOn.setEnabled(true);
                    seekFlashOff.setEnabled(true);
                    seekBlinkTime.setEnabled(true);
                    preferenceUni.setBoolean("Flash_On_Off_flag", true);
                }
            }
        });

        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    txtApply.startAnimation(myAnim);

                // CustomFlag set to true makes the next onCreate load these three values instead
                // of writing the defaults.
                preferenceUni.setInteger("FlashOnProgress", currentFlashOnProgress);
                preferenceUni.setInteger("FlashOffProgress", currentFlashOffProgress);
                preferenceUni.setInteger("FlashBlinkTime", currentFlashBlinkTime);
                preferenceUni.setBoolean("CustomFlag", true);
                // The screen closes only after the interstitial step calls back.
                interstitialAdManager.showSingleAdIfAvailable(FlashSpeedActivityUni.this, () ->
                {
                    finish();
                });
            }
        });

    }

    private void flashOnSetTime() {
        // Without CustomFlag the default of 500 is both shown and written, so play has a stored
        // value to use before any Apply.
        if (preferenceUni.getBoolean("CustomFlag", false))
            currentFlashOnProgress = preferenceUni.getInteger("FlashOnProgress");
        else {
            currentFlashOnProgress = 500;
            preferenceUni.setInteger("FlashOnProgress", 500);
        }
        seekFlashOn.setKeyProgressIncrement(100);
        // The listener is attached after setProgress, so this first value is not snapped and
        // currentFlashOnProgress keeps the stored value until the bar moves; the label reads
        // getProgress, which is the value after the bar clamps it to its range.
        seekFlashOn.setProgress(currentFlashOnProgress);
        txtFlash_on_time.setText(String.valueOf(seekFlashOn.getProgress()));

        seekFlashOn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap to the nearest multiple of 100
				// Math.round rounds half up: 349 gives 3.49 and then 300, while 350 gives 3.5 and
				// then 400. Only the stored value is snapped, not the bar position.
                currentFlashOnProgress = Math.round(progress / 100f) * 100;
                txtFlash_on_time.setText(String.valueOf(currentFlashOnProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    private void flashOffSetTime() {
        // Same loading pattern as flashOnSetTime, with a default off time of 100.
        if (preferenceUni.getBoolean("CustomFlag", false))
            currentFlashOffProgress = preferenceUni.getInteger("FlashOffProgress");
        else {
            currentFlashOffProgress = 100;
            preferenceUni.setInteger("FlashOffProgress", 100);
        }
        seekFlashOff.setKeyProgressIncrement(100);
        seekFlashOff.setProgress(currentFlashOffProgress);
        txtFlash_off_time.setText(String.valueOf(seekFlashOff.getProgress()));
        seekFlashOff.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap to the nearest multiple of 100
                currentFlashOffProgress = Math.round(progress / 100f) * 100;
                // The label shows the snapped value: a progress of 150 gives 1.5, rounded to 2, so
                // 200 is shown and is what Apply stores.
                txtFlash_off_time.setText(String.valueOf(currentFlashOffProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

    }

    private void flashBlinkTime() {
        // Default of four cycles; the count is taken as the bar gives it, stepping by 1 from the
        // keyboard, with no snapping.
        if (preferenceUni.getBoolean("CustomFlag", false))
            currentFlashBlinkTime = preferenceUni.getInteger("FlashBlinkTime");
        else {
            currentFlashBlinkTime = 4;
            preferenceUni.setInteger("FlashBlinkTime", 4);
        }
        seekBlinkTime.setKeyProgressIncrement(1);
        seekBlinkTime.setProgress(currentFlashBlinkTime);
        txtBlinkTime.setText(String.valueOf(seekBlinkTime.getProgress()));
        seekBlinkTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A count of 0 would make the loop in customizeFlash run no cycles, so the torch
                // would not turn on at all.
                currentFlashBlinkTime = progress;
                txtBlinkTime.setText(String.valueOf(progress));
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
     * Runs on a new Timer thread, so the Thread.sleep calls never block the UI thread. Each call
     * starts its own Timer, which is cancelled when its run ends.
     */
    public void customizeFlash(final int flashOnTime, final int flashOffTime, final int blinkTime) {
        // Each call gets its own Timer; storing it in flashTimer marks this run as the newest,
        // which older runs compare against to stop.
        final Timer timer = new Timer();
        flashTimer = timer;

        // blinks the torch on a background thread, stopping early once playback is paused
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                try {
                    // If the camera ID list is empty, this index throws and the catch below ends
                    // the run with no blink.
                    mCameraId = cameraManager.getCameraIdList()[0];
                    // With the defaults of 500 on, 100 off and 4 cycles, each cycle sleeps about
                    // 600 ms, so a full run lasts about 2.4 seconds unless it is paused.
                    for (int i = 0; i < blinkTime; i++) {
                        cameraManager.setTorchMode(mCameraId, true);
                        Thread.sleep(flashOnTime);
                        cameraManager.setTorchMode(mCameraId, false);
                        Thread.sleep(flashOffTime);
                        // The pause flag is read once per full on/off cycle, so a pause takes
                        // effect only after the current cycle finishes. A newer playback also ends
                        // this one there.
                        if (!preferenceUni.getBoolean("FlashPlayFlag", true) || timer != flashTimer) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, an interrupted sleep or a torch error, just ends the loop; the
                    // cancel and the UI reset below still run.
                    e.printStackTrace();
                }
                // Cancels only this run's own Timer so its thread can end, leaving a newer run's
                // Timer untouched.
                timer.cancel();
                // Views may only be changed on the UI thread. A newer playback keeps its controls.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != flashTimer) {
                            return;
                        }
                        btnPlay.setImageResource(R.drawable.play_flash_uni);
                        // Back to idle, so the next tap starts a new run.
                        flashPlay_Flag = true;
                        seekFlashOn.setEnabled(true);
                        seekFlashOff.setEnabled(true);
                        seekBlinkTime.setEnabled(true);
                        preferenceUni.setBoolean("Flash_On_Off_flag", true);
                    }
                });

            }
        };
        // A delay of 0 starts the task at once on the Timer's own thread.
        timer.schedule(timerTask, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // False is stored whether playback is running or already paused, so a running loop stops
        // after its current cycle.
        if (preferenceUni.getBoolean("FlashPlayFlag", true)) {

            // When a run is active, only the icon is put back here; the bars stay disabled until
            // the loop ends and its UI step enables them again.
            flashPlay_Flag = false;
            btnPlay.setImageResource(R.drawable.play_flash_uni);
        } else
            flashPlay_Flag = false;
        preferenceUni.setBoolean("FlashPlayFlag", flashPlay_Flag);
        // Reset to true so a tap after coming back starts a run instead of pausing one.
        flashPlay_Flag = true;

    }
}

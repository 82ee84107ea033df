/*
 * Lets the user choose how long the camera torch stays on and off while blinking, preview the
 * blink, and save the choice. The two seek bars hold values in milliseconds, rounded to hundreds.
 * These values are stored under "FlashOnProgressCalls" and "FlashOffProgressCalls" only when apply
 * is pressed, which also sets "CustomFlagCalls". Play starts a blink loop on a Timer thread that
 * reads the stored values, not the bars. The play button, onStop and the loop coordinate through
 * the "FlashStartFlag" preference and the flashTimer field. Apply and back both run their real
 * step only inside the interstitial ad callback.
 */
package com.ixrovio.flash_app_new;

import android.content.Context;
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

public class IncomingCallsActivityUni extends AppCompatActivity {

    private ImageView btnBackCalls;
    private TextView txtApplyCalls;
    private ImageView btnPlayCalls;
    private TextView txtFlash_on_time_calls;
    private SeekBar seekFlashOnCalls;
    private TextView txtFlash_off_time_calls;
    private SeekBar seekFlashOffCalls;

    /**
     * True when the next play press starts a preview. Each press first stores the field's old
     * value in "FlashStartFlag", so the preference reads true while a preview runs.
     */
    private boolean flash_start_flag = true;
    /**
     * Set by the listener to a multiple of 100. It is written to preferences only by apply.
     */
    private int currentFlashOnProgress;
    private int currentFlashOffProgress;

    private CameraManager cameraManager;
    private String mCameraId;
    /** Timer of the latest preview; a loop whose Timer is no longer this one stops. */
    private volatile Timer flashTimer;
    private PreferenceUni preferenceUni;
    private FrameLayout ad_view_container_calls;
    private InterstitialAdManager interstitialAdManager;
    Animation myAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_calls_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        findId();
        preferenceUni = new PreferenceUni(this);
        // The cast requires the application object to be an ApplicationClassUni.
        interstitialAdManager = ((ApplicationClassUni) getApplicationContext()).getInterstitialAdManager();

        GoogleNativeAdView adView = findViewById(R.id.adView);
        adView.setHeight(ConstantUni.dpToPx(120));
        adView.setNativeAdLoader(this, GoogleNativeAdManager.getInstacenative().getNativeAd(), true);
        adView.show();

        myAnim = AnimationUtils.loadAnimation(this, R.anim.button_click_effect);
        flashOnSetTimeCalls();
        flashOffSetTimeCalls();
        allClickListeners();
    }

    private void findId() {
        btnBackCalls = findViewById(R.id.btnBackCalls);
        txtApplyCalls = findViewById(R.id.txtApplyCalls);
        btnPlayCalls = findViewById(R.id.btnPlayCalls);
        txtFlash_on_time_calls = findViewById(R.id.txtFlash_on_time_calls);
        seekFlashOnCalls = findViewById(R.id.seekFlashOnCalls);
        txtFlash_off_time_calls = findViewById(R.id.txtFlash_off_time_calls);
        seekFlashOffCalls = findViewById(R.id.seekFlashOffCalls);
        ad_view_container_calls = findViewById(R.id.ad_view_container_calls);
    }


    @Override
    public void onBackPressed() {
        // Going back waits for the ad step, because super.onBackPressed runs in the callback. The
        // back icon's click also routes here.
        interstitialAdManager.showSingleAdIfAvailable(IncomingCallsActivityUni.this, () -> {
            btnBackCalls.startAnimation(myAnim);
            super.onBackPressed();
        });

    }

    private void allClickListeners() {
        btnBackCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPlayCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flash_start_flag) {
                    // Storing true here, before the field flips, is what lets the loop condition
                    // hold on its first check.
                    preferenceUni.setBoolean("FlashStartFlag", flash_start_flag);
                    flash_start_flag = false;
                    btnPlayCalls.setImageResource(R.drawable.pause_flash_uni);
                    seekFlashOnCalls.setEnabled(false);
                    seekFlashOffCalls.setEnabled(false);
                    // Until apply is pressed, these are the 500 and 100 defaults written in
                    // onCreate, so moving a bar changes the preview only after apply.
                    int flash_on_time = preferenceUni.getInteger("FlashOnProgressCalls");
                    int flash_off_time = preferenceUni.getInteger("FlashOffProgressCalls");
                    customizeFlashCalls(flash_on_time, flash_off_time);

                } else {

                    btnPlayCalls.setImageResource(R.drawable.play_flash_uni);
                    seekFlashOnCalls.setEnabled(true);
                    seekFlashOffCalls.setEnabled(true);
                    // The field is false here, so false is stored. The running loop sees it only
                    // at the top of its next cycle.
                    preferenceUni.setBoolean("FlashStartFlag", flash_start_flag);
                    flash_start_flag = true;
                    preferenceUni.setBoolean("Flash_On_Off_flag", true);
                }
            }
        });

        txtApplyCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtApplyCalls.startAnimation(myAnim);
                // With CustomFlagCalls set, later opens restore these values instead of the
                // defaults. The screen closes only through the ad callback.
                preferenceUni.setInteger("FlashOnProgressCalls", currentFlashOnProgress);
                preferenceUni.setInteger("FlashOffProgressCalls", currentFlashOffProgress);
                preferenceUni.setBoolean("CustomFlagCalls", true);

                interstitialAdManager.showSingleAdIfAvailable(IncomingCallsActivityUni.this, () -> finish());

            }
        });
    }

    private void flashOnSetTimeCalls() {
        // When nothing has been applied yet, 500 ms is used and written back, so the preview
        // always reads a stored value.
        if (preferenceUni.getBoolean("CustomFlagCalls", false)) {
            currentFlashOnProgress = preferenceUni.getInteger("FlashOnProgressCalls");
        } else {
            currentFlashOnProgress = 500;
            preferenceUni.setInteger("FlashOnProgressCalls", currentFlashOnProgress);
        }

        // Arrow-key steps of 100 match the rounding in the listener.
        seekFlashOnCalls.setKeyProgressIncrement(100);
        seekFlashOnCalls.setProgress(currentFlashOnProgress);
        // The listener is attached after setProgress, so this first value is not rounded. The
        // label is set directly from the bar.
        txtFlash_on_time_calls.setText(String.valueOf(seekFlashOnCalls.getProgress()));

        seekFlashOnCalls.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rounds to the nearest hundred, with halves going up: progress 449 gives 4.49,
                // then 4, then 400; progress 450 gives 500.
                currentFlashOnProgress = Math.round(progress / 100f) * 100;
                txtFlash_on_time_calls.setText(String.valueOf(currentFlashOnProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void flashOffSetTimeCalls() {
        // Same restore-or-default rule as the on time, with a default of 100 ms.
        if (preferenceUni.getBoolean("CustomFlagCalls", false)) {
            currentFlashOffProgress = preferenceUni.getInteger("FlashOffProgressCalls");
        } else {
            currentFlashOffProgress = 100;
            preferenceUni.setInteger("FlashOffProgressCalls", currentFlashOffProgress);
        }

        seekFlashOffCalls.setKeyProgressIncrement(100);
        seekFlashOffCalls.setProgress(currentFlashOffProgress);
        txtFlash_off_time_calls.setText(String.valueOf(seekFlashOffCalls.getProgress()));

        seekFlashOffCalls.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rounding as the on time, e.g. 149 gives 100 and 150 gives 200.
                currentFlashOffProgress = Math.round(progress / 100f) * 100;
                txtFlash_off_time_calls.setText(String.valueOf(currentFlashOffProgress));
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
     * Runs the blink loop once, right away, on a new Timer thread, because the loop blocks its
     * thread with sleeps. Each press of play creates another thread, cancelled when its run ends.
     */
    public void customizeFlashCalls(int flash_on_time, int flash_off_time) {
        final Timer timer = new Timer();
        // Publishing the new Timer in the volatile field makes any older loop fail its timer ==
        // flashTimer check and exit after its current cycle.
        flashTimer = timer;

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    // Every torch call uses the first ID from getCameraIdList. An empty list
                    // throws here, is caught below, and the UI reset still runs.
                    mCameraId = cameraManager.getCameraIdList()[0];

                    // Both conditions are checked only at the top of a cycle, so a stop takes up
                    // to one on plus off period, e.g. 500 + 100 = 600 ms with the defaults. Each
                    // cycle ends with the torch off.
                    while (preferenceUni.getBoolean("FlashStartFlag", true) && timer == flashTimer) {
                        cameraManager.setTorchMode(mCameraId, true);
                        Thread.sleep(flash_on_time);
                        cameraManager.setTorchMode(mCameraId, false);
                        Thread.sleep(flash_off_time);
                        // A true stored "Call_State" ends the loop after one full cycle.
                        if (preferenceUni.getBoolean("Call_State", false)) {
                            flash_start_flag = true;
                            break;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The task runs once, so cancelling ends the Timer's thread.
                timer.cancel();

                // Views may only be touched on the main thread. This reset runs however the loop
                // ended, including after an exception, unless a newer preview has started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without this check, an older loop finishing late would reset the play
                        // icon and bars of a newer running preview.
                        if (timer != flashTimer) {
                            return;
                        }
                        flash_start_flag = true;
                        btnPlayCalls.setImageResource(R.drawable.play_flash_uni);
                        seekFlashOnCalls.setEnabled(true);
                        seekFlashOffCalls.setEnabled(true);
                    }
                });

            }
        };
        // A delay of 0 starts the loop at once on the Timer thread.
        timer.schedule(task, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // False is stored whether a loop is running or already paused, which ends a running loop
        // after its current cycle.
        if (preferenceUni.getBoolean("FlashStartFlag", true)) {
            flash_start_flag = false;
            btnPlayCalls.setImageResource(R.drawable.play_flash_uni);
        } else {
            flash_start_flag = false;
        }

        preferenceUni.setBoolean("FlashStartFlag", flash_start_flag);
        // The field returns to true so that play starts a fresh preview when the screen comes
        // back.
        flash_start_flag = true;
    }
}

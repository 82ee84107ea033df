/*
 * Turns the screen into a light whose color and window brightness the user picks with two seek
 * bars. Both choices are saved in preferences ("BackColor"/"BackProgress" and "Brightness") and
 * restored on the next open, with a stored 0 treated as unset. A floating button toggles the
 * camera torch through the first camera ID. Tapping the colored area hides or shows the back
 * button, the seek bars and the torch button. Both the back icon and system back turn the torch
 * off before finishing.
 */
package com.ixrovio.flash_app_new;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.rtugeek.android.colorseekbar.OnColorChangeListener;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

public class ScreenLightActivityUni extends AppCompatActivity {

    private ImageView btnBackScreenLight;

    private SeekBar seekBrightness;
    private ColorSeekBar seekColor;
    private FloatingActionButton fabFlashOnOff;

    private PreferenceUni preferenceUni;
    private RelativeLayout containerColor;
    private RelativeLayout containerSeek;

    /**
     * True when the next press of the floating button turns the torch on.
     */
    private boolean flashOnOff_flag = true;

    private int brightness;
    private int backProgress;
    private int backColor;
    /**
     * True while the controls are hidden.
     */
    private boolean touch_flag = false;
    private CameraManager cameraManager;
    private String mCameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_light_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        findId();
        preferenceUni = new PreferenceUni(this);

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Every torch call in this screen uses this first camera ID.
            mCameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        brightnessControl();
        setBackColor();
        allClickListeners();
    }

    private void findId() {
        btnBackScreenLight = findViewById(R.id.btnBackScreenLight);
        seekBrightness = findViewById(R.id.seekBrightness);
        seekColor = findViewById(R.id.seekColor);
        fabFlashOnOff = findViewById(R.id.fabFlashOnOff);
        containerColor = findViewById(R.id.containerColor);
        containerSeek = findViewById(R.id.containerSeek);
    }

    private void allClickListeners() {
        btnBackScreenLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The torch is switched off first, so it does not stay lit after the screen
                    // closes.
                    cameraManager.setTorchMode(mCameraId, false);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                finish();

            }
        });

        fabFlashOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The flag flips together with the icon, which shows the action the next press
                    // will take.
                    if (flashOnOff_flag) {
                        flashOnOff_flag = false;
                        cameraManager.setTorchMode(mCameraId, true);
                        fabFlashOnOff.setImageResource(R.drawable.outline_highlight_color_uni);
                    } else {
                        flashOnOff_flag = true;
                        cameraManager.setTorchMode(mCameraId, false);
                        fabFlashOnOff.setImageResource(R.drawable.flash_light_uni);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }


            }
        });

        containerColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the color area flips all three controls together, so they are always
                // hidden or shown as a group.
                if (!touch_flag) {
                    touch_flag = true;
                    btnBackScreenLight.setVisibility(View.INVISIBLE);
                    containerSeek.setVisibility(View.INVISIBLE);
                    fabFlashOnOff.setVisibility(View.INVISIBLE);
                } else {
                    touch_flag = false;
                    btnBackScreenLight.setVisibility(View.VISIBLE);
                    containerSeek.setVisibility(View.VISIBLE);
                    fabFlashOnOff.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void brightnessControl() {
        // The 0–255 range matches the system brightness scale. Dividing by 255f below gives the
        // window's 0–1 brightness.
        seekBrightness.setMax(255);
        seekBrightness.setKeyProgressIncrement(1);
        try {
            // A nonzero stored value is applied to this window only, e.g. 128 / 255 ≈ 0.50.
            // Otherwise the system SCREEN_BRIGHTNESS value is read and stored without changing the
            // window.
            if (preferenceUni.getInteger("Brightness") != 0) {
                brightness = preferenceUni.getInteger("Brightness");
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                layout.screenBrightness = brightness / 255f;
                getWindow().setAttributes(layout);
            } else {
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                preferenceUni.setInteger("Brightness", brightness);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        seekBrightness.setProgress(brightness);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The minimum of 15 keeps the window from going fully dark: any progress from 0 to
                // 15 gives 15 / 255 ≈ 0.059. The value 15 is what gets saved.
                if (progress <= 15) {
                    brightness = 15;
                } else {
                    brightness = progress;
                }

                preferenceUni.setInteger("Brightness", brightness);
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                layout.screenBrightness = brightness / 255f;
                getWindow().setAttributes(layout);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void setBackColor() {
        // Restoring needs both values nonzero, because 0 means nothing was saved yet.
        if (preferenceUni.getInteger("BackColor") != 0 && preferenceUni.getInteger("BackProgress") != 0) {
            backColor = preferenceUni.getInteger("BackColor");
            backProgress = preferenceUni.getInteger("BackProgress");

            seekColor.setProgress(backProgress);
            containerColor.setBackgroundColor(backColor);

        }

        seekColor.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int progress, int color) {
                // The lower bound of 1 keeps a saved progress from reading as the unset value 0 on
                // the next open.
                if (progress <= 1) {
                    backProgress = 1;
                } else {
                    backProgress = progress;
                }

                backColor = color;

                preferenceUni.setInteger("BackColor", backColor);
                preferenceUni.setInteger("BackProgress", backProgress);

                containerColor.setBackgroundColor(color);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The torch is turned off even on the system back path, and finish is also called
        // explicitly.
        try {
            cameraManager.setTorchMode(mCameraId, false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        finish();
    }
}

// Stand-in for the colour slider library's view (not served): a seek bar across the hues whose
// position is reported with the colour it stands for.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorSeekBar extends SeekBar {
    private static final int MAX = 360;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = colorAt(i * MAX / (hues.length - 1));
        }
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hues));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChangeListener(progress, colorAt(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The colour at a position: the hue goes from red (0) round the wheel back to red (MAX). */
    private static int colorAt(int progress) {
        return Color.HSVToColor(new float[]{progress * 360f / MAX, 1f, 1f});
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }
}

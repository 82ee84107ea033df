// Stand-in for the colour slider library's listener (not served): told the slider position and
// the colour it stands for.
package com.rtugeek.android.colorseekbar;

public interface OnColorChangeListener {
    void onColorChangeListener(int progress, int color);
}

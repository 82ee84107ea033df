// Stand-in for the ad library's native-ad view (an ad service, not served and not rebuilt): it
// takes the height the screen gives it and shows no ad.
package com.myads.googlead;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GoogleNativeAdView extends FrameLayout {

    public GoogleNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeight(int px) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = px;
        setLayoutParams(params);
    }

    public void setNativeAdLoader(Activity activity, Object nativeAd, boolean large) {
    }

    public void show() {
    }
}

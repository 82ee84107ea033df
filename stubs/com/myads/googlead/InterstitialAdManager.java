// Stand-in for the ad library's interstitial manager (an ad service, not served and not rebuilt):
// no ad is ever available, so the screen's callback runs at once.
package com.myads.googlead;

import android.app.Activity;

public class InterstitialAdManager {

    public void showSingleAdIfAvailable(Activity activity, Runnable afterAd) {
        afterAd.run();
    }
}

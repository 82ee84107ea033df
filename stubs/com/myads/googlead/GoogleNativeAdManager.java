// Stand-in for the ad library's native-ad manager (an ad service, not served and not rebuilt):
// it never has an ad to hand out.
package com.myads.googlead;

public class GoogleNativeAdManager {
    private static final GoogleNativeAdManager instance = new GoogleNativeAdManager();

    public static GoogleNativeAdManager getInstacenative() {
        return instance;
    }

    /** There is no ad service here, so there is never a loaded ad. */
    public Object getNativeAd() {
        return null;
    }
}

/*
 * Application subclass that builds one InterstitialAdManager when the process starts and returns
 * that same instance to every caller of getInterstitialAdManager.
 */
package com.ixrovio.flash_app_new.utilsUni;

import android.app.Application;

import com.myads.googlead.InterstitialAdManager;

/**
 * Holds the one InterstitialAdManager that the screens share.
 */
public class ApplicationClassUni extends Application {
    private InterstitialAdManager interstitialAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        interstitialAdManager = new InterstitialAdManager();
    }

    public InterstitialAdManager getInterstitialAdManager() {
        return interstitialAdManager;
    }
}

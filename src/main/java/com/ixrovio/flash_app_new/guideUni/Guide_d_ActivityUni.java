/*
 * Shows a layout-only screen, tints the window's navigation bar with the primary color resource,
 * and fills the GoogleNativeAdView in that layout with the ad object held by
 * GoogleNativeAdManager. The back image ends the activity through finish().
 */
package com.ixrovio.flash_app_new.guideUni;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.myads.googlead.GoogleNativeAdManager;
import com.myads.googlead.GoogleNativeAdView;
import com.ixrovio.flash_app_new.R;
import com.ixrovio.flash_app_new.constantUni.ConstantUni;

public class Guide_d_ActivityUni extends AppCompatActivity {
    private ImageView btnBackGuide_d;
    private FrameLayout ad_view_container_guided;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_dactivity_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        btnBackGuide_d = findViewById(R.id.btnBackGuide_d);
        ad_view_container_guided = findViewById(R.id.ad_view_container_guided);

        GoogleNativeAdView googleNativeAdView = findViewById(R.id.adView);
        // The height is set before the loader and show() calls, using whatever ConstantUni.dpToPx
        // returns for 120.
        googleNativeAdView.setHeight(ConstantUni.dpToPx(120));

        // The ad comes from the object GoogleNativeAdManager.getInstacenative() returns, so this
        // screen shows the ad that object holds at creation time; true is passed through
        // unchanged.
        googleNativeAdView.setNativeAdLoader(this, GoogleNativeAdManager.getInstacenative().getNativeAd(), true);
        googleNativeAdView.show();

        btnBackGuide_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

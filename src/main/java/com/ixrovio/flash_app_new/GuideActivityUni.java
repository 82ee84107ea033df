/*
 * Shows a guide menu made of a native ad, five cards and a back button. onCreate sets the layout,
 * looks up the views, shows the ad and then attaches the listeners. Each card opens its own guide
 * screen with an explicit intent and leaves this menu on the back stack, while the back button
 * closes the menu.
 */
package com.ixrovio.flash_app_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.myads.googlead.GoogleNativeAdManager;
import com.myads.googlead.GoogleNativeAdView;
import com.ixrovio.flash_app_new.constantUni.ConstantUni;
import com.ixrovio.flash_app_new.guideUni.Guide_a_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_b_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_c_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_d_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_e_ActivityUni;

public class GuideActivityUni extends AppCompatActivity {
    private ImageView btnBackGuide;
    private CardView tabGuide_a, tabGuide_b, tabGuide_c, tabGuide_d, tabGuide_e;
    private FrameLayout ad_view_container_guide;

    /**
     * setContentView must come before findId, since findViewById finds nothing until the layout is
     * set, and findId must run before allClickListeners, whose listeners go on the views it
     * stores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        findId();
        // The ad view comes from the layout and gets a height of ConstantUni.dpToPx(120) before
        // the shared native ad from GoogleNativeAdManager is handed to it and shown.
        GoogleNativeAdView nativeAdComponent = findViewById(R.id.adView);
        nativeAdComponent.setHeight(ConstantUni.dpToPx(120));
        nativeAdComponent.setNativeAdLoader(this, GoogleNativeAdManager.getInstacenative().getNativeAd(), true);
        nativeAdComponent.show();
        allClickListeners();

    }

    private void findId() {
        btnBackGuide = findViewById(R.id.btnBackGuide);
        tabGuide_a = findViewById(R.id.tabGuide_a);
        tabGuide_b = findViewById(R.id.tabGuide_b);
        tabGuide_c = findViewById(R.id.tabGuide_c);
        tabGuide_d = findViewById(R.id.tabGuide_d);
        tabGuide_e = findViewById(R.id.tabGuide_e);
        ad_view_container_guide = findViewById(R.id.ad_view_container_guide);
    }

    private void allClickListeners() {

        // finish closes only this menu and returns to the screen that started it, with no
        // interstitial on this path.
        btnBackGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabGuide_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This menu is not finished here, so backing out of the guide screen returns to
                // it.
                Intent nextActivity = new Intent(GuideActivityUni.this, Guide_a_ActivityUni.class);
                startActivity(nextActivity);
            }
        });

        tabGuide_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(GuideActivityUni.this, Guide_b_ActivityUni.class);
                startActivity(nextActivity);
            }
        });
        tabGuide_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(GuideActivityUni.this, Guide_c_ActivityUni.class);
                startActivity(nextActivity);
            }
        });
        tabGuide_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(GuideActivityUni.this, Guide_d_ActivityUni.class);
                startActivity(nextActivity);
            }
        });
        tabGuide_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(GuideActivityUni.this, Guide_e_ActivityUni.class);
                startActivity(nextActivity);
            }
        });


    }
}

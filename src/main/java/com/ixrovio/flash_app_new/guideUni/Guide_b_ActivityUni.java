/*
 * Shows a layout-only screen with no data of its own and tints the window's navigation bar with
 * the primary color resource. Tapping the back image ends the activity through finish().
 */
package com.ixrovio.flash_app_new.guideUni;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovio.flash_app_new.R;

public class Guide_b_ActivityUni extends AppCompatActivity {
    private ImageView btnBackGuide_b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_bactivity_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        // findViewById gives null if the layout lacks this id, and the listener call below would
        // then throw.
        btnBackGuide_b = findViewById(R.id.btnBackGuide_b);

        btnBackGuide_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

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

public class Guide_c_ActivityUni extends AppCompatActivity {
    private ImageView btnBackGuide_c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_cactivity_uni);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        // findViewById gives null if the layout lacks this id, and the listener call below would
        // then throw.
        btnBackGuide_c = findViewById(R.id.btnBackGuide_c);

        btnBackGuide_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

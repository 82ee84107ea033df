/*
 * Looks up a list row's name text, icon and switch once, when the holder is created, so an adapter
 * can bind each reused row through these public fields without calling findViewById again.
 */
package com.ixrovio.flash_app_new.holderUni;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.flash_app_new.R;

public class SelectAppsHolderUni extends RecyclerView.ViewHolder {
    public TextView txtAppName;
    public ImageView appIcon;
    public SwitchCompat switchApp;

    public SelectAppsHolderUni(View itemView) {
        super(itemView);
        txtAppName = itemView.findViewById(R.id.txtAppName);
        appIcon = itemView.findViewById(R.id.appIcon);
        switchApp = itemView.findViewById(R.id.switchApp);
    }
}

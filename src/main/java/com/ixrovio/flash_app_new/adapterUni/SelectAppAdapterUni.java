/*
 * RecyclerView adapter that shows one row per AppsInfoUni and ties each row's switch to a boolean
 * preference keyed by the app's label. Rows are bound from whatever list is current. filterList
 * swaps in a whole new list and rebinds every row, so the same stored values show through any
 * filter.
 */
package com.ixrovio.flash_app_new.adapterUni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.flash_app_new.ModelUni.AppsInfoUni;
import com.ixrovio.flash_app_new.R;
import com.ixrovio.flash_app_new.holderUni.SelectAppsHolderUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.util.ArrayList;

/**
 * Rows of apps with a switch each; a switch stores its app's flash choice under the app's name,
 * the key that NotificationListenerUni reads.
 */
public class SelectAppAdapterUni extends RecyclerView.Adapter<SelectAppsHolderUni> {
    private final Context context;
    /**
     * Not final because filterList replaces it; the adapter keeps a reference to the list it is
     * given, not a copy.
     */
    private ArrayList<AppsInfoUni> appList;
    private final PreferenceUni preferenceUni;

    public SelectAppAdapterUni(Context context, ArrayList<AppsInfoUni> appList, PreferenceUni preferenceUni) {
        this.context = context;
        this.appList = appList;
        this.preferenceUni = preferenceUni;
    }

    @NonNull
    @Override
    public SelectAppsHolderUni onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectAppsHolderUni(LayoutInflater.from(context)
                .inflate(R.layout.item_select_apps_uni, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectAppsHolderUni holder, int position) {
        AppsInfoUni app = appList.get(position);
        holder.txtAppName.setText(app.getAppName());
        holder.appIcon.setImageDrawable(app.getAppIcon());
        // The old row's listener goes first, so showing this app's value stores nothing.
        holder.switchApp.setOnCheckedChangeListener(null);
        // Keyed by label rather than package name, so apps that share a label read and write the
        // same flag.
        holder.switchApp.setChecked(preferenceUni.getBoolean(app.getAppName(), false));
        holder.switchApp.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferenceUni.setBoolean(app.getAppName(), isChecked));
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public void filterList(ArrayList<AppsInfoUni> filterList) {
        // notifyDataSetChanged rebinds every row; an empty list shows no rows, since getItemCount
        // follows appList.
        appList = filterList;
        notifyDataSetChanged();
    }
}

/*
 * Shows the app list that ConstantUni.loadApps returns. The list is loaded by an AsyncTask behind
 * a progress dialog the user cannot dismiss, then displayed in a RecyclerView through
 * SelectAppAdapterUni, which also gets the preferences. Tapping the search icon swaps the header
 * for a text field and opens the keyboard. Every text change runs filter, which hands the adapter
 * a new list of matching apps. Cancel hides the field, closes the keyboard and clears the text,
 * which restores the full list through the same filter.
 */
package com.ixrovio.flash_app_new;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.flash_app_new.ModelUni.AppsInfoUni;
import com.ixrovio.flash_app_new.adapterUni.SelectAppAdapterUni;
import com.ixrovio.flash_app_new.constantUni.ConstantUni;
import com.ixrovio.flash_app_new.utilsUni.PreferenceUni;

import java.util.ArrayList;

public class SelectAppsActivityUni extends AppCompatActivity {

    private RecyclerView appsRecyclerView;
    private ImageView btnBackApps;
    private ImageView btnSearch;
    private TextView txtCancel;
    private EditText edtSearch;
    private RelativeLayout container_edittext;
    private RelativeLayout container_search;
    private ArrayList<AppsInfoUni> appList;
    private SelectAppAdapterUni adapter;
    private PreferenceUni preferenceUni;
    private Animation myAnim;
    /**
     * Kept so that onDestroy can cancel the load and dismiss its dialog.
     */
    private AppsLoad appsLoad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_apps_uni );
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primary_color));
        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        btnBackApps = findViewById(R.id.btnBackApps);
        btnSearch = findViewById(R.id.btnSearch);
        txtCancel = findViewById(R.id.txtCancel);
        edtSearch = findViewById(R.id.edtSearch);
        container_edittext = findViewById(R.id.container_edittext);
        container_search = findViewById(R.id.container_search);


        preferenceUni = new PreferenceUni(SelectAppsActivityUni.this);
        myAnim = AnimationUtils.loadAnimation(this, R.anim.button_click_effect);
        appsLoad = new AppsLoad();
        // Loading starts before the listeners are set, so the search field can be used before any
        // list exists.
        appsLoad.execute();
        allClickListeners();
    }

    private void allClickListeners() {
        btnBackApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnBackApps.startAnimation(myAnim);
                finish();

            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSearch.startAnimation(myAnim);
                container_edittext.setVisibility(View.VISIBLE);
                container_search.setVisibility(View.INVISIBLE);
                // The field gets focus first, so that showSoftInput has a focused view to type
                // into.
                edtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCancel.startAnimation(myAnim);
                container_edittext.setVisibility(View.INVISIBLE);
                container_search.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                // Clearing fires afterTextChanged with empty text, which hands the adapter every
                // app again.
                edtSearch.getText().clear();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });


    }

    /**
     * Needs appList and adapter, both set only when AppsLoad finishes; until then, as when saved
     * search text is restored, it does nothing. Matches are substrings compared in lower case
     * using the default locale. Empty text matches every app.
     */
    private void filter(String text) {
        if (adapter == null) {
            return;
        }

        ArrayList<AppsInfoUni> filterList = new ArrayList<>();

        for (AppsInfoUni item : appList) {
            // For example, "cam" matches both "Camera" and "Webcam".
            if (item.getAppName().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(item);
            }
        }

        adapter.filterList(filterList);

    }


    private class AppsLoad extends AsyncTask<Void, Void, ArrayList<AppsInfoUni>> {
        /**
         * Created when AppsLoad is constructed, which happens on the main thread in onCreate.
         */
        ProgressDialog dialog = new ProgressDialog(SelectAppsActivityUni.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please wait...");
            // A dialog the user cannot cancel keeps the screen blocked until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ArrayList<AppsInfoUni> doInBackground(Void... voids) {
            // The field is assigned on the background thread. onPostExecute then reads it on the
            // main thread, and it is the same list that is returned.
            appList = ConstantUni.loadApps(SelectAppsActivityUni.this);
            return appList;
        }

        @Override
        protected void onPostExecute(ArrayList<AppsInfoUni> appsInfos) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The adapter and filter share this list object. filter never changes it and only
            // passes new lists to the adapter.
            adapter = new SelectAppAdapterUni(SelectAppsActivityUni.this, appList, preferenceUni);
            appsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            appsRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running delivers nothing to this closed screen, and its dialog goes.
        appsLoad.cancel(false);
        appsLoad.dialog.dismiss();
    }
}

/*
 * Thin wrapper over one private SharedPreferences file that reads and writes boolean, int and
 * string values by key. Every setter uses apply, so the in-memory value changes at once and the
 * disk write happens in the background.
 */
package com.ixrovio.flash_app_new.utilsUni;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings file: every screen, receiver and service reads and writes its values
 * through this class, so they all see the same values.
 */
public class PreferenceUni {
    private static final String PREFERENCE_NAME = "FlashAlertPreferenceUni";
    private final SharedPreferences sharedPreferences;

    public PreferenceUni(Context context) {
        // Uses the application context, so holding a PreferenceUni does not keep an activity
        // alive, and every instance opens the same file.
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInteger(String key) {
        // An unset key reads as 0, and callers cannot tell that apart from a stored 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void setInteger(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // An unset key reads as the empty string.
        return sharedPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}

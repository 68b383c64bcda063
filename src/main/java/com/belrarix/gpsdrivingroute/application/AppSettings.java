package com.belrarix.gpsdrivingroute.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrarix.maprouteview.PreferenceConstants;

/**
 * The application's stored settings, kept in the app's one preferences file.
 */
public class AppSettings {

    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        this.preferences = context.getSharedPreferences(PreferenceConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the setting was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}

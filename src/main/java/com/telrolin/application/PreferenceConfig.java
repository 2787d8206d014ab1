/*
 * Thin wrapper over one private SharedPreferences file. Each read falls back to the given default
 * when the key is absent, and each write is saved at once.
 */
package com.telrolin.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app, kept in one SharedPreferences file so that every screen sees the
 * same values and they survive a restart.
 */
public class PreferenceConfig {

    private static final String PREFERENCE_NAME = "preference_config";

    private final SharedPreferences mPreferences;

    public PreferenceConfig(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void setString(String key, String value) {
        // commit writes synchronously and blocks until the file is saved, so the value is on disk
        // when this method returns. Its boolean result is ignored.
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * Read-only for ints. No setter exists for them here.
     */
    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }
}

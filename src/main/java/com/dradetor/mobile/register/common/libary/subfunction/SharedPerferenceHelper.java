/*
 * Reads and writes strings in one private preferences file. Numbers are stored as text and parsed
 * back by getIntData.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values in the private preferences file of the given name.
 */
public class SharedPerferenceHelper {
    private final SharedPreferences preferences;

    public SharedPerferenceHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getData(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Reads a number that saveItTo stored as text. Returns -1 when the key is absent or its text
     * is not a number.
     */
    public int getIntData(String key) {
        String value = getData(key);
        try {
            // Example: " 7 " reads as 7 after trim, and "abc" reads as -1. A stored "-1" cannot be
            // told apart from a missing key.
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void saveItTo(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getData call made right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}

/*
 * Wraps one private SharedPreferences file, chosen by name when the object is built, and reads or
 * writes single boolean and string keys in it.
 */
package com.rentato.guanjia.easyloan.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class PreferenceManager {

    private SharedPreferences preferences;

    public PreferenceManager(Context context, String prefName) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public boolean getPreferenceBoolean(String key) {
        // A missing key reads as false here and as "" in the string getter, so callers cannot tell
        // an absent key from a stored default.
        return preferences.getBoolean(key, false);
    }

    public String getPreferenceString(String key) {
        return preferences.getString(key, "");
    }

    public void savePreferenceBoolean(String key, boolean value) {
        // commit() writes to disk before it returns, so the value is already stored when the call
        // ends.
        preferences.edit().putBoolean(key, value).commit();
    }

    public void savePreferenceString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}

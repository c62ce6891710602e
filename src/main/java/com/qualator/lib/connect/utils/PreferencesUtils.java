package com.qualator.lib.connect.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference files shared by the main and the connect process (re-read on every access).
 */
public class PreferencesUtils {

    private PreferencesUtils() {
    }

    public static PreferencesEntry getPreference(Context context, String fileName) {
        return new PreferencesEntry(context.getApplicationContext(), fileName);
    }

    public static class PreferencesEntry {
        private final Context mContext;
        private final String mFileName;

        PreferencesEntry(Context context, String fileName) {
            mContext = context;
            mFileName = fileName;
        }

        @SuppressWarnings("deprecation")
        private SharedPreferences sp() {
            return mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sp().getBoolean(key, defValue);
        }

        public String getString(String key, String defValue) {
            return sp().getString(key, defValue);
        }

        public int getInt(String key) {
            return sp().getInt(key, 0);
        }

        public long getLong(String key) {
            return sp().getLong(key, 0L);
        }

        public void putBoolean(String key, boolean value) {
            sp().edit().putBoolean(key, value).commit();
        }

        public void putString(String key, String value) {
            sp().edit().putString(key, value).commit();
        }

        public void putInt(String key, int value) {
            sp().edit().putInt(key, value).commit();
        }

        public void putLong(String key, long value) {
            sp().edit().putLong(key, value).commit();
        }
    }
}

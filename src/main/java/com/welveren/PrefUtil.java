package com.welveren;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static helpers over the default SharedPreferences of the given context.
 */
public final class PrefUtil {

    /**
     *
     * @param cxt context
     * @param key key
     * @return value, 0 if not set
     */
    public static int getInt(Context cxt, String key) {
        // A stored 0 cannot be told apart from a missing key.
        int defValue = 0;
        return PreferenceManager.getDefaultSharedPreferences(cxt).getInt(key, defValue);
    }

    /**
     *
     * @param cxt context
     * @param key key
     * @param value value
     */
    public static void putInt(Context cxt, String key, int value) {
        SharedPreferences.Editor prefEditor =
            PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        prefEditor.putInt(key, value);
        // commit writes synchronously on the calling thread. Its success result is ignored.
        prefEditor.commit();
    }

    /**
     *
     * @param cxt context
     * @param key key
     * @param value value
     */
    public static void putBoolean(Context cxt, String key, boolean value) {
        SharedPreferences.Editor prefEditor =
            PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }

    /**
     *
     * @param cxt context
     * @param key key
     * @return value, true if not set
     */
    public static boolean getBoolean(Context cxt, String key) {
        // A stored true cannot be told apart from a missing key.
        boolean defValue = true;
        return PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean(key, defValue);
    }

}

package com.mivador.sanskar.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utility {
    /**
     * The string stored under key in the app's preferences, or "" when none is.
     */
    public static String getSharedPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}

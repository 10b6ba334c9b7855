/*
 * Stores strings in the private preferences file named basics.
 */
package com.brarefen.basics.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFactory {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("basics", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, so an unset key and a saved empty value look
        // alike.
        return preferences(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}

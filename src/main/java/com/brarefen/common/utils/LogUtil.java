/*
 * String.valueOf turns a null value into "null" instead of throwing.
 */
package com.brarefen.common.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, Object value) {
        Log.e(tag, String.valueOf(value));
    }
}

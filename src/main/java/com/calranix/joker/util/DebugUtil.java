/*
 * Debug logging helpers under the "Joker" tag.
 */
package com.calranix.joker.util;

import android.util.Log;

import java.util.Map;

public class DebugUtil {
    private static final String TAG = "Joker";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * "{key=value, ...}" of the map, for logs.
     */
    public static String dumpMap(Map<String, String> map) {
        // String.valueOf makes a null map print as "null" instead of throwing.
        return String.valueOf(map);
    }
}

/*
 * Reads and writes boolean flags in a named private SharedPreferences file; set uses apply, so the
 * write is saved in the background while later reads already see it.
 */
package com.calranix.joker.util;

import android.content.Context;

public class SharedPreferencesUtil {
    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void set(Context context, String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

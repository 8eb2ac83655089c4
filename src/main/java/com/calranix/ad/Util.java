package com.calranix.ad;

import android.util.Log;

/**
 * Logs messages and throwables at warning level under one tag shared by all the ad code.
 */
public class Util {

    public static void log(String msg) {
        Log.w("ylqzad", msg);
    }

    public static void log(Throwable throwable) {
        Log.w("ylqzad", throwable);
    }
}

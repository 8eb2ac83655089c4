package com.calranix.joker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...) of the active connection, or -1
     * when none is connected.
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as none, so callers get -1 rather than its
        // type.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}

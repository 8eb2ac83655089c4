/*
 * Decides whether images load automatically: always on Wi-Fi, otherwise according to the stored
 * "auto_load_image" preference, which defaults to true. The result is cached in a field and
 * recomputed in init, after each preference write and on every connectivity broadcast, so
 * autoLoadImageRuntime() is a plain read. init(Context) must run first, because the preference
 * methods read mContext, and destroy() unregisters the receiver that init added.
 */
package com.calranix.joker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calranix.joker.util.NetworkUtil;
import com.calranix.joker.util.SharedPreferencesUtil;

public class SettingService {
    private static final String name = "setting";
    private Context mContext;
    /**
     * Stays false until init computes the first value.
     */
    private boolean autoLoadImage = false;
    private BroadcastReceiver mReceiver;

    SettingService() {
    }

    public void init(Context context) {
        mContext = context;
        setRuntimeValue();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setRuntimeValue();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, filter);
    }

    public void destroy() {
        if (mReceiver != null) {
            // Unregisters on the same context that init registered on.
            mContext.unregisterReceiver(mReceiver);
        }
    }

    public boolean autoLoadImageRuntime() {
        return autoLoadImage;
    }

    public boolean autoLoadImage() {
        // Returns the user's stored choice regardless of network; true when it was never set.
        return SharedPreferencesUtil.getBoolean(mContext, name, "auto_load_image", true);
    }

    public void autoLoadImage(boolean value) {
        SharedPreferencesUtil.set(mContext, name, "auto_load_image", value);
        // Recomputes at once so the cached value follows the new preference; on Wi-Fi it stays
        // true either way.
        setRuntimeValue();
    }

    private void setRuntimeValue() {
        int type = NetworkUtil.getConnectedType(mContext);
        if (type == ConnectivityManager.TYPE_WIFI) {
            autoLoadImage = true;
        } else {
            // Example: on mobile data with the preference off, the cached value becomes false;
            // after switching to Wi-Fi the broadcast sets it to true.
            autoLoadImage = autoLoadImage();
        }
    }
}

/*
 * Converts dp to pixels and shows toasts.
 */
package com.calranix.joker.util;

import android.content.Context;
import android.widget.Toast;

public class DisplayUtil {
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15 dip gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Toasts need a thread with a Looper, so call this from the main thread, for example through
     * runOnUiThread.
     */
    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

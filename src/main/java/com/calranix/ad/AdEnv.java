package com.calranix.ad;

import android.content.Context;

import java.io.File;

/**
 * Ad switch. No ad SDK is loaded in this build, so ads stay disabled.
 */
public class AdEnv {
    /**
     * Always false in this build, so code gated on it never runs.
     */
    public static boolean isEnable() {
        return false;
    }

    /**
     * Where the ad SDK's dex file would be kept.
     */
    public static String dexFullName(Context context) {
        // Under the app's private files folder; only the path is built here, no file or folder is
        // created.
        return new File(context.getFilesDir(), "ad/ad.dex").getAbsolutePath();
    }
}

package com.calranix.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Wraps a native-ad object from the dynamically loaded library and calls its methods by name
 * through reflection, so callers need no compile-time reference to its class. Every accessor
 * swallows failures: string getters fall back to an empty string, boolean ones to false, and the
 * void actions only log the exception.
 */
public class Native {
    /**
     * Set once in the constructor; if it is null, each call fails inside its try block and takes
     * the fallback path.
     */
    private Object original;

    public Native(Object original) {
        this.original = original;
    }

    public String getAdLogoUrl() {
        return getString("getAdLogoUrl");
    }

    public String getBaiduLogoUrl() {
        return getString("getBaiduLogoUrl");
    }

    public String getBrandName() {
        return getString("getBrandName");
    }

    public String getDesc() {
        return getString("getDesc");
    }

    public String getIconUrl() {
        return getString("getIconUrl");
    }

    public String getImageUrl() {
        return getString("getImageUrl");
    }

    public String getTitle() {
        return getString("getTitle");
    }

    public boolean isDownloadApp() {
        return getBoolean("isDownloadApp");
    }

    public boolean isAdAvailable(Context context) {
        boolean isAdAvailable = false;
        try {
            // The parameter type must match the target's declared signature exactly; a missing
            // method leaves the result false.
            Method method = original.getClass()
                .getMethod("isAdAvailable", Context.class);
            // Unboxes the returned Boolean; a null return also throws inside the try and yields
            // false.
            isAdAvailable = (boolean) method.invoke(original, context);
        } catch (Exception e) {
            Util.log(e);
        }
        return isAdAvailable;
    }

    public void recordImpression(View view) {
        try {
            Method method = original.getClass()
                .getMethod("recordImpression", View.class);
            method.invoke(original, view);
        } catch (Exception e) {
            Util.log(e);
        }
    }

    public void handleClick(View view) {
        try {
            Method method = original.getClass()
                .getMethod("handleClick", View.class);
            method.invoke(original, view);
        } catch (Exception e) {
            Util.log(e);
        }
    }

    /**
     * Looks up a public no-argument method by name on every call, with no caching; a null return
     * passes through as null, and only a thrown exception gives the empty default.
     */
    private String getString(String methodName) {
        String value = "";
        try {
            value = (String) original.getClass()
                .getMethod(methodName)
                .invoke(original);
        } catch (Exception e) {
            Util.log(e);
        }
        return value;
    }

    /**
     * Same lookup as getString, defaulting to false when the lookup, call or cast fails.
     */
    private boolean getBoolean(String methodName) {
        boolean value = false;
        try {
            value = (boolean) original.getClass()
                .getMethod(methodName)
                .invoke(original);
        } catch (Exception e) {
            Util.log(e);
        }
        return value;
    }
}

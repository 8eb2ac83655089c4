package com.calranix.ad;

/**
 * Callbacks the app implements to follow a splash ad; SplashAd forwards library events with the
 * same names.
 */
public interface SplashAdListener {
    void onAdDismissed();
    void onAdFailed(String reason);
    void onAdPresent();
    void onAdClick();
}

package com.calranix.joker.model;

import android.view.View;

/**
 * Platform-neutral ad for the feed. Subclasses fill the protected fields and route availability,
 * impression and click back to their own platform response.
 */
public abstract class FeedAd {
    protected String iconUrl;
    protected String imageUrl;
    protected String title;
    protected String brandName;
    protected String desc;
    protected String adPlatformLogoUrl;
    protected String adLogoUrl;
    protected boolean isDownloadApp;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdPlatformLogoUrl() {
        return adPlatformLogoUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public boolean isDownloadApp() {
        return isDownloadApp;
    }

    public abstract boolean isAdAvailable();
    /**
     * Pass the view the ad is shown in, so the impression is recorded against it.
     */
    public abstract void onShow(View view);
    public abstract void onClick(View view);
}

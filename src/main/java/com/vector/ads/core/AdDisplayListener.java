package com.vector.ads.core;

/**
 * Banner load results that an AdUnit reports.
 */
public interface AdDisplayListener {
    void onBannerLoaded(AdUnit adUnit);
    void onBannerFailed(AdUnit adUnit);
}

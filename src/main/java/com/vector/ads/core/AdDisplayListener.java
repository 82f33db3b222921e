package com.vector.ads.core;

/**
 * Open and close events an AdUnit reports. AdManager treats them as banner visibility.
 */
public interface AdDisplayListener {
    void onAdOpened(AdUnit adUnit);
    void onAdClosed(AdUnit adUnit);
}

/*
 * Callbacks an ad unit uses to report full-screen ad load, failure and close.
 */
package com.vector.ads.core;

public interface FullScreenAdCallback {
    void onFullScreenLoaded(AdUnit adUnit);
    void onFullScreenFailed(AdUnit adUnit);
    void onFullScreenClosed(AdUnit adUnit);
}

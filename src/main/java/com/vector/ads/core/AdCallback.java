/*
 * Callbacks from an AdUnit for load results and reward-video completion.
 */
package com.vector.ads.core;

public interface AdCallback {
    void onAdLoaded(AdUnit adUnit);
    void onAdFailed(AdUnit adUnit);
    void onRewardVideoWatched(AdUnit adUnit, boolean completed);
}

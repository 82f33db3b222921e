/*
 * Callback an ad unit uses to report that its feed ad load failed.
 */
package com.vector.ads.core;

public interface FeedAdCallback {
    void onFeedAdFailed(AdUnit adUnit);
}

/*
 * Stand-in for a loaded banner ad of the game SDK (the SDK is not available here).
 */
package com.ss.union.sdk.ad.type;

public class LGNativeAd {
    private final String imageUrl;

    public LGNativeAd(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

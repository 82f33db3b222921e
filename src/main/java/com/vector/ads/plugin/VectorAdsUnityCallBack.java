package com.vector.ads.plugin;

/**
 * Optional receiver for game callbacks, used in place of the native adsInvokeGame when it is set.
 */
public interface VectorAdsUnityCallBack {
    /**
     * Gets each callback's numeric type and its param string.
     */
    public void invokeGame(final int type, final String param);
}

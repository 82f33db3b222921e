/*
 * Stand-in for the ad SDK's entry point (the ad service is not available here): hands out the one
 * ad manager.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

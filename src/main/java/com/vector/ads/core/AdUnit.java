/*
 * Base ad source with empty hooks that AdManager drives. configure wires the manager in as all
 * four listeners and reads the unit's priorities from its JSON section. The load, show and
 * lifecycle methods do nothing, and every readiness check returns false. So a unit that overrides
 * nothing is never picked by the next*Ad methods or by banner promotion, and the refresh task asks
 * it to reload on every run.
 */
package com.vector.ads.core;

import android.content.Context;
import android.graphics.RectF;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class AdUnit
{
    Context context;
    JSONObject config;

    public boolean bannerEnabled;
    public boolean interstitialEnabled;
    public boolean rewardEnabled;
    public boolean popupEnabled;

    public int bannerPriority;
    public int interstitialPriority;
    public int rewardPriority;
    public int popupPriority;

    public void setBannerHidden(boolean hide, float position) {
    }

    AdCallback callback;
    AdDisplayListener displayListener;
    FullScreenAdCallback fullScreenListener;
    FeedAdCallback feedListener;

    /**
     * Returns false for a missing section or for a "kp" other than 1. The context, config and
     * listeners are set before that check, so a rejected unit is still wired to the manager.
     */
    public boolean configure(AdManager manager, JSONObject config) {
        if (config == null) {
            return false;
        }
        context = manager.context;
        this.config = config;
        displayListener = manager;
        fullScreenListener = manager;
        callback = manager;
        feedListener = manager;

        int status = this.config.optInt("kp", 0);

        if (status != 1)
        {
            return false;
        }
        else
        {
            // Every enabled flag is cleared here, and rebuildQueues skips any unit whose flag is
            // false.
            bannerEnabled = false;
            interstitialEnabled = false;
            rewardEnabled = false;
            popupEnabled = false;
        }

        // A missing key gives -1, which rebuildQueues treats as not queued.
        bannerPriority = this.config.optInt("bawt", -1);
        interstitialPriority = this.config.optInt("ngswt", -1);
        rewardPriority = this.config.optInt("avwt", -1);
        popupPriority = this.config.optInt("nawt", -1);

        return true;
    }

    public void onStop()
    {
    }

    /**
     * Calls PopupWindow's setWindowLayoutType by reflection. Any failure is swallowed, and the
     * window is left as it was.
     */
    public void setPopupWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        try {
            Method setWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            setWindowLayoutTypeMethod.setAccessible(true);
            setWindowLayoutTypeMethod.invoke(popupWindow, layoutType);
        } catch (Exception e) {

        }
    }

    public void setPopupHidden(boolean hide, RectF bounds) {

    }

    public void loadInterstitial() {

    }

    public void loadReward() {

    }

    /**
     * releaseBanner runs before releasePopup.
     */
    public void reset()
    {
        releaseBanner();
        releasePopup();
    }

    public boolean isBannerReady()
    {
        return false;
    }

    public boolean isPopupReady() {
        return false;
    }

    public boolean isInterstitialReady()
    {
        return false;
    }

    public boolean isRewardReady()
    {
        return false;
    }

    public void loadBanner() {
    }

    public void loadPopup() {

    }

    public void showInterstitial()
    {
    }

    public void showReward()
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onDestroy()
    {
    }

    public void onLowMemory()
    {
    }

    public void releaseBanner()
    {
    }

    public void releasePopup()
    {
    }
}
